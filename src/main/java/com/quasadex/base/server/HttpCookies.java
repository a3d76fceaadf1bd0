/*
 * Holds one Cookie per instance, plus one process-wide HttpCookies in a static field, so code sets
 * the shared context and later reads its cookie back.
 */
package com.quasadex.base.server;

import org.apache.http.cookie.Cookie;

/**
 * description: 最近一次签章服务器请求返回的 Cookie
 */
public class HttpCookies {
	private static HttpCookies context;
	private Cookie cookie;

	public void setCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	public Cookie getCookie() {
		return cookie;
	}

	public static void setContext(HttpCookies cookies) {
		context = cookies;
	}

	public static HttpCookies getContext() {
		return context;
	}
}
