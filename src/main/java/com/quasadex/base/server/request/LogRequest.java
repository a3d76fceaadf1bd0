/*
 * Holds the details of one seal operation (operation type, seal serial, host, application,
 * document and result) and exposes ten of them as form pairs. Callers fill the fields through the
 * setters, and the HTTP layer reads getForm when posting. Each form key matches the name of its
 * field.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Form body posted to /doLog.do by ServerManager.logToServer, which ignores the server's answer.
 */
public class LogRequest implements UrlEncodedForm{
	/**
	 * Plain strings with no checks; a setter may store null or an empty value, and getForm sends
	 * it as given.
	 */
	private String opType;
    private String sealSN;
    private String hostIp;
    private String hostMac;
    private String hostName;
    private String appName;
    private String appVersion;
    private String docName;
    private String docDigest;
    private String sealResult;
    private String data;
    private String signAlg;
    private String signature;
    private String timeStamp;
	public void setOpType(String opType){
		this.opType = opType;
	}
	public String getOpType(){
		return this.opType;
	}
	public void setSealSN(String sealSN){
		this.sealSN = sealSN;
	}
	public String getSealSN(){
		return this.sealSN;
	}
	public void setHostIp(String hostIp){
		this.hostIp = hostIp;
	}
	public String getHostIp(){
		return this.hostIp;
	}
	public void setHostMac(String hostMac){
		this.hostMac = hostMac;
	}
	public String getHostMac(){
		return this.hostMac;
	}
	public void setHostName(String hostName){
		this.hostName = hostName;
	}
	public String getHostName(){
		return this.hostName;
	}
	public void setAppName(String appName){
		this.appName = appName;
	}
	public String getAppName(){
		return this.appName;
	}
	public void setAppVersion(String appVersion){
		this.appVersion = appVersion;
	}
	public String getAppVersion(){
		return this.appVersion;
	}
	public void setDocName(String docName){
		this.docName = docName;
	}
	public String getDocName(){
		return this.docName;
	}
	public void setDocDigest(String docDigest){
		this.docDigest = docDigest;
	}
	public String getDocDigest(){
		return this.docDigest;
	}
	public void setSealResult(String sealResult){
		this.sealResult = sealResult;
	}
	public String getSealResult(){
		return this.sealResult;
	}
	

	
	/**
	 * Returns the ten pairs in a fixed order, from opType to sealResult, in a new list on each
	 * call. A field never set is added as a pair with a null value rather than being left out.
	 */
	@Override
	public List<NameValuePair> getForm() throws HttpException,
			UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("opType", opType));
		params.add(new BasicNameValuePair("sealSN", sealSN));
		params.add(new BasicNameValuePair("hostIp", hostIp));
		params.add(new BasicNameValuePair("hostMac", hostMac));
		params.add(new BasicNameValuePair("hostName", hostName));
		params.add(new BasicNameValuePair("appName", appName));
		params.add(new BasicNameValuePair("appVersion", appVersion));
		params.add(new BasicNameValuePair("docName", docName));
		params.add(new BasicNameValuePair("docDigest", docDigest));
		params.add(new BasicNameValuePair("sealResult", sealResult));
		return params;
	}
	
}
