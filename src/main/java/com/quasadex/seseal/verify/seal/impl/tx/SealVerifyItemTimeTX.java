/*
 * Applies the same certificate-bound checks against packetTime as the GM time check, and also
 * requires a signing time. Every failure raises the same invalid-date VerifyException.
 */
package com.quasadex.seseal.verify.seal.impl.tx;

import com.quasadex.seseal.HSConstant;
import com.quasadex.seseal.ISealParser;
import com.quasadex.seseal.verify.VerifyException;
import com.quasadex.seseal.verify.seal.ISealVerifyItemTime;

import java.util.Date;

/**
 * 检查证书的签名时间、证书有效期
 */
public class SealVerifyItemTimeTX implements ISealVerifyItemTime {
    @Override
    public boolean needVerify(ISealParser sealParser,int[] verifyIgn) {
        return true;
    }

    @Override
    public void verify(Date signTime,Date certStartTime,Date certEndTime, Date packetTime,boolean singleFile) throws VerifyException {
        // A missing signTime is rejected, unlike a missing certificate bound. A signTime one
        // second after packetTime also fails.
        if(signTime==null||signTime.after(packetTime)){
            throw new VerifyException(HSConstant.HSR_SEAL_INVALID_DATE,HSConstant.HSR_SEAL_INVALID_DATE_MSG);
        }
        // Checked only after signTime passes, so a bad signTime is reported first.
        if(certStartTime!=null&&certStartTime.after(packetTime)){
            throw new VerifyException(HSConstant.HSR_SEAL_INVALID_DATE,HSConstant.HSR_SEAL_INVALID_DATE_MSG);
        }
        // An expired certificate is only rejected when singleFile is true.
        if(certEndTime!=null && certEndTime.before(packetTime)&&singleFile){
            throw new VerifyException(HSConstant.HSR_SEAL_INVALID_DATE,HSConstant.HSR_SEAL_INVALID_DATE_MSG);
        }
    }
}
