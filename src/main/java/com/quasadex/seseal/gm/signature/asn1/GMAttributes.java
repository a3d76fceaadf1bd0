/*
 * Holds up to nine optional attributes for a seal signature, each an AttributeTypeAndValue whose
 * type is a SealObjectIdentifiers OID. Encoding writes a DER sequence of explicitly tagged entries
 * in a fixed order with tags 0 to 8, skipping unset ones. Decoding unwraps each tagged element and
 * assigns it by its type OID, not by its tag number. GMSignatureUtil fills the fields through the
 * setters and then encodes the result with getEncoded("DER").
 */
package com.quasadex.seseal.gm.signature.asn1;

import com.quasadex.seseal.SealObjectIdentifiers;

import java.util.Enumeration;

import org3.bouncycastle.asn1.ASN1EncodableVector;
import org3.bouncycastle.asn1.ASN1Object;
import org3.bouncycastle.asn1.ASN1Primitive;
import org3.bouncycastle.asn1.ASN1Sequence;
import org3.bouncycastle.asn1.DERSequence;
import org3.bouncycastle.asn1.DERTaggedObject;
import org3.bouncycastle.asn1.x500.AttributeTypeAndValue;

/**
 * 印章属性信息
 */
public class GMAttributes extends ASN1Object {
    //印章使用的算法版本信息
    private AttributeTypeAndValue contentGenAlgVersion;

    public AttributeTypeAndValue getContentGenAlgVersion() {
        return contentGenAlgVersion;
    }

    public void setContentGenAlgVersion(AttributeTypeAndValue contentGenAlgVersion) {
        this.contentGenAlgVersion = contentGenAlgVersion;
    }

    //应用系统相关信息
    private AttributeTypeAndValue appInfo;

    public AttributeTypeAndValue getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AttributeTypeAndValue appInfo) {
        this.appInfo = appInfo;
    }

    //文档名称
    private AttributeTypeAndValue docName;

    public AttributeTypeAndValue getDocName() {
        return docName;
    }

    public void setDocName(AttributeTypeAndValue docName) {
        this.docName = docName;
    }

    //主机信息，包含IP、物理地址、计算机名称等信息
    private AttributeTypeAndValue hostInfo;

    public AttributeTypeAndValue getHostInfo() {
        return hostInfo;
    }

    public void setHostInfo(AttributeTypeAndValue hostInfo) {
        this.hostInfo = hostInfo;
    }

    //显示签章时间信息（国家没有明确指出?没有跟时间戳域有啥区别）
    private AttributeTypeAndValue signTimeShow;

    public AttributeTypeAndValue getSignTimeShow() {
        return signTimeShow;
    }

    public void setSignTimeShow(AttributeTypeAndValue signTimeShow) {
        this.signTimeShow = signTimeShow;
    }

    //生成印章的程序版本说明
    private AttributeTypeAndValue sealSoftVersion;

    public AttributeTypeAndValue getSealSoftVersion() {
        return sealSoftVersion;
    }

    public void setSealSoftVersion(AttributeTypeAndValue sealSoftVersion) {
        this.sealSoftVersion = sealSoftVersion;
    }

    //签署的内容信息(原文明文)，或文档摘要
    private AttributeTypeAndValue content;

    public AttributeTypeAndValue getContent() {
        return content;
    }

    public void setContent(AttributeTypeAndValue content) {
        this.content = content;
    }

    //证书，可能包含了证书链里面的证书
    private AttributeTypeAndValue certificates;

    public AttributeTypeAndValue getCertificates() {
        return certificates;
    }

    public void setCertificates(AttributeTypeAndValue certificates) {
        this.certificates = certificates;
    }

    //证书吊销列表，可能包含了证书链上的吊销列表
    private AttributeTypeAndValue crls;

    public AttributeTypeAndValue getCrls() {
        return crls;
    }

    public void setCrls(AttributeTypeAndValue crls) {
        this.crls = crls;
    }

    /**
     * All fields start null, so an instance with nothing set encodes as an empty sequence.
     */
    public GMAttributes() {
    }

    /**
     * Reached only through getInstance, which has already converted the input to a sequence.
     */
    private GMAttributes(ASN1Sequence seq) {
        Enumeration e = seq.getObjects();
        while (e.hasMoreElements()) {
            // Each element is expected to be a tagged object. The tag number is read past and
            // never checked, and the inner object must parse as an AttributeTypeAndValue.
            AttributeTypeAndValue attr = AttributeTypeAndValue.getInstance(DERTaggedObject.getInstance(e.nextElement()).getObject());
            // Matching is by OID alone. Unknown types are ignored, and a repeated type keeps the
            // last occurrence seen.
            if (attr.getType().equals(SealObjectIdentifiers.contentGenAlgVersion)) { //印章使用的算法版本信息
                this.contentGenAlgVersion = attr;
            }
            if (attr.getType().equals(SealObjectIdentifiers.appInfo)) { //应用系统相关信息
                this.appInfo = attr;
            }
            if (attr.getType().equals(SealObjectIdentifiers.docName)) { //文档名称
                this.docName = attr;
            }
            if (attr.getType().equals(SealObjectIdentifiers.hostInfo)) { // 主机信息，包含IP、物理地址、计算机名称等信息
                this.hostInfo = attr;
            }
            if (attr.getType().equals(SealObjectIdentifiers.signTimeShow)) { //显示签章时间信息（国家没有明确指出?没有跟时间戳域有啥区别）
                this.signTimeShow = attr;
            }
            if (attr.getType().equals(SealObjectIdentifiers.sealSoftVeriosnAttribute)) { //生成印章的程序版本说明
                this.sealSoftVersion = attr;
            }
            if (attr.getType().equals(SealObjectIdentifiers.content)) { //签署的内容信息(原文明文)，或文档摘要
                this.content = attr;
            }
            if (attr.getType().equals(SealObjectIdentifiers.certificates)) { //证书，可能包含了证书链里面的证书
                this.certificates = attr;
            }
            if (attr.getType().equals(SealObjectIdentifiers.crls)) { //证书吊销列表，可能包含了证书链上的吊销列表
                this.crls = attr;
            }
        }
    }

    /**
     * An existing GMAttributes is returned as is. Anything else goes through
     * ASN1Sequence.getInstance, which rejects objects it cannot read as a sequence.
     */
    public static GMAttributes getInstance(Object obj) {
        if (obj instanceof GMAttributes) {
            return (GMAttributes) obj;
        }
        ASN1Sequence seq = ASN1Sequence.getInstance(obj);
        return new GMAttributes(seq);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The tag numbers and their order are fixed here. Decoding does not rely on them, but
        // other readers of this structure may, so changing them changes the wire format.
        ASN1EncodableVector v = new ASN1EncodableVector();
        if (contentGenAlgVersion != null) {
            v.add(new DERTaggedObject(0, contentGenAlgVersion)); //印章使用的算法版本信息
        }
        if (appInfo != null) {
            v.add(new DERTaggedObject(1, appInfo));    //应用系统相关信息
        }
        if (docName != null) {
            v.add(new DERTaggedObject(2, docName));   //文档名称
        }
        if (hostInfo != null) {
            v.add(new DERTaggedObject(3, hostInfo));     //主机信息，包含IP、物理地址、计算机名称等信息
        }
        if (signTimeShow != null) {
            v.add(new DERTaggedObject(4, signTimeShow));  //显示签章时间信息（国家没有明确指出?没有跟时间戳域有啥区别）
        }
        if (sealSoftVersion != null) {
            v.add(new DERTaggedObject(5, sealSoftVersion)); //生成印章的程序版本说明
        }
        if (content != null) {
            v.add(new DERTaggedObject(6, content));       //签署的内容信息(原文明文)，或文档摘要
        }
        if (certificates != null) {
            v.add(new DERTaggedObject(7, certificates));   //证书，可能包含了证书链里面的证书
        }
        if (crls != null) {
            v.add(new DERTaggedObject(8, crls));        //证书吊销列表，可能包含了证书链上的吊销列表
        }
        // The entries are written in tag order 0 to 8 with gaps left where fields are null; for
        // example, only version and docName produce tags 0 and 2.
        return new DERSequence(v);
    }
}
