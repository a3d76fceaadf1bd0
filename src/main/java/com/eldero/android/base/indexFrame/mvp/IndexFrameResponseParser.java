/*
 * xUtils response parser for the home-frame channel reply. checkResponse accepts every response
 * without a check, and parse hands the whole body to fastjson.
 */
package com.eldero.android.base.indexFrame.mvp;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * description: 首页频道解析，{"flag","logoicon","bgcolor","channels":[{"id","name",...}]}
 */
public class IndexFrameResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // The body is always parsed into IndexFrameEntity, whatever resultType or resultClass
        // xUtils passes in.
        return JSON.parseObject(result, IndexFrameEntity.class);
    }
}
