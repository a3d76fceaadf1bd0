/*
 * A form-encoded POST to a URL given per call, where each entry of params becomes one form field;
 * the reply is the raw body text.
 */
package com.eldero.android.utils.httputils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * description: 页面统计（使用、退出、报错）上报
 */
public interface CountService {
    @FormUrlEncoded
    @POST
    Call<String> count(@Url String url, @FieldMap Map<String, String> params);
}
