/*
 * Declares one form-encoded POST whose full endpoint is passed through @Url on each call. Each
 * argument becomes one named form field, the int sent as its decimal text, and the reply body
 * comes back as a String.
 */
package com.eldero.android.utils.httputils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * description: 检测app是否合法
 */
public interface CheckValidService {
    @FormUrlEncoded
    @POST
    Call<String> check(@Url String url, @Field("jssdkkey") String jssdkkey, @Field("signature") String signature,
                       @Field("platform") String platform, @Field("platformname") int platformname,
                       @Field("deviceid") String deviceId, @Field("timestamp") String timestamp, @Field("sign") String sign);
}
