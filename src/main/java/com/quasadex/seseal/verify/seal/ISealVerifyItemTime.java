/*
 * Declares a time check that receives the sign time, the certificate validity bounds and the
 * packet time, and reports failure by throwing VerifyException.
 */
package com.quasadex.seseal.verify.seal;

import com.quasadex.seseal.verify.VerifyException;

import java.util.Date;

/**
 * description: 印章时间的验证: 签名时间、证书有效期与验证时刻(packetTime)
 */
public interface ISealVerifyItemTime extends ISealVerifyItem {
    void verify(Date signTime, Date certStartTime, Date certEndTime, Date packetTime, boolean singleFile) throws VerifyException;
}
