/*
 * A form-encoded POST to a URL given per call, sending each entry of userinfo as a form field
 * alongside appid, time and sign.
 */
package com.eldero.android.utils.httputils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * description: 用登录用户信息换取票据
 */
public interface LoginService {
    @FormUrlEncoded
    @POST
    Call<String> getTicket(@Url String url, @FieldMap Map<String, String> userinfo, @Field("appid") String appid,
                           @Field("time") String time, @Field("sign") String sign);
}
