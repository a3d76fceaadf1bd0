// Stand-in for the identity SDK's personal result query: looks the second-verify code up among
// the checks answered on the stand-in screen (returnCode 0000 passed, with fullName and
// cardNumber; 0002 not passed; 0001 unknown code; 0003 appID/macKey not set).
package com.tellafen.identity.Interface;

import android.content.Context;

import com.tellafen.identity.util.VerifyRecords;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondVerifyManager {

    public SecondVerifyManager(Context context) {
    }

    public JSONObject getSecondVerifyResult(JSONObject json, String macKey, String appId) throws JSONException {
        if (!VerifyRecords.configured(appId, macKey)) {
            return new JSONObject().put("returnCode", "0003").put("returnMessage", "appID或appMacKey未配置");
        }
        JSONObject record = VerifyRecords.get(json.optString("secondVerifyCode"));
        if (record == null || record.has("verifyModel")) {
            return new JSONObject().put("returnCode", "0001").put("returnMessage", "二次核验码不存在");
        }
        return new JSONObject(record.toString());
    }
}
