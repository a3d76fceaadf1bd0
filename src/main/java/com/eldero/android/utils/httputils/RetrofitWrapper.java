package com.eldero.android.utils.httputils;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * description: Retrofit封装，各接口地址由@Url传入
 */
public class RetrofitWrapper {
    public static RetrofitWrapper intance = new RetrofitWrapper();
    private final Retrofit retrofit;

    private RetrofitWrapper() {
        retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }

    public <T> T cerate(Class<T> service) {
        return retrofit.create(service);
    }
}
