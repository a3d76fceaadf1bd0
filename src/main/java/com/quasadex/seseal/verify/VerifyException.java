/*
 * Checked exception for a failed check. It carries a numeric error code alongside the message, so
 * callers can branch on the code.
 */
package com.quasadex.seseal.verify;

/**
 * description: 签章/签名验证不通过: 错误码与说明
 */
public class VerifyException extends Exception {
    private final int mErrorCode;

    public VerifyException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
