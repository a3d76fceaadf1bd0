/*
 * A multipart POST to a URL given per call: deviceid, timestamp and sign go as named parts, and
 * each entry of files adds one more part named by its key.
 */
package com.eldero.android.utils.httputils;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * description: 图片、视频上传
 */
public interface FileUploadService {
    @Multipart
    @POST
    Call<String> upload(@Url String url, @Part("deviceid") String deviceId, @Part("timestamp") String timestamp,
                        @Part("sign") String sign, @PartMap Map<String, RequestBody> files);
}
