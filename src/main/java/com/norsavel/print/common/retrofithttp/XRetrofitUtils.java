/*
 * Sends form POSTs and multipart uploads through one Retrofit service shared in static fields,
 * with callbacks posted to the main thread. A Builder collects a relative URL, string params and
 * an optional bean; the bean is flattened by beanToParams and the explicit params laid over it.
 * ResultCallback maps each outcome to exactly one listener method and passes the raw body through
 * without interpreting it.
 */
package com.norsavel.print.common.retrofithttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.common.data.CommonUrl;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 网络请求: onSuccess 拿到完整的响应体(调用方自己判断 code), 空响应体 onNoData,
 * 非 2xx onServerError, 网络失败 onNetWorkError. 回调都在主线程.
 * 服务器地址取系统属性 print.baseUrl, 没有时用 CommonUrl.baseUrl.
 */
public class XRetrofitUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static OkHttpClient okHttpClient;
    /**
     * The base URL httpMethod was last built for, compared on each call to detect a changed
     * print.baseUrl property.
     */
    private static String currentBaseUrl;
    private static HttpMethod httpMethod;

    private String url;
    private Map<String, String> params;
    private Object objectParams;

    private XRetrofitUtils(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
        this.objectParams = builder.objectParams;
    }

    /**
     * Synchronized because it reads and replaces shared static state. A base URL without a
     * trailing slash gets one, as Retrofit rejects such base URLs; the service is rebuilt only
     * when the normalized URL differs from currentBaseUrl, while the same OkHttpClient is reused.
     */
    static synchronized HttpMethod getHttpMethod() {
        String baseUrl = System.getProperty("print.baseUrl");
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = CommonUrl.baseUrl;
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (httpMethod == null || !baseUrl.equals(currentBaseUrl)) {
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient();
            }
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    // 回调切回主线程
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Retrofit runs its callbacks through this executor, so listeners may
                            // touch views directly.
                            mainHandler.post(command);
                        }
                    })
                    .build();
            httpMethod = retrofit.create(HttpMethod.class);
            currentBaseUrl = baseUrl;
        }
        return httpMethod;
    }

    /**
     * 把 bean 的属性变成表单字段, 值为 null 的不发送
     */
    static Map<String, String> beanToParams(Object bean) {
        // For example a bean with count 2 and a nested list gives "count" mapped to "2" and the
        // list as its JSON text; a null bean, or one fastjson does not turn into a JSONObject,
        // gives an empty map.
        Map<String, String> map = new HashMap<>();
        if (bean == null) {
            return map;
        }
        Object json = JSON.toJSON(bean);
        if (json instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) json).entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    map.put(entry.getKey(), JSON.toJSONString(value));
                } else {
                    map.put(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return map;
    }

    public void AsynPost(OnResultListener onResultListener) {
        // Passes the builder's own params map; no token or bean fields are added.
        getHttpMethod().postMethod(url, params).enqueue(new ResultCallback(onResultListener));
    }

    public void AsynPostByBean(OnResultListener onResultListener) {
        Map<String, String> map = beanToParams(objectParams);
        // Explicit params are added last, so they override bean fields with the same key.
        map.putAll(params);
        getHttpMethod().postMethod(url, map).enqueue(new ResultCallback(onResultListener));
    }

    /**
     * 上传一个文件(multipart, 字段名 formName)
     */
    public void update(File file, String formName, OnResultListener onResultListener, boolean isImage) {
        MediaType mediaType = MediaType.parse(isImage ? "image/*" : "application/octet-stream");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart(formName, file.getName(), RequestBody.create(mediaType, file));
        getHttpMethod().uploadFileOrImage(url, builder.build()).enqueue(new ResultCallback(onResultListener));
    }

    private static class ResultCallback implements Callback<ResponseBody> {
        private OnResultListener listener;

        ResultCallback(OnResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Non-2xx responses go to onServerError without reading the body.
            if (!response.isSuccessful()) {
                listener.onServerError();
                return;
            }
            String body;
            try {
                // Reads the whole body as text; a read failure counts as a network error.
                body = response.body() == null ? null : response.body().string();
            } catch (IOException e) {
                listener.onNetWorkError();
                return;
            }
            // A body of only whitespace counts as no data.
            if (body == null || body.trim().length() == 0) {
                listener.onNoData();
            } else {
                listener.onSuccess(body);
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Every failure Retrofit reports here, not only a lost connection, ends in
            // onNetWorkError.
            listener.onNetWorkError();
        }
    }

    public static class Builder {
        private String url;
        /**
         * Starts empty so build always hands over a non-null map, which AsynPostByBean relies on
         * in putAll.
         */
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

        public XRetrofitUtils build() {
            return new XRetrofitUtils(this);
        }
    }

    public interface OnResultListener {
        void onNetWorkError();

        void onSuccess(String data);

        void onNoData();

        void onServerError();
    }
}
