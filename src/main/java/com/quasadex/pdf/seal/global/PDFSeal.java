/*
 * Presents a parsed electronic seal to the PDF layer by extending SealInfo with the parser it was
 * built from and turning its raw fields into display strings, dates, image bytes and a signing
 * certificate. A PDFSeal made with the no-argument constructor has no parser. In that case the
 * text getters return PARSE_FAILED, the date and picture getters return null and getBindingCert
 * throws. Otherwise getBindingCert returns the certificate given at construction, or searches the
 * device's signing certificates for the one the seal is bound to.
 */
package com.quasadex.pdf.seal.global;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.exception.CryptoException;
import com.tellafen.crypto.exception.DeviceException;
import com.quasadex.pdf.seal.IPDFCert;
import com.quasadex.pdf.seal.IPDFSeal;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFException;
import com.quasadex.pdf.seal.util.FLog;
import com.quasadex.seseal.DN;
import com.quasadex.seseal.ISealParser;
import com.quasadex.seseal.SealInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org3.bouncycastle.util.encoders.Base64;

public class PDFSeal extends SealInfo implements IPDFSeal {
	private final static String PARSE_FAILED = "无法解析签章";
	private ISealParser mParser = null;
	private PDFCert mCert = null;
	/**
	 * Copied from the parser once at construction; without a parser it stays 0, and getFormatType
	 * returns it without checking mParser.
	 */
	private int mFormatType = 0;

	public PDFSeal() {
		super();
		mParser = null;
		mCert = null;
	}
	
	public PDFSeal(ISealParser parser, PDFCert cert) {
		super(parser);
		mParser = parser;
		mCert = cert;
		mFormatType = parser.getSealFormatType();
	}
	
	@Override
	public int getFormatType() {
		return mFormatType;
	}
	
	/**
	 * The search checks signing certificates in index order and stops at the first whose subject
	 * item under the seal's binding name equals the binding value. The match is wrapped with index
	 * -1 and is not stored in mCert, so each call searches again.
	 */
	@Override
	public IPDFCert getBindingCert() throws PDFException {
		if (mParser == null) {
			throw new PDFException(1, "签章解析错误, 无法获取证书");
		}
		if (mCert != null) {
			return mCert;
		}
		
		/* 查找绑定证书 */
		Cert cert = null;
		String bindingName = this.getCertBindingName();
		String bindingValue = this.getCertBindingValue();
		
		try {
			ProviderManager manager = PDFApplication.getCertProviderManager();
			
			String subject = null;
			int certCount =  manager.getSignCertCount();
			// An empty certificate store gets its own message, distinct from the no-match case
			// below, so the user is asked to install a certificate.
			if (certCount == 0) {
				FLog.e("该设备未安装证书");
				throw new PDFException(1, "本设备还未安装任何证书, 请安装证书后重试");
			}
			for (int i = 0 ; i < certCount ; i++) {
				Cert signCert =  manager.getSignCert(i);
				subject = signCert.getSubjectItem(bindingName, 0);
				if (subject.equals(bindingValue)) {
					cert =  signCert;
					break;
				}
			}
			
		} catch (DeviceException e) {
			e.printStackTrace();
			FLog.e("获取证书设备发生异常: %s", e.getMessage());
			throw new PDFException(1, "证书设备异常" + e.getMessage());
		} catch (CryptoException e) {
			e.printStackTrace();
			FLog.e("获取证书发生异常: %s", e.getMessage());
			throw new PDFException(1, "证书Crypto异常" + e.getMessage());
		} catch (PDFException e) {
			e.printStackTrace();
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			FLog.e("获取证书异常: %s", e.getMessage());
			throw new PDFException(1, "证书未知异常" + e.getMessage());
		}
		if (cert == null) {
			FLog.e("本设备未找到该签章绑定的证书");
			throw new PDFException(1, "本设备未找到该签章绑定的证书");
		}
		return new PDFCert(cert, -1);
	}
	@Override
	public String getName() {
		return mParser == null ? PARSE_FAILED : this.getSealName();
	}
	@Override
	public String getSerialNumber() {
		return mParser == null ? PARSE_FAILED : this.getSealSerialNumber();
	}
	@Override
	public String getHolder() {
		return mParser == null ? PARSE_FAILED : this.getSealHolder();
	}
	
	@Override
	public String getUser() {
		return mParser == null ? PARSE_FAILED : new DN(this.getSealUser()).getCN();
	}
	
	@Override
	public String getIssuerName() {
		return mParser == null ? PARSE_FAILED : new DN(this.getSealIssuer()).getCN();
	}
	@Override
	public String getIssueDate() {
		if (mParser == null) 
			return PARSE_FAILED; 
		if (getIssuerTime() != null) 
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(getIssuerTime());
		return "未指定";
	}
	@Override
	public String getValidDateSimply() {
		if (mParser == null) return PARSE_FAILED;
		// The result reads as open-ended unless both dates are set; with both set it is the begin
		// date and the end date, each formatted yyyy-MM-dd and joined by 至.
		return (getBeginDate() == null || getEndDate() == null) ? "长期有效" : 
			(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(getBeginDate()) + " 至 " + 
			new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(getEndDate()));
	}
	
	@Override
	public Date getValidDataBegin() {
		if (mParser == null) 
			return null; 
		return getBeginDate();
	}
	@Override
	public Date getValidDataEnd() {
		if (mParser == null) 
			return null; 
		return getEndDate();
	}
	@Override
	public byte[] getPictureData() {
		if (mParser == null) 
			return null; 
		
		// The picture is stored as Base64 text, so decoding its bytes yields the raw image data.
		return Base64.decode(this.getPicture().getBytes());
	}
	@Override
	public String getType() {
		if (mParser == null) 
			return PARSE_FAILED; 
		// Only type 0 maps to the personal label; every other value maps to the organization
		// label.
		return getSealType() == 0 ?
				"个人章" : "单位章";
	}
	@Override
	public String getEdition() {
		if (mParser == null) return PARSE_FAILED;
		// Only version 1 maps to the standalone label; every other value maps to the network
		// label.
		return 1 == getSealVersion() ? 
				"单机版" : "网络版";
	}
}
