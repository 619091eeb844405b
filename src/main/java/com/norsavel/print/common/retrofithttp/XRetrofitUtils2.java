/*
 * Same request flow as XRetrofitUtils, on its shared Retrofit service, but every form POST also
 * carries the stored token and the reply is unwrapped: ResultCallback parses the JSON envelope,
 * checks code, and hands listeners only the data part. Requests are answered on the main thread
 * through that service's callback executor.
 */
package com.norsavel.print.common.retrofithttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.norsavel.print.common.data.CommonString;
import com.norsavel.print.common.utils.AppSetting;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求(自带 token): 解析 {code,msg,data}, code 为 1 时 onSuccess 拿到 data 的原文
 * (字符串值不带引号), data 为空时 onNoData; 其它 code 和非 2xx 都是 onServerError,
 * 网络失败 onNetWorkError. 回调都在主线程.
 */
public class XRetrofitUtils2 {

    private String url;
    private Map<String, String> params;
    private Object objectParams;

    private XRetrofitUtils2(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
        this.objectParams = builder.objectParams;
    }

    public void AsynPost(OnResultListener onResultListener) {
        // Copies the params so adding the token leaves the builder's map unchanged.
        post(new HashMap<>(params), onResultListener);
    }

    public void AsynPostByBean(OnResultListener onResultListener) {
        Map<String, String> map = XRetrofitUtils.beanToParams(objectParams);
        map.putAll(params);
        post(map, onResultListener);
    }

    private void post(Map<String, String> map, OnResultListener onResultListener) {
        // 每个请求都带上保存的 token (a bean's empty token field, as CreatOrderBean's, gets it too)
        if (map.get("token") == null || map.get("token").isEmpty()) {
            // A non-empty token already set by setParams or the bean is kept; when none is stored
            // the field is still sent, as "".
            map.put("token", AppSetting.getString(CommonString.USER_TOKEN));
        }
        XRetrofitUtils.getHttpMethod().postMethod(url, map).enqueue(new ResultCallback(onResultListener));
    }

    private static class ResultCallback implements Callback<ResponseBody> {
        private OnResultListener listener;

        ResultCallback(OnResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (!response.isSuccessful()) {
                listener.onServerError();
                return;
            }
            String body;
            try {
                body = response.body() == null ? null : response.body().string();
            } catch (IOException e) {
                listener.onNetWorkError();
                return;
            }
            if (body == null || body.trim().length() == 0) {
                listener.onNoData();
                return;
            }
            JSONObject envelope;
            try {
                // OrderedField keeps the server's key order so re-serialized data keeps it too; a
                // body fastjson cannot parse as an object is reported as a server error.
                envelope = JSON.parseObject(body, Feature.OrderedField);
            } catch (RuntimeException e) {
                listener.onServerError();
                return;
            }
            // getIntValue gives 0 for a missing code and converts a numeric string, so
            // {"code":"1"} passes while a missing code or {"code":0} goes to onServerError; a
            // literal null body parses to null.
            if (envelope == null || envelope.getIntValue("code") != 1) {
                listener.onServerError();
                return;
            }
            Object data = envelope.get("data");
            // Null, "", [] and {} all count as no data; a value such as 0 or false does not.
            if (data == null
                    || (data instanceof String && ((String) data).length() == 0)
                    || (data instanceof Collection && ((Collection) data).isEmpty())
                    || (data instanceof Map && ((Map) data).isEmpty())) {
                listener.onNoData();
            } else if (data instanceof String) {
                // A string value is handed over without quotes: "data":"ok" gives ok.
                listener.onSuccess((String) data);
            } else {
                // Objects, arrays and other values are written back to JSON text, so 5 becomes
                // "5"; circular-reference detection is off so repeated objects are written out in
                // full instead of as $ref markers.
                listener.onSuccess(JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect));
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            listener.onNetWorkError();
        }
    }

    public static class Builder {
        private String url;
        private Map<String, String> params = new HashMap<>();
        private Object objectParams;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * 值为 null 的参数不发送
         */
        public Builder setParams(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public Builder setObjectParams(Object objectParams) {
            this.objectParams = objectParams;
            return this;
        }

        public XRetrofitUtils2 build() {
            return new XRetrofitUtils2(this);
        }
    }

    public interface OnResultListener {
        void onNetWorkError();

        void onSuccess(String data);

        void onNoData();

        void onServerError();
    }
}
