// Stand-in for the identity SDK's verification service: the checks answered on this device's
// stand-in screens, kept in memory under their second-verify code, for the result queries.
package com.tellafen.identity.util;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VerifyRecords {
    private static final Map<String, JSONObject> records = new ConcurrentHashMap<>();

    /** stores a result and returns its new second-verify code */
    public static String put(JSONObject result) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        records.put(code, result);
        return code;
    }

    public static JSONObject get(String code) {
        return code == null ? null : records.get(code);
    }

    /** the appID and macKey the app configured must both be set */
    public static boolean configured(String appId, String macKey) {
        return appId != null && !appId.trim().isEmpty() && macKey != null && !macKey.trim().isEmpty();
    }
}
