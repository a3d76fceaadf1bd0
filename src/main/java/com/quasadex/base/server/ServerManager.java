/*
 * A single shared client that turns request objects into HTTP calls against a configurable base
 * address and parses each JSON reply into a typed response. getManager stores the context and base
 * URL on the one static instance. The HttpHandler is built lazily from the context current at the
 * first network call. GET endpoints append the request's query text to the URL, while POST
 * endpoints hand the request object to doPost as the body. getInstallCode(Cert, ...) and login
 * first sign a value with a certificate and send that signature.
 */
package com.quasadex.base.server;

import android.content.Context;
import android.util.Log;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.exception.CertDetachedContainerException;
import com.tellafen.crypto.exception.CertException;
import com.tellafen.crypto.exception.ConnectionException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.SignException;
import com.quasadex.base.server.request.GetInstallByCertRequest;
import com.quasadex.base.server.request.GetInstallCodeRequest;
import com.quasadex.base.server.request.GetKeyAndSealRequest;
import com.quasadex.base.server.request.GetKeyRequest;
import com.quasadex.base.server.request.GetSealConfigRequest;
import com.quasadex.base.server.request.GetSealListRequest;
import com.quasadex.base.server.request.GetSealRequest;
import com.quasadex.base.server.request.GetSealStatusRequest;
import com.quasadex.base.server.request.InvalidSealRequest;
import com.quasadex.base.server.request.LogRequest;
import com.quasadex.base.server.request.LoginRequest;
import com.quasadex.base.server.request.ModifyPasswordRequest;
import com.quasadex.base.server.request.UrlParam;
import com.quasadex.base.server.request.VerifyCertRequest;
import com.quasadex.base.server.request.VerifySealDetailRequest;
import com.quasadex.base.server.request.VerifySealRequest;
import com.quasadex.base.server.response.GetInstallCodeResponse;
import com.quasadex.base.server.response.GetInvalidSealResponse;
import com.quasadex.base.server.response.GetKeyAndSealResponse;
import com.quasadex.base.server.response.GetKeyResponse;
import com.quasadex.base.server.response.GetRandomResponse;
import com.quasadex.base.server.response.GetSealConfigResponse;
import com.quasadex.base.server.response.GetSealListResponse;
import com.quasadex.base.server.response.GetSealResponse;
import com.quasadex.base.server.response.GetSealStatusResponse;
import com.quasadex.base.server.response.ModifyPasswordResponse;
import com.quasadex.base.server.response.VerifyCertResponse;
import com.quasadex.base.server.response.VerifySealDetailResponse;
import com.quasadex.base.server.response.VerifySealResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerManager {
	/**
	 * Created eagerly; getManager overwrites its context and base URL on every call, so every
	 * holder of the instance sees the most recent values.
	 */
	private static ServerManager manager = new ServerManager();
	/**
	 * Stays null until getManager or setBaseUrl stores a value; each URL is read from it at call
	 * time, so a later change affects the next request.
	 */
	private String baseURL = null;
	private Context context;
	/**
	 * Created on first use by getHandler and then reused.
	 */
	private HttpHandler handler;

	private ServerManager() {
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getBaseUrl() {
		return baseURL;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseURL = baseUrl;
	}

	/**
	 * The handler takes the context current at first use; a later setContext does not rebuild it.
	 */
	private HttpHandler getHandler() {
		if (handler == null) {
			handler = new HttpHandler(getContext());
		}
		return handler;
	}

	/**
	 * Plain concatenation: base "B" plus "/getKey.do" gives "B/getKey.do" (getManager drops the
	 * base's trailing "/").
	 */
	private String getAbsoluteUrl(String relativeUrl) {
		return getBaseUrl() + relativeUrl;
	}

	/**
	 * The request's getParam text is appended with no separator added here, so any '?' or '&' has
	 * to come from that string.
	 */
	private String getAbsoluteUrl(String relativeUrl, UrlParam params)
			throws UnsupportedEncodingException {
		return getBaseUrl() + relativeUrl + params.getParam();
	}

	private void debug(String message) {
		Log.d("ServerManager", message);
	}

	/**
	 * Like closeClient, this goes through getHandler and so creates a handler if none exists yet.
	 */
	public void shutdown() {
		getHandler().shutdownHttp();
	}
	
	public void closeClient(){
		getHandler().closeClient();
		
	}

	/**
	 * The reply from doGet is cast to JSONObject, so a reply of any other type fails with
	 * ClassCastException before parsing.
	 */
	public GetKeyAndSealResponse getKeyAndSeal(GetKeyAndSealRequest request)
			throws UnsupportedEncodingException, ResponseDataException,
			HttpException, ServerResponseException {
		JSONObject json = (JSONObject) getHandler().doGet(
				this.getAbsoluteUrl("/getKeyAndSeal.do", request));
		return GetKeyAndSealResponse.parse(json);
	}

	public GetKeyResponse getKey(GetKeyRequest request)
			throws UnsupportedEncodingException, ResponseDataException,
			HttpException, ServerResponseException {
		Object reply = getHandler().doGet(this.getAbsoluteUrl("/getKey.do", request));
		Log.e("obj+++", "getKey.do");
		return GetKeyResponse.parse((JSONObject) reply);
	}

	public GetInvalidSealResponse invalidSeal(InvalidSealRequest request)
			throws UnsupportedEncodingException, HttpException,
			ServerResponseException, ResponseDataException {
		JSONObject json = (JSONObject) getHandler().doGet(
				this.getAbsoluteUrl("/invalidSeal.do", request));
		return GetInvalidSealResponse.parse(json);
	}

	/**
	 * The reply is discarded, so the caller learns only of failures raised by doGet.
	 */
	public void getInstallCode(GetInstallCodeRequest request)
			throws UnsupportedEncodingException, HttpException,
			ServerResponseException, ResponseDataException {
		getHandler().doGet(this.getAbsoluteUrl("/msgCode.do", request));
	}

	public GetRandomResponse getRandom() throws ResponseDataException,
			HttpException, ServerResponseException {
		JSONObject json = (JSONObject) getHandler().doGet(
				this.getAbsoluteUrl("/getRandom.do"));
		return GetRandomResponse.parse(json);
	}

	/**
	 * Signs the random string with the certificate and posts the certificate, random string and
	 * signature. It returns the install code parsed from the reply. The container type picks the
	 * algorithm: "RSA" uses SHA1WithRSA and "SM2" uses SM3WithSM2. Any other type leaves the
	 * signature as the initial empty string and still posts. The random string is converted with
	 * the platform default charset.
	 */
	public String getInstallCode(Cert cert, String password, String random)
			throws SignException, CertDetachedContainerException,
			LoginException, CertException, HttpException,
			ServerResponseException, ResponseDataException, ConnectionException {
		GetInstallByCertRequest request = new GetInstallByCertRequest();
		String sign = "";
		// Both branches sign the same way; the password is used only to log the device in when it
		// is not yet logged in.
		if (!cert.getContainer().getDevice().isLogined()) {
			cert.getContainer().getDevice().login(password);
			if (cert.getContainer().getType().equals("RSA"))
				sign = cert.createSigner("SHA1WithRSA").signB64(
						random.getBytes());
			else if (cert.getContainer().getType().equals("SM2"))
				sign = cert.createSigner("SM3WithSM2")
						.signB64(random.getBytes());
		} else {
			if (cert.getContainer().getType().equals("RSA"))
				sign = cert.createSigner("SHA1WithRSA").signB64(
						random.getBytes());
			else if (cert.getContainer().getType().equals("SM2"))
				sign = cert.createSigner("SM3WithSM2")
						.signB64(random.getBytes());
		}
		Log.e("certGGGGGGGGG", cert.getContainer().getType() + "++" + sign);
		request.setRandom(random);
		request.setSignCert(cert.getCertB64());
		request.setSignature(sign);

		// Goes out as a form with the keys random, cert and signature, in that order.
		JSONObject json = (JSONObject) getHandler().doPost(
				this.getAbsoluteUrl("/userCertCode.do"), request);
		GetInstallCodeResponse response = GetInstallCodeResponse.parse(json);
		return response.getInstallCode();
	}

	/**
	 * Single-method callback that maps a request to a response and may throw any exception.
	 */
	interface AutoLoginAction<Request, Response> {
		Response doAction(Request request) throws Exception;
	}

	/**
	 * Unlike getInstallCode, this never logs the device in first. Only the certificate and the
	 * signature of data are set on the request, and the server's reply is discarded.
	 */
	public void login(Cert cert, String data) throws SignException,
			CertDetachedContainerException, LoginException, CertException,
			HttpException, ServerResponseException, ResponseDataException,
			ConnectionException {
		LoginRequest request = new LoginRequest();
		String sign = "";
		if (cert.getContainer().getType().equals("RSA"))
			sign = cert.createSigner("SHA1WithRSA").signB64(data.getBytes());
		else if (cert.getContainer().getType().equals("SM2"))
			sign = cert.createSigner("SM3WithSM2").signB64(data.getBytes());
		Log.e("certGGGGGGGGG", cert.getContainer().getType() + "++" + sign);
		request.setSignCert(cert.getCertB64());
		request.setSignature(sign);
		getHandler().doPost(this.getAbsoluteUrl("/login.do"), request);
	}

	public void logToServer(LogRequest request) throws HttpException,
			ServerResponseException, ResponseDataException {
		getHandler().doPost(this.getAbsoluteUrl("/doLog.do"), request);
	}

	public GetSealListResponse getSealList(GetSealListRequest request)
			throws UnsupportedEncodingException, ResponseDataException,
			HttpException, ServerResponseException {
		// This endpoint's reply is cast to JSONArray rather than JSONObject.
		JSONArray json = (JSONArray) getHandler().doGet(
				this.getAbsoluteUrl("/getSealList.do", request));
		return GetSealListResponse.parse(json);

	}

	public GetSealResponse getSeal(GetSealRequest request)
			throws HttpException, ServerResponseException,
			ResponseDataException, IOException {

		JSONObject json = (JSONObject) getHandler().doGet(
				this.getAbsoluteUrl("/getSeal.do", request));
		return GetSealResponse.parse(json);
	}

	/**
	 * Sent as GET, so the request's fields travel in the URL query string.
	 */
	public ModifyPasswordResponse setPassword(ModifyPasswordRequest request)
			throws UnsupportedEncodingException, HttpException,
			ServerResponseException, ResponseDataException {
		JSONObject json = (JSONObject) getHandler().doGet(
				this.getAbsoluteUrl("/modifyKeyPass.do", request));
		return ModifyPasswordResponse.parse(json);
	}

	public GetSealStatusResponse getSealStatus(GetSealStatusRequest request)
			throws HttpException, ServerResponseException,
			ResponseDataException, IOException {
		try {
			// The reply is parsed again from its toString text instead of being cast, so any reply
			// whose text is a JSON object is accepted. A JSONException becomes a
			// ServerResponseException with code 2 and a message reporting the failed JSON parse.
			JSONObject json =new JSONObject(getHandler().doGet(
					this.getAbsoluteUrl("/getSealStatus.do", request)).toString());
			return GetSealStatusResponse.parse(json);
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ServerResponseException(2, "解析JSON数据失败");
		}
		
	}

	public GetSealConfigResponse getSealConfig(GetSealConfigRequest request)
			throws HttpException, ServerResponseException,
			ResponseDataException, IOException {
		try {
			// Uses the same re-parse and error conversion as getSealStatus.
			JSONObject json =new JSONObject(getHandler().doGet(
					this.getAbsoluteUrl("/getConfig.do", request)).toString());
			return GetSealConfigResponse.parse(json);		
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ServerResponseException(2, "解析JSON数据失败");
		}
		
	}

	/**
	 * verifySeal, verifySealDetail and verifyCert all POST the request as a form body and cast the
	 * reply to JSONObject.
	 */
	public VerifySealResponse verifySeal(VerifySealRequest request)
			throws ResponseDataException, HttpException,
			ServerResponseException {
		JSONObject json = (JSONObject) getHandler().doPost(
				this.getAbsoluteUrl("/verifySeal.do"), request);
		return VerifySealResponse.parse(json);

	}

	public VerifySealDetailResponse verifySealDetail(
			VerifySealDetailRequest request) throws ResponseDataException,
			HttpException, ServerResponseException {
		JSONObject json = (JSONObject) getHandler().doPost(
				this.getAbsoluteUrl("/verifySealDetail.do"), request);
		
		return VerifySealDetailResponse.parse(json);
	}

	public VerifyCertResponse verifyCert(VerifyCertRequest request)
			throws ResponseDataException, HttpException,
			ServerResponseException {
		JSONObject json = (JSONObject) getHandler().doPost(
				this.getAbsoluteUrl("/verifyCert.do"), request);

		return VerifyCertResponse.parse(json);
	}

	/**
	 * Always returns the same instance. A null baseurl throws NullPointerException from endsWith.
	 * Only one trailing slash is removed, so "x//" becomes "x/".
	 */
	public static ServerManager getManager(Context context, String baseurl) {
		manager.setContext(context);
		// 路径以 "/" 开头拼接, 地址末尾的 "/" 去掉
		manager.setBaseUrl(baseurl.endsWith("/") ? baseurl.substring(0, baseurl.length() - 1) : baseurl);
		return manager;
	}
}
