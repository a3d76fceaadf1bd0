/*
 * Confirms that the certificate bound inside a seal matches the signing certificate. The
 * certificate's identity is read from cert, then signData is parsed as a GM seal, or as a TX seal
 * if that fails, and the seal's binding value must equal the identity exactly.
 */
package com.quasadex.seseal.verify.signature;

import com.tellafen.pki.CertCodingException;
import com.tellafen.pki.CertParsingException;
import com.quasadex.seseal.HSConstant;
import com.quasadex.seseal.ISealParser;
import com.quasadex.seseal.gm.seal.parse.GMSealParser;
import com.quasadex.seseal.tx.seal.parse.TXSealParse;
import com.quasadex.seseal.verify.VerifyException;
import com.quasadex.seseal.verify.cert.HSCertParse;

/**
 * 检测签章绑定的证书与签名证书是否一致
 */
public class SignatureVerfiyItemCertBinded implements ISignatureVerifyItem {
    public void verify(String cert, String signData) throws VerifyException{

        HSCertParse certParse = null;
        try {
            // A parse or coding failure here is reported as a binding error, not as a certificate
            // error.
            certParse = new HSCertParse(cert);
        } catch (CertParsingException e) {
            e.printStackTrace();
            throw new VerifyException(HSConstant.HSR_INVALID_SEAL_BINDING,HSConstant.HSR_INVALID_SEAL_BINDING_MSG);
        } catch (CertCodingException e) {
            e.printStackTrace();
            throw new VerifyException(HSConstant.HSR_INVALID_SEAL_BINDING,HSConstant.HSR_INVALID_SEAL_BINDING_MSG);
        }

        String certIdentify = certParse.getCertIdentity();

        ISealParser sealParser = null;
        //先按国密格式解析，失败再按TX格式解析
        try {
            // Any exception from the GM parser is swallowed and leaves sealParser null, which
            // selects the TX parser.
            sealParser = new GMSealParser(signData);
        }catch (Exception e){

        }

        if(sealParser==null){
            // Exceptions from the TX parser are not caught here and reach the caller unchanged.
            sealParser = new TXSealParse(signData);
        }

        String certBindingIdentify = sealParser.getCertBindingValue();

        // An exact, case-sensitive string match; a null binding value counts as a mismatch.
        if(certIdentify.equals(certBindingIdentify)){

        }else{
            throw new VerifyException(HSConstant.HSR_INVALID_SEAL_BINDING,HSConstant.HSR_INVALID_SEAL_BINDING_MSG);
        }

    }
}
