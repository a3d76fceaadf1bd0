/*
 * Sends two POST requests through xUtils and reduces each reply to a status string for a
 * RequestRZCallback. requestSRRZDetail posts an encrypted name and code. requestSRRZPic posts an
 * encrypted code plus three files. Both report "0" only when stateCode is "0" and resultStr is
 * "成功", and they report "1" for any other parsed reply or a network error. Results arrive
 * asynchronously, after the method has returned.
 */
package com.eldero.android.base.frist.mvp;

import com.eldero.android.config.BaseRequestUrl;
import com.eldero.android.util.other.AES128;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FristModel {

    public void requestSRRZDetail(String certificationname, String investorCode, FristContract.RequestRZCallback callback) {
        String srUrl = BaseRequestUrl.getInstance().getSRUrl();
        RequestParams params = new RequestParams(srUrl);
        // If encryption throws, the exception is printed and the empty string is sent in that
        // field; the request is still made.
        String encryptedName = "";
        String encryptedCode = "";
        try {
            encryptedName = AES128.encrypt(certificationname);
            encryptedCode = AES128.encrypt(investorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.addBodyParameter("certificationname", encryptedName);
        params.addBodyParameter("investorCode", encryptedCode);
        // Asynchronous post: the method returns at once, and the callback fires later from xUtils.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("stateCode", "");
                    String stateStr = object.optString("resultStr", "");
                    // Both fields must match; for example, stateCode "0" with a different
                    // resultStr still yields "1". A missing field defaults to "" and so counts as
                    // not accepted.
                    if (code.equals("0") && stateStr.equals("成功")) {
                        callback.requestSuccessed("0");
                    } else {
                        callback.requestSuccessed("1");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON only prints the exception, so the callback is
                    // not invoked at all.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure is reported with the same "1" as a rejected reply.
                callback.requestSuccessed("1");
            }

            // A cancelled request invokes no callback.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same flow as requestSRRZDetail, but only the code is encrypted, and the three files are
     * added as body parameters alongside it.
     */
    public void requestSRRZPic(String investorCode, File takeImgFile, File picDataFile, File takeImgBackFile, FristContract.RequestRZCallback callback) {
        String srPicUrl = BaseRequestUrl.getInstance().getSRPicUrl();
        RequestParams params = new RequestParams(srPicUrl);
        String encryptedCode = "";
        try {
            encryptedCode = AES128.encrypt(investorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.addBodyParameter("investorCode", encryptedCode);
        params.addBodyParameter("takeimg", takeImgFile);
        params.addBodyParameter("picData", picDataFile);
        params.addBodyParameter("takeimgBack", takeImgBackFile);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("stateCode", "");
                    String stateStr = object.optString("resultStr", "");
                    if (code.equals("0") && stateStr.equals("成功")) {
                        callback.requestSuccessed("0");
                    } else {
                        callback.requestSuccessed("1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestSuccessed("1");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
