// Stand-in for the iflytek speech SDK: createUtility keeps the "key=value,key=value" parameters the
// app hands it; there is no speech engine here.
package com.iflytek.cloud;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final Map<String, String> params = new LinkedHashMap<>();

    private SpeechUtility(String params) {
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    this.params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
