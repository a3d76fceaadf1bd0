/*
 * Collects named fields in insertion order. Setting an existing name again replaces its value in
 * place, and getItems returns the live map, not a copy.
 */
package com.tellafen.crypto.enroll.server.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * description: 证书申请表, 各项以名称和值提交给 CA
 */
public class RequestForm {
	private final Map<String, String> items = new LinkedHashMap<String, String>();

	public void SetStringItem(String name, String value) {
		items.put(name, value);
	}

	public Map<String, String> getItems() {
		return items;
	}
}
