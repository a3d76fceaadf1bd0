/*
 * Form body for ServerManager.verifySeal, which carries the seal, the time and a caller-chosen
 * type as three form fields.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerifySealRequest implements UrlEncodedForm {
	private String seal;
	private String time;
	private String type;

	public String getSeal() {
		return seal;
	}

	public void setSeal(String seal) {
		this.seal = seal;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The pairs always come in the order seal, time, type in a new list; a field never set is sent
	 * as a pair with a null value.
	 */
	@Override
	public List<NameValuePair> getForm() throws HttpException,
			UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("seal", seal));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("type", type));
		return params;
	}

}
