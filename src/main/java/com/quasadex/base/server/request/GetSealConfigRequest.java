/*
 * Collects config item names in order and sends them as one comma-joined "items" query value.
 */
package com.quasadex.base.server.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 读取服务器配置项 getConfig.do?items=k1,k2
 */
public class GetSealConfigRequest implements UrlParam {
	private final List<String> items = new ArrayList<String>();

	public void addItem(String item) {
		items.add(item);
	}

	@Override
	public String getParam() throws UnsupportedEncodingException {
		StringBuilder joined = new StringBuilder();
		for (String item : items) {
			// A comma goes before each item after the first, e.g. "a","b" gives "a,b", which the
			// encoder turns into "?items=a%2Cb"; with no items the joined string is "" rather than
			// null, so the result is "?items=".
			joined.append(joined.length() == 0 ? "" : ",").append(item);
		}
		BasicUrlParam params = new BasicUrlParam();
		params.addParam("items", joined.toString());
		return params.getParam();
	}
}
