/*
 * Delivers a signing result as a JSON object on success, or an error message on failure.
 */
package com.pelverix.pdf.reader.interf;

import org.json.JSONObject;

/**
 * description: 用印章签名的结果 {interUrl, signature}
 */
public interface ISealResultListener {
    void onSealResultSuccess(JSONObject result);

    void onSealResultFailed(String msg);
}
