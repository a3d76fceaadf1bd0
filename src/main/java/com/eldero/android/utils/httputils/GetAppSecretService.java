/*
 * A form-encoded POST whose pageUrl goes out as the form field named url, separate from the
 * endpoint passed through @Url; the reply is the raw body text.
 */
package com.eldero.android.utils.httputils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * description: 获取页面统计用的key和secret
 */
public interface GetAppSecretService {
    @FormUrlEncoded
    @POST
    Call<String> check(@Url String url, @Field("url") String pageUrl, @Field("appid") String appid,
                       @Field("timestamp") String timestamp, @Field("sign") String sign);
}
