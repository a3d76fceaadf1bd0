/*
 * Talks to a CA through form-encoded POSTs that return JSON, with every exchange going through
 * post. requestNew must come first, because doNew sends the number it returns along with a PKCS#10
 * request signed by a key pair the device generates. The returned certificates are then installed
 * in a fixed order. Transport problems surface as ConnectionException; a CA refusal or an
 * unreadable reply surfaces as CertException.
 */
package com.tellafen.crypto.enroll;

import android.content.Context;

import com.tellafen.crypto.Device;
import com.tellafen.crypto.exception.CertException;
import com.tellafen.crypto.exception.ConnectionException;
import com.tellafen.crypto.exception.CryptoException;
import com.tellafen.crypto.enroll.server.request.RequestForm;
import com.tellafen.crypto.enroll.server.response.CertResponseInstallException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org3.bouncycastle.asn1.DERBitString;
import org3.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org3.bouncycastle.asn1.pkcs.CertificationRequest;
import org3.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org3.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org3.bouncycastle.asn1.x500.X500NameBuilder;
import org3.bouncycastle.asn1.x500.style.BCStyle;
import org3.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org3.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org3.bouncycastle.util.encoders.Base64;

/**
 * description: 在线申请证书. requestNew 向 CA 提交申请表, 得到申请号;
 * doNew 在设备中生成密钥对, 把 PKCS#10 证书请求发给 CA, 并把签发的证书装入设备.
 * CA 接口(url 之下, 表单 POST, 应答 JSON: result 0 成功, 否则 message 为原因):
 * requestNew (申请表各项) → request; doNew (request, p10, protectPin) → signCert, caCert.
 */
public class OnlineEnroll {
	private final String url;

	public OnlineEnroll(Context context, String url) {
		// A trailing slash is added when missing, so a base ending in "/enroll" becomes "/enroll/"
		// and post("doNew", …) requests ".../enroll/doNew".
		this.url = url.endsWith("/") ? url : url + "/";
	}

	/**
	 * @return CA 给出的申请号
	 */
	public String requestNew(RequestForm form) throws ConnectionException, CertException {
		// optString gives "" instead of throwing when the reply has no request field.
		return post("requestNew", form.getItems()).optString("request");
	}

	/**
	 * @param request    requestNew 得到的申请号
	 * @param device     已登录的设备, 密钥对在其中生成
	 * @param protectPin 保护口令, 随请求交给 CA
	 * @param userName   证书请求中的申请人姓名
	 * @param sm2        true 生成 SM2 密钥对, false 生成 RSA 密钥对
	 * @throws CertResponseInstallException 新证书已装入设备, 但随附的 CA 证书未能安装
	 */
	public void doNew(String request, Device device, String protectPin, String userName, boolean sm2) throws CryptoException {
		// The key pair is generated on the device, so its private key is the one that installCert
		// later matches against the signed certificate.
		KeyPair keyPair = device.generateKeyPair(sm2 ? "SM2" : "RSA");
		String p10;
		try {
			// The subject holds only a GIVENNAME RDN set to userName, and the request carries no
			// attributes.
			CertificationRequestInfo info = new CertificationRequestInfo(new X500NameBuilder().addRDN(BCStyle.GIVENNAME, userName).build(),
					SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()), null);
			// The signature algorithm and the AlgorithmIdentifier below must name the same scheme:
			// SM3WithSM2 pairs with sm2sign_with_sm3, and SHA256WithRSA pairs with
			// sha256WithRSAEncryption. The signature covers the DER request info.
			Signature signature = Signature.getInstance(sm2 ? "SM3WithSM2" : "SHA256WithRSA", "BC");
			signature.initSign(keyPair.getPrivate());
			signature.update(info.getEncoded("DER"));
			AlgorithmIdentifier algorithm = new AlgorithmIdentifier(sm2 ? GMObjectIdentifiers.sm2sign_with_sm3 : PKCSObjectIdentifiers.sha256WithRSAEncryption);
			p10 = Base64.toBase64String(new CertificationRequest(info, algorithm, new DERBitString(signature.sign())).getEncoded("DER"));
		} catch (Exception e) {
			throw new CryptoException(e);
		}

		// A LinkedHashMap keeps the posted fields in the order request, p10, protectPin.
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("request", request);
		form.put("p10", p10);
		form.put("protectPin", protectPin);
		JSONObject response = post("doNew", form);
		// The user certificate is installed first, and its failure propagates unchanged. Only a
		// later failure on the CA certificate becomes CertResponseInstallException, which tells
		// the caller the new certificate is already in the device.
		device.installCert(toCertificate(response.optString("signCert")));
		try {
			device.installCert(toCertificate(response.optString("caCert")));
		} catch (CryptoException e) {
			throw new CertResponseInstallException("证书已安装, CA 证书安装失败: " + e.getMessage());
		}
	}

	private static X509Certificate toCertificate(String certB64) throws CertException {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509", "BC");
			// Bad Base64, or bytes that are not an X.509 certificate, end as CertException with a
			// fixed message; the underlying cause is not kept.
			return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.decode(certB64)));
		} catch (Exception e) {
			throw new CertException("CA 返回的证书无效");
		}
	}

	private JSONObject post(String path, Map<String, String> form) throws ConnectionException, CertException {
		String body;
		try {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> item : form.entrySet()) {
				if (query.length() > 0)
					query.append('&');
				// Names and values are URL-encoded as UTF-8, and a null value is sent empty. For
				// example, request=12 with a null protectPin gives "request=12&protectPin=".
				query.append(URLEncoder.encode(item.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(item.getValue() == null ? "" : item.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
			// A status of 400 or above reads the error stream, so a JSON error body from the CA is
			// still parsed below. If no stream is available, the body stays empty.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0; )
				bytes.write(buffer, 0, n);
			body = bytes.toString("UTF-8");
		} catch (Exception e) {
			throw new ConnectionException("连接 CA 失败: " + e.getMessage());
		}
		try {
			JSONObject json = new JSONObject(body);
			// A reply is accepted only when result is exactly 0. A non-zero result raises
			// CertException with the CA's message, which the first catch rethrows untouched. A
			// body that isn't JSON, or that lacks result, becomes the generic unrecognised-reply
			// CertException.
			if (json.getInt("result") != 0)
				throw new CertException(json.optString("message"));
			return json;
		} catch (CertException e) {
			throw e;
		} catch (Exception e) {
			throw new CertException("CA 应答无法识别");
		}
	}
}
