/*
 * Generic Retrofit calls that take the URL at call time and return the raw ResponseBody, leaving
 * parsing to the caller.
 */
package com.norsavel.print.common.retrofithttp;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 接口方法
 */
public interface HttpMethod {
    /**
     * GET 方法
     **/
    @GET
    Call<ResponseBody> getMethod(@Url String url,@QueryMap Map<String, String> paramsMap);
    /**
     * POST 方法
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postMethod(@Url String url,@FieldMap Map<String, String> paramsMap);

    @POST
    Call<ResponseBody> uploadFileOrImage(@Url String url,@Body RequestBody body);

}
