/*
 * Compares the certificate's validity bounds against packetTime; signTime is not examined. A null
 * bound skips its check, but when a bound is present packetTime must be non-null, because
 * Date.after and Date.before throw NullPointerException on null.
 */
package com.quasadex.seseal.verify.seal.impl.gm;

import com.quasadex.seseal.HSConstant;
import com.quasadex.seseal.ISealParser;
import com.quasadex.seseal.verify.VerifyException;
import com.quasadex.seseal.verify.seal.ISealVerifyItemTime;

import java.util.Date;

public class SealVerifyItemTimeGM implements ISealVerifyItemTime {
    @Override
    public void verify(Date signTime,Date certStartTime,Date certEndTime, Date packetTime,boolean singleFile) throws VerifyException {
        // Example: a certificate start one day later than packetTime fails here.
        if(certStartTime!=null&&certStartTime.after(packetTime)){
            throw new VerifyException(HSConstant.HSR_SEAL_INVALID_DATE,HSConstant.HSR_SEAL_INVALID_DATE_MSG);
        }
        // Expiry is only enforced when singleFile is true; a certificate that started later than
        // packetTime is rejected either way.
        if(certEndTime!=null && certEndTime.before(packetTime)&&singleFile){
            throw new VerifyException(HSConstant.HSR_SEAL_INVALID_DATE,HSConstant.HSR_SEAL_INVALID_DATE_MSG);
        }
    }

    @Override
    public boolean needVerify(ISealParser sealParser, int[] verifyIgn) {
        // Runs for every seal, whatever the parser or verifyIgn.
        return true;
    }
}
