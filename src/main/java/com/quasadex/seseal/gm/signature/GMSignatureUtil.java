/*
 * Converts seal-signature data between base64 and the Signature model. Parsing is handed to
 * GMSignaturePerser. Generation reads the Signature to build optional GMAttributes, then fills a
 * GMTBSSign with the signing certificate, data hash, seal, DER-encoded attributes, algorithm, time
 * info and version. It passes the DER bytes of that structure to the caller's IDoSign and wraps
 * the returned signature with it in a GMSESignature. The byte-array variant reuses the base64
 * path, and the static block registers the "BC" provider that the certificate factory asks for by
 * name.
 */
package com.quasadex.seseal.gm.signature;

import com.tellafen.ext3.asn1.SMObjectIdentifiers;
import com.quasadex.seseal.IDoSign;
import com.quasadex.seseal.ISESignatureUtil;
import com.quasadex.seseal.SealObjectIdentifiers;
import com.quasadex.seseal.Signature;
import com.quasadex.seseal.gm.seal.asn1.GMSESeal;
import com.quasadex.seseal.gm.signature.asn1.GMAttributes;
import com.quasadex.seseal.gm.signature.asn1.GMSESignature;
import com.quasadex.seseal.gm.signature.asn1.GMTBSSign;
import com.quasadex.seseal.gm.signature.asn1.TimeInfo;
import com.quasadex.seseal.gm.signature.parse.GMSignaturePerser;
import com.quasadex.seseal.tx.signature.asn1.AppInfo;
import com.quasadex.seseal.tx.signature.asn1.HostInfo;
import com.quasadex.seseal.tx.signature.asn1.SealSoftVersion;
import com.quasadex.seseal.tx.signature.asn1.SignTimeShow;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;

import org3.bouncycastle.asn1.ASN1EncodableVector;
import org3.bouncycastle.asn1.ASN1Integer;
import org3.bouncycastle.asn1.ASN1Sequence;
import org3.bouncycastle.asn1.DERBitString;
import org3.bouncycastle.asn1.DERIA5String;
import org3.bouncycastle.asn1.DEROctetString;
import org3.bouncycastle.asn1.DERSet;
import org3.bouncycastle.asn1.DERUTF8String;
import org3.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org3.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org3.bouncycastle.jce.provider.BouncyCastleProvider;
import org3.bouncycastle.util.encoders.Base64;

/**
 * 国密签章工具类，提签章数据解析为signature对象，signature对象生成为签章数据
 */

public class GMSignatureUtil implements ISESignatureUtil {
    static {
        // Runs once when the class loads; CertificateFactory.getInstance("X.509", "BC") in
        // SESignatureToBase64 depends on this provider being registered.
        Security.addProvider(new BouncyCastleProvider());//安全服务提供者，添加BouncyCastle 的安全服务
    }

    /**
     * 解析签章对象
     *
     * @param signatureBase64 签章数据
     * @return 返回Signature对象
     */
    @Override
    public Signature parseSignature(String signatureBase64) {
        // All decoding work is done by the GMSignaturePerser constructor, so malformed input fails
        // there, not in Signature.
        return new Signature(new GMSignaturePerser(signatureBase64));
    }

    /**
     * 生成签章数据
     *
     * @param signature 签章信息
     * @param idoSign   签名接口
     * @return 签章数据
     */
    @Override
    public String SESignatureToBase64(Signature signature, IDoSign idoSign) throws Exception {
        //判断signature是否为空
        if (signature == null) {
            // Checked before anything else is built, since every later step reads from signature.
            throw new Exception("signature is null");
        }
        //创建GMAttributes对象
        GMAttributes attributes = new GMAttributes(); //创建对象属性列表
        // The version must be positive and is written twice: here as the contentGenAlgVersion
        // attribute (an integer inside an octet string) and later as the version of the
        // to-be-signed structure.
        if (signature.getVersion() <= 0) {
            throw new Exception("Version is 0");
        }
        //ContentGenAlgVersion
        attributes.setContentGenAlgVersion(new AttributeTypeAndValue(SealObjectIdentifiers.contentGenAlgVersion, new DEROctetString(new ASN1Integer(signature.getVersion()))));
        //应用信息
        if (signature.getAppName() != null && !signature.getAppName().isEmpty() && signature.getAppVersion() != null && !signature.getAppVersion().isEmpty()) {
            // The app attribute is added only when both name and version are non-empty; if either
            // is missing, both are dropped.
            AppInfo appInfo = new AppInfo();
            appInfo.setName(new DERUTF8String(signature.getAppName()));
            appInfo.setVersion(new DERUTF8String(signature.getAppVersion()));
            attributes.setAppInfo(new AttributeTypeAndValue(SealObjectIdentifiers.appInfo, new DEROctetString(appInfo)));
        }
        if (signature.getDocName() != null && !signature.getDocName().isEmpty()) { //文档名称
            attributes.setDocName(new AttributeTypeAndValue(SealObjectIdentifiers.docName, new DEROctetString(new DERUTF8String(signature.getDocName()))));
        }
        // HostInfo is created by whichever of IP, MAC or computer name comes first, and each later
        // field reuses it, so the attribute appears when at least one of the three is set.
        HostInfo hostInfo = null;
        if (signature.getHostIp() != null && !signature.getHostIp().isEmpty()) {
            hostInfo = new HostInfo();
            hostInfo.setIp(new DERIA5String(signature.getHostIp()));
        }
        if (signature.getHostMac() != null && !signature.getHostMac().isEmpty()) {
            if (hostInfo == null) {
                hostInfo = new HostInfo();
            }
            hostInfo.setMacAddress(new DERIA5String(signature.getHostMac()));
        }
        if ((signature.getComputerName() != null) && !signature.getComputerName().isEmpty()) {
            if (hostInfo == null) {
                hostInfo = new HostInfo();
            }
            hostInfo.setComputerName(new DERUTF8String(signature.getComputerName()));
        }
        if (hostInfo != null) {
            attributes.setHostInfo(new AttributeTypeAndValue(SealObjectIdentifiers.hostInfo, new DEROctetString(hostInfo))); //主机信息
        }

        // Any one non-default field triggers the whole time-display attribute, and unset fields
        // are filled in: with only fontSize 12 set, it encodes format 0, font "", size 12, color
        // 0, position "".
        if (signature.getFormat() != 0 || signature.getFontName() != null || signature.getFontSize() != 0 || signature.getColor() != 0 || signature.getPosition() != null) {
            SignTimeShow signTimeShow = new SignTimeShow   //显示签章时间信息
                    (new ASN1Integer(BigInteger.valueOf(signature.getFormat()))
                            , new DERUTF8String(signature.getFontName() == null ? "" : signature.getFontName())
                            , new ASN1Integer(BigInteger.valueOf(signature.getFontSize()))
                            , new ASN1Integer(BigInteger.valueOf(signature.getColor()))
                            , new DERUTF8String(signature.getPosition() == null ? "" : signature.getPosition()));
            attributes.setSignTimeShow(new AttributeTypeAndValue(SealObjectIdentifiers.signTimeShow, new DEROctetString(signTimeShow))); //显示签章时间信息
        }
        // Same lazy pattern as HostInfo; the software type counts as set only when greater than
        // zero.
        SealSoftVersion sealSoftVersion = null;
        if (signature.getSoftVersionType() > 0) {
            sealSoftVersion = new SealSoftVersion();
            sealSoftVersion.setSealSoftType(new ASN1Integer(signature.getSoftVersionType()));
        }
        if (signature.getSoftVersion() != null && !signature.getSoftVersion().isEmpty()) {
            if (sealSoftVersion == null) {
                sealSoftVersion = new SealSoftVersion();
            }
            sealSoftVersion.setSealSoftVersion(new DERUTF8String(signature.getSoftVersion()));
        }
        if (sealSoftVersion != null) {
            attributes.setSealSoftVersion(new AttributeTypeAndValue(SealObjectIdentifiers.sealSoftVeriosnAttribute, new DEROctetString(sealSoftVersion)));//签章版本信息
        }
        // Content is omitted both for null and for a zero-length array.
        if (signature.getContent() != null && signature.getContent().length > 0) {
            attributes.setContent(new AttributeTypeAndValue(SealObjectIdentifiers.content, new DEROctetString(signature.getContent())));
        }
        // One factory serves the extra certificates, the CRLs and the signing certificate below.
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "BC");//创建证书工厂
        if (signature.getCertificates() != null && signature.getCertificates().size() > 0) {
            ASN1EncodableVector certVector = new ASN1EncodableVector();
            for (int i = 0; i < signature.getCertificates().size(); i++) {
                // Each entry is base64 DER. Parsing it through the factory makes bad input throw
                // before anything is signed, and the parsed certificate is re-encoded into an
                // ASN.1 sequence.
                byte[] der = Base64.decode(signature.getCertificates().get(i).getBytes());
                ByteArrayInputStream bIn = new ByteArrayInputStream(der);
                BufferedInputStream in = new BufferedInputStream(bIn);
                Certificate cert = certificateFactory.generateCertificate(in);
                ASN1Sequence certSequence = ASN1Sequence.getInstance(cert.getEncoded());
                certVector.add(certSequence);
                bIn.close();
                in.close();
            }
            // DER set encoding orders elements by their encodings, so the stored order need not
            // match the list order.
            DERSet certSet = new DERSet(certVector);
            attributes.setCertificates(new AttributeTypeAndValue(SealObjectIdentifiers.certificates, new DEROctetString(certSet)));//证书信息
        }

        if (signature.getCrls() != null && signature.getCrls().size() > 0) {
            ASN1EncodableVector crlVector = new ASN1EncodableVector();
            for (int i = 0; i < signature.getCrls().size(); i++) {
                byte[] der = Base64.decode(signature.getCrls().get(i).getBytes());
                ByteArrayInputStream bIn = new ByteArrayInputStream(der);
                BufferedInputStream in = new BufferedInputStream(bIn);
                CRL crl = certificateFactory.generateCRL(in);
                // The X.509 factory returns its CRLs as X509CRL, which is what exposes getEncoded.
                ASN1Sequence crlSequence = ASN1Sequence.getInstance(((X509CRL) crl).getEncoded());
                crlVector.add(crlSequence);
                bIn.close();
                in.close();
            }
            DERSet crls = new DERSet(crlVector);
            attributes.setCrls(new AttributeTypeAndValue(SealObjectIdentifiers.crls, new DEROctetString(crls)));//证书吊销列表
        }
        //创建GMTBSSign对象
        GMTBSSign toSign = new GMTBSSign();
        //设置cert证书
        if (signature.getCert() == null || signature.getCert().isEmpty()) {
            // The signing certificate is required. It is checked only after all attributes are
            // built, so attribute parsing errors surface first.
            throw new Exception("Cert is null");
        }
        byte[] certBytes = Base64.decode(signature.getCert().getBytes());
        ByteArrayInputStream certIn = new ByteArrayInputStream(certBytes);
        Certificate signCert = certificateFactory.generateCertificate(new BufferedInputStream(certIn));
        // The certificate goes in as its full DER encoding wrapped in an octet string.
        toSign.setCert(new DEROctetString(signCert.getEncoded()));
        //设置datahash
        if (signature.getDataHash() == null) {
            throw new Exception("DataHash is null");
        }
        // Only null is rejected; the hash bytes are placed in a bit string without a length check.
        toSign.setDataHash(new DERBitString(signature.getDataHash()));
        //设置印章
        if (signature.getSealBase64() == null || signature.getSealBase64().isEmpty()) {
            throw new Exception("SealBase64 is null");
        }
        // The seal bytes must parse as a GMSESeal. The attributes then go in as base64 text of
        // their DER form in an IA5 string. The algorithm is chosen from the signing key: RSA gives
        // SHA-1 with RSA, and any other key algorithm gives SM3 with SM2.
        toSign.setEseal(GMSESeal.getInstance(Base64.decode(signature.getSealBase64())));
        //设置属性信息
        toSign.setPropertyInfo(new DERIA5String(new String(Base64.encode(attributes.getEncoded("DER")))));
        //设置签算法
        toSign.setSignatureAlgorithm("RSA".equals(signCert.getPublicKey().getAlgorithm())
                ? PKCSObjectIdentifiers.sha1WithRSAEncryption : SMObjectIdentifiers.SM3WithSM2);
        //设置时间戳
        TimeInfo timeInfo = null;
        // An explicit time-info object wins over the base64 timestamp. If neither is present, the
        // method throws.
        if (signature.getTimeInfo() != null) {
            timeInfo = new TimeInfo(signature.getTimeInfo());
        } else if (signature.getTimestamp() != null) {
            timeInfo = new TimeInfo(Base64.decode(signature.getTimestamp()));
        }
        if (timeInfo == null) {
            throw new Exception("TimeInfo is null");
        }
        // Only the encoding of the chosen alternative is stored, as a bit string.
        toSign.setTimeInfo(new DERBitString(timeInfo.getChoiceObj().getEncoded()));
        //设置签章版本号
        toSign.setVersion(new ASN1Integer(signature.getVersion()));
        //创建印章签章对象，并赋值
        GMSESignature seSignature = new GMSESignature();
        // The toSign fields must all be set before this point, because the signer receives exactly
        // toSign's DER encoding and its result becomes the signature bit string.
        seSignature.setToSign(toSign);
        //设置签章数据
        seSignature.setSignature(new DERBitString(idoSign.sign(toSign.getEncoded())));
        // The returned text is base64 of the full GMSESignature DER encoding.
        return new String(Base64.encode(seSignature.getEncoded()));
    }

    /**
     * * 生成签章数据(byte[])
     *
     * @param signature 签章信息
     * @param idoSign   签名接口
     * @return 签章数据
     */
    @Override
    public byte[] SESignatureToBytes(Signature signature, IDoSign idoSign) throws Exception {
        // The result is built as base64 and decoded back to bytes, so both methods produce
        // identical content.
        return Base64.decode(SESignatureToBase64(signature, idoSign));
    }
}
