/*
 * Form body for ServerManager.verifySealDetail, which carries the seal, the time and the items
 * string. A type field is added with a constant value rather than one set by the caller.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerifySealDetailRequest implements UrlEncodedForm {
	private String seal;
	private String time;
	private String items;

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

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	@Override
	public List<NameValuePair> getForm() throws HttpException,
			UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("seal", seal));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("items", items));
		// Fixed to "100" on every call, whereas VerifySealRequest sends whatever type its caller
		// set.
		params.add(new BasicNameValuePair("type", "100"));
		return params;
	}

}
