/*
 * Decodes an encoded seal signature once, in the constructor, and answers the signature-parser
 * interface from it. The constructor keeps the root structure and its time info. It also decodes
 * the optional attributes carried in the property info into separate fields. Most getters read
 * either the root structure or those cached fields, and return null when a value is absent or its
 * decoding throws; the errors are printed, not rethrown. Values taken from the signer certificate
 * parse that certificate again with the "BC" provider on every call. Interface members this format
 * does not carry return a fixed null or zero.
 */
package com.quasadex.seseal.gm.signature.parse;

import com.tellafen.ext3.asn1.SMObjectIdentifiers;
import com.tellafen.pki.Cert;
import com.tellafen.pki.CertCodingException;
import com.tellafen.pki.CertParse;
import com.tellafen.pki.CertParsingException;
import com.quasadex.seseal.DN;
import com.quasadex.seseal.ISignatureParser;
import com.quasadex.seseal.SealX509Util;
import com.quasadex.seseal.gm.signature.asn1.GMAttributes;
import com.quasadex.seseal.gm.signature.asn1.GMSESignature;
import com.quasadex.seseal.gm.signature.asn1.TimeInfo;
import com.quasadex.seseal.tx.signature.asn1.AppInfo;
import com.quasadex.seseal.tx.signature.asn1.HostInfo;
import com.quasadex.seseal.tx.signature.asn1.SealSoftVersion;
import com.quasadex.seseal.tx.signature.asn1.SignTimeShow;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org3.bouncycastle.asn1.ASN1Integer;
import org3.bouncycastle.asn1.ASN1ObjectIdentifier;
import org3.bouncycastle.asn1.ASN1Sequence;
import org3.bouncycastle.asn1.ASN1Set;
import org3.bouncycastle.asn1.DEROctetString;
import org3.bouncycastle.asn1.DERUTCTime;
import org3.bouncycastle.asn1.DERUTF8String;
import org3.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org3.bouncycastle.asn1.tsp.TimeStampResp;
import org3.bouncycastle.tsp.TSPException;
import org3.bouncycastle.tsp.TimeStampResponse;
import org3.bouncycastle.util.encoders.Base64;

/**
 * 国密解析文件的信息
 */
public class GMSignaturePerser implements ISignatureParser {
    /**
     * Root parsed structure; every getter that does not use a cached attribute field reads through
     * it.
     */
    private GMSESignature gmSignature;
    /**
     * Decoded outside the try block in the constructor, so a malformed time info makes
     * construction fail, while attribute errors do not.
     */
    private TimeInfo timeInfo;
    /**
     * This field and the ones below stay null when their attribute is missing. They are assigned
     * in order, so an exception partway through leaves earlier fields set and later ones null.
     */
    private SignTimeShow signTimeShow;
    private AppInfo appInfo;
    private DEROctetString content;
    private ASN1Set certificates;
    private ASN1Set crls;
    private ASN1Integer contentGenAlgVersion;
    private DERUTF8String docName;
    private HostInfo hostInfo;
    private SealSoftVersion sealSoftVersion;

    /**
     * The text is Base64-decoded and handed to the byte constructor.
     */
    public GMSignaturePerser(String base64sesig) {
        this(Base64.decode(base64sesig));
    }

    /**
     * Failures in GMSESignature.getInstance or TimeInfo.getInstance propagate to the caller; only
     * the attribute decoding below is guarded.
     */
    public GMSignaturePerser(byte[] sesigBytes) {
        gmSignature = GMSESignature.getInstance(sesigBytes);
        timeInfo = TimeInfo.getInstance(gmSignature.getToSign().getTimeInfo().getBytes());
        try {
            // The property info octets are themselves Base64 text, so they are decoded before
            // being parsed as the attribute collection.
            GMAttributes attrs = GMAttributes.getInstance(Base64.decode(gmSignature.getToSign().getPropertyInfo().getOctets()));
            if(attrs.getSignTimeShow()!=null) {
                // Each attribute value is cast to DEROctetString and its octets re-parsed as the
                // real object. A value of another type throws ClassCastException, which the catch
                // below absorbs.
                signTimeShow = SignTimeShow.getInstance(ASN1Sequence.getInstance(((DEROctetString)attrs.getSignTimeShow().getValue()).getOctets()));
            }
            if(attrs.getAppInfo()!=null) {
                appInfo = AppInfo.getInstance(ASN1Sequence.getInstance(((DEROctetString)attrs.getAppInfo().getValue()).getOctets()));
            }
            if(attrs.getContent()!=null) {
                // Content is kept as the octet string itself, not re-parsed; getContent later
                // unwraps its octets.
                content = (DEROctetString)attrs.getContent().getValue();
            }
            if(attrs.getCertificates()!=null) {
                certificates = ASN1Set.getInstance(((DEROctetString)attrs.getCertificates().getValue()).getOctets());
            }
            if(attrs.getCrls()!=null) {
                crls = ASN1Set.getInstance(((DEROctetString)attrs.getCrls().getValue()).getOctets());
            }
            if(attrs.getContentGenAlgVersion()!=null) {
                contentGenAlgVersion = ASN1Integer.getInstance(((DEROctetString)attrs.getContentGenAlgVersion().getValue()).getOctets());
            }
            if(attrs.getDocName()!=null) {
                docName = DERUTF8String.getInstance(((DEROctetString)attrs.getDocName().getValue()).getOctets());
            }
            if(attrs.getHostInfo()!=null) {
                hostInfo = HostInfo.getInstance(ASN1Sequence.getInstance(((DEROctetString)attrs.getHostInfo().getValue()).getOctets()));
            }
            if(attrs.getSealSoftVersion()!=null) {
                sealSoftVersion = SealSoftVersion.getInstance(ASN1Sequence.getInstance(((DEROctetString)attrs.getSealSoftVersion().getValue()).getOctets()));
            }
        } catch(Exception e){
            // Because the exception is only printed, the object is still built, and getters for
            // attributes that were not reached return null.
            e.printStackTrace();
        }
    }

    @Override
    public Integer getVersion() {
        // The integer value is narrowed with intValue, so only its low 32 bits survive.
        return gmSignature.getToSign().getVersion().getValue().intValue();
    }

    @Override
    public byte[] getTbsSign() {
        try {
            // Returns the re-encoded to-sign part, or null if encoding throws IOException.
            return gmSignature.getToSign().getEncoded();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public byte[] getSignedValue() {
        try {
            // Returns the same bytes as getAuthSignature.
            return gmSignature.getSignature().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public byte[] getContent() {
        if(content != null) {
            return content.getOctets();
        }
        return null;
    }

    @Override
    public String[] getCertificates() {
        if(certificates != null) {
            // The array length equals the set size. An element whose encoding throws stays null,
            // so a three-element set whose second entry fails gives [b64, null, b64].
            String[] ret = new String[certificates.size()];
            for(int i=0; i<certificates.size(); i++) {
                try {
                    ret[i] = new String(Base64.encode(certificates.getObjectAt(i).toASN1Primitive().getEncoded()));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return ret;
        }
        return null;
    }

    @Override
    public String[] getCrls() {
        if(crls != null) {
            // Built the same way as getCertificates: one Base64 string per set element, with null
            // for any element whose encoding fails.
            String[] ret = new String[crls.size()];
            for(int i=0; i<crls.size(); i++) {
                try {
                    ret[i] = new String(Base64.encode(crls.getObjectAt(i).toASN1Primitive().getEncoded()));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return ret;
        }
        return null;
    }

    @Override
    public DN getSealIssuerName() {
        // Not carried by this format; always null.
        return null;
    }

    @Override
    public DN getSignCertDN() {
        try {
            // The signer certificate is parsed again on each call. Parsing or coding failures are
            // printed and yield null.
            CertParse cp = new CertParse(new Cert(gmSignature.getToSign().getCert().getOctets()), "BC");
            return new DN(cp.getSubject());
        } catch (CertParsingException e) {
            e.printStackTrace();
        } catch (CertCodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getSignCertSN() {
        try {
            CertParse cp = new CertParse(new Cert(gmSignature.getToSign().getCert().getOctets()), "BC");
            // Returns the certificate serial number through its toString, or null when the
            // certificate cannot be parsed.
            return cp.getSerialNumber().toString();
        } catch (CertParsingException e) {
            e.printStackTrace();
        } catch (CertCodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getSealSerialNumber() {
        return null;
    }

    @Override
    public String getSignCert() {
        // Unlike the certificate-parsing getters, this has no error handling; it Base64-encodes
        // the raw certificate octets as stored.
        return new String(Base64.encode(gmSignature.getToSign().getCert().getOctets()));
    }

    @Override
    public String getAuthSignAlg() {
        // Maps the signature algorithm identifier to a name through SealX509Util.
        return SealX509Util.getAlgorithmName(gmSignature.getToSign().getSignatureAlgorithm());
    }

    @Override
    public byte[] getAuthSignature() {
        try {
            return gmSignature.getSignature().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getDigestAlgorithm() {
        // The digest algorithm is inferred from the signature algorithm identifier by comparing
        // dotted strings. SM3WithSM2 yields the SealX509Util name for SM3, sha1WithRSAEncryption
        // yields the literal "SHA1", and any other identifier yields null.
        ASN1ObjectIdentifier signatureAlgorithm = gmSignature.getToSign().getSignatureAlgorithm();
        if(signatureAlgorithm.getId().equals(SMObjectIdentifiers.SM3WithSM2.getId())) {
            return SealX509Util.getAlgorithmName(SMObjectIdentifiers.SM3);
        }
        if(signatureAlgorithm.getId().equals(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId())) {
            return "SHA1";
        }
        return null;
    }

    @Override
    public byte[] getDigest() {
        // Raw bytes of the data hash stored in the to-sign part.
        return gmSignature.getToSign().getDataHash().getBytes();
    }

    @Override
    public byte[] getSeal() {
        try {
            // Re-encodes the embedded seal; getSealB64 returns the same bytes as Base64.
            return gmSignature.getToSign().getEseal().getEncoded();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getSealB64() {
        try {
            return new String(Base64.encode(gmSignature.getToSign().getEseal().getEncoded()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public byte[] getHandSignPic() {
        // Not carried by this format; always null.
        return null;
    }

    @Override
    public Date getSignCertNotAfter() {
        try {
            CertParse cp = new CertParse(new Cert(gmSignature.getToSign().getCert().getOctets()), "BC");
            // Expiry is read from a fresh certificate parse, with null on any parse failure.
            return cp.getNotAfter();
        } catch (CertParsingException e) {
            e.printStackTrace();
        } catch (CertCodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getAppInfoName() {
        // Both the structure and the field are checked, since either may be absent.
        if(appInfo != null && appInfo.getName() != null) {
            return appInfo.getName().getString();
        }
        return null;
    }

    @Override
    public String getAppInfoVersion() {
        if(appInfo != null && appInfo.getVersion() != null) {
            return appInfo.getVersion().getString();
        }
        return null;
    }

    @Override
    public String getDocName() {
        if(docName != null) {
            return docName.getString();
        }
        return null;
    }

    @Override
    public String getHostInfoIp() {
        if(hostInfo != null && hostInfo.getIp() != null) {
            return hostInfo.getIp().getString();
        }
        return null;
    }

    @Override
    public String getHostInfoMacAddress() {
        if(hostInfo != null && hostInfo.getMacAddress() != null) {
            return hostInfo.getMacAddress().getString();
        }
        return null;
    }

    @Override
    public String getHostInfoComputerName() {
        if(hostInfo != null && hostInfo.getComputerName() != null) {
            return hostInfo.getComputerName().getString();
        }
        return null;
    }

    @Override
    public String getTextSignPic() {
        return null;
    }

    @Override
    public Integer getSealAuthType() {
        // Returns the constant 0 rather than null, unlike the other unsupported getters.
        return 0;
    }

    @Override
    public String getSealAuthDataSum() {
        return null;
    }

    @Override
    public String getHandSignPicMD() {
        return null;
    }

    @Override
    public String getTextSignPicMD() {
        return null;
    }

    @Override
    public Date getTime() {
        // The time info holds either a UTC time or a timestamp response. A UTC time that fails to
        // parse falls through to the next check, which cannot match, so the result is null.
        if(timeInfo.getChoiceObj() instanceof DERUTCTime) {
            try {
                return ((DERUTCTime)timeInfo.getChoiceObj()).getDate();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(timeInfo.getChoiceObj() instanceof TimeStampResp) {
            TimeStampResp resp = (TimeStampResp)timeInfo.getChoiceObj();
            try {
                // The response is re-encoded and parsed again into a TimeStampResponse to reach
                // the token's generation time.
                return new TimeStampResponse(resp.getEncoded()).getTimeStampToken().getTimeStampInfo().getGenTime();
            } catch (TSPException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public byte[] getTimeStamp() {
        // Only a timestamp-response choice yields bytes; a plain UTC time gives null.
        if(timeInfo.getChoiceObj() instanceof TimeStampResp) {
            try {
                return ((TimeStampResp)timeInfo.getChoiceObj()).getEncoded();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getTimeStampB64() {
        // Same selection as getTimeStamp, returned as Base64 text.
        if(timeInfo.getChoiceObj() instanceof TimeStampResp) {
            try {
                return new String(Base64.encode(((TimeStampResp)timeInfo.getChoiceObj()).getEncoded()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public Integer getContentGenAlgVersion() {
        if(contentGenAlgVersion != null) {
            // Narrowed with intValue, like getVersion.
            return contentGenAlgVersion.getValue().intValue();
        }
        return null;
    }

    @Override
    public SignTimeShow getSignTimeShow() {
        // May be null when the attribute was absent or decoding stopped before it.
        return signTimeShow;
    }

    @Override
    public Integer getSignTimeShowFormat() {
        if(signTimeShow!=null) {
            // Only the enclosing structure is null-checked; the format sub-field is read directly.
            // The same holds for the font, colour and position getters below.
            return signTimeShow.getFormat().getValue().intValue();
        }
        return null;
    }

    @Override
    public String getSignTimeFontName() {
        if(signTimeShow!=null) {
            return signTimeShow.getFontName().getString();
        }
        return null;
    }

    @Override
    public Integer getSignTimeFontSize() {
        if(signTimeShow!=null) {
            return signTimeShow.getFontSize().getValue().intValue();
        }
        return null;
    }

    @Override
    public Integer getSignTimeColor() {
        if(signTimeShow!=null) {
            return signTimeShow.getColor().getValue().intValue();
        }
        return null;
    }

    @Override
    public String getSignTimePosition() {
        if(signTimeShow!=null) {
            return signTimeShow.getPosition().getString();
        }
        return null;
    }

    @Override
    public Integer getSealSoftVersionType() {
        if(sealSoftVersion!=null) {
            // Like the sign-time getters, only the enclosing structure is checked before the type
            // sub-field is read.
            return sealSoftVersion.getSealSoftType().getValue().intValue();
        }
        return null;
    }

    @Override
    public String getSealSoftVersion() {
        if(sealSoftVersion!=null) {
            // Returns the version string, or null when the attribute was absent or not decoded.
            return sealSoftVersion.getSealSoftVersion().getString();
        }
        return null;
    }
}
