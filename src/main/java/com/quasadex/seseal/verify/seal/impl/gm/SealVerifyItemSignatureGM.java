/*
 * Checks a version-2 seal's signature: the Base64 DER certificate is decoded and parsed through
 * the BouncyCastle provider, and its key verifies signValue over unsignData with the algorithm
 * named by signAlg. A mismatch and any exception raised along the way both reach the caller as the
 * same falsified-seal VerifyException, so callers cannot tell them apart.
 */
package com.quasadex.seseal.verify.seal.impl.gm;

import com.quasadex.seseal.HSConstant;
import com.quasadex.seseal.ISealParser;
import com.quasadex.seseal.verify.VerifyException;
import com.quasadex.seseal.verify.seal.ISealVerifyItem;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;

import org3.bouncycastle.jce.provider.BouncyCastleProvider;
import org3.bouncycastle.util.encoders.Base64;

public class SealVerifyItemSignatureGM implements ISealVerifyItem{

    static{
        // Runs once when the class loads, so the "BC" lookups in verify can find the provider.
        Security.addProvider(new BouncyCastleProvider());
    }

    @Override
    public boolean needVerify(ISealParser sealParser, int[] verifyIgn) {
        // Only seal version 2 is checked here; verifyIgn is not consulted.
        return sealParser.getSealVersion() == 2;
    }

    public void verify(byte[] unsignData, byte[] signValue, String derCert,String signAlg)
            throws VerifyException {
        ByteArrayInputStream bais = null;
        BufferedInputStream bis = null;
        try {

            // The provider registered above is named "BC", as in GMSignatureUtil.
            Signature sign = Signature.getInstance(signAlg, "BC");
            CertificateFactory factory = CertificateFactory.getInstance("X.509", "BC");
            // derCert must be Base64 text of DER bytes; a decoding error lands in the generic
            // catch below.
            byte[] derCertBytes = Base64.decode(derCert);
            bais = new ByteArrayInputStream(derCertBytes);
            bis = new BufferedInputStream(bais);
            java.security.cert.Certificate certificate = factory.generateCertificate(bis);
            // Initialising with the certificate makes the verifier use its public key.
            sign.initVerify(certificate);
            sign.update(unsignData);
            if (!sign.verify(signValue)) {
                throw new VerifyException(HSConstant.HSR_SEAL_FALSIFIED_CODE,HSConstant.HSR_SEAL_FALSIFIED_MSG);
            }

        } catch (VerifyException e) {
            // Rethrown as is, so the generic catch below does not wrap it a second time.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // An unknown algorithm, an unparsable certificate or a bad key is reported as a
            // falsified seal too.
            throw new VerifyException(HSConstant.HSR_SEAL_FALSIFIED_CODE,HSConstant.HSR_SEAL_FALSIFIED_MSG);
        }finally {
            // Any IOException from close is only printed, so it never masks the exception thrown
            // above.
            try {
                if (bais != null) {
                    bais.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
