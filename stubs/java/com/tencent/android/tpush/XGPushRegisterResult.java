// Stand-in for the XG push SDK: the result of a registration, handed to onRegisterResult.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
