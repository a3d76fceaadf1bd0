// Stand-in for the identity SDK's company result query: looks the second-verify code up among the
// company checks answered on the stand-in screens (returnCode 1001 bank transfer next, 1002 not
// passed, 1003 waiting for manual review, 9999 unknown code or appID/macKey not set).
package com.tellafen.identity.Interface;

import android.content.Context;

import com.tellafen.identity.util.VerifyRecords;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondVerifyCorpManager {

    public SecondVerifyCorpManager(Context context) {
    }

    public JSONObject getSecondVerifyCorpResult(JSONObject json, String macKey, String appId) throws JSONException {
        JSONObject record = VerifyRecords.get(json.optString("secondVerifyCode"));
        if (!VerifyRecords.configured(appId, macKey) || record == null
                || !record.optString("verifyModel").equals(json.optString("verifyModel"))) {
            return new JSONObject().put("returnCode", "9999").put("returnMessage", "二次核验码不存在");
        }
        return new JSONObject(record.toString());
    }
}
