/*
 * Wraps one lazily built Apache DefaultHttpClient and uses it for GET and POST calls.
 * getHttpClient builds the client on first use. It trusts only the certificate read through
 * ConfigManager, asks for gzip and unpacks gzip responses, and uses a cookie spec that logs
 * cookies instead of checking them. Every do* method sends its request and then calls checkError,
 * which turns a non-200 status or a non-zero Result-Code header into an exception. After that, the
 * body is returned as a parsed JSON value, as URL-decoded text, or as a raw stream. The client and
 * cookie store are shared instance state, and network failures become HttpException with messages
 * for the user.
 */
package com.quasadex.base.server;

import android.content.Context;
import android.util.Log;

import com.quasadex.base.ConfigManager;
import com.quasadex.base.server.request.UrlEncodedForm;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import org3.bouncycastle.util.encoders.Base64;

/**
 * 封装http连接
 *
 */
public class HttpHandler {

	/**
	 * Built once in the constructor and registered on each new client under the name tellafen. Its
	 * specs parse cookies like BrowserCompatSpec, but validate only logs.
	 */
	private CookieSpecFactory cookieSpecFactory;
	private Context context = null;
	/**
	 * Created once per handler and attached to every client getHttpClient builds, so cookies
	 * survive shutdownHttp and a later rebuild.
	 */
	private CookieStore cookieStore;
	/**
	 * Null until getHttpClient succeeds, and null again after shutdownHttp or closeClient; a null
	 * value makes the next getHttpClient build a new client.
	 */
	private DefaultHttpClient client = null;
	private ConfigManager configManager;
	// 无法连接服务器
	private final static String NETERROR_MESSAGE = "无法连接服务器，请检测您的网络状态，并重新尝试";
	// 连接不上网络，连接超时
	private final static String TIMEOUT_MESSAGE = "连接超时，请重试";
	// 服务器错误代码信息在头部的ResultCode字段
	private final static String HEADER_RESULT_CODE = "Result-Code";
	// 服务器错误代码信息在头部的errorMessage字段(服务器返回字符已经过utf-8 encode，所以需要解码)
	private final static String HEADER_ERROR_MESSAGE = "errorMessage";
	
	/**
	 * 初始化http连接
	 *
	 */
	public HttpHandler(Context context) {
		this.context = context;
		configManager = new ConfigManager(context);
		
		// The store and the factory are made here rather than in getHttpClient, so they outlive
		// any single client instance.
		cookieStore = new BasicCookieStore();
		cookieSpecFactory = new CookieSpecFactory() {  
		    public CookieSpec newInstance(HttpParams params) {  
		        return new BrowserCompatSpec() {  
		                  
		            // Has no checks: every cookie is kept exactly as parsed, and its toString is
		            // only logged.
		            public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {  
		                //不校验cookie的合法性  
		                Log.d(HttpHandler.class.toString(), "set cookie "+ cookie.toString());
		            }  
		        };  
		    }  
		};
	}

	/**
	 * Shuts down every pooled connection of the current client, then clears the field, so the next
	 * getHttpClient builds a new connection manager.
	 */
	public void shutdownHttp() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	/**
	 * Only drops the reference; unlike shutdownHttp, it does not call shutdown on the connection
	 * manager.
	 */
	public void closeClient() {
		if (client != null) {
			client = null;
		}
	}
	
	/**
	 * 获取httpClient
	 * @return httpClient
	 */
	public HttpClient getHttpClient(String type) {
		// type only matters while the client is being built. Once a client exists it is returned
		// unchanged, so a later "login" call keeps whatever timeouts the first call chose.
		if (client == null) {
			try {
				// Each build uses a new ConfigManager, replacing the one made in the constructor.
				configManager = new ConfigManager(context);
				
				String strCerts = configManager
						.getLocalKeyValue("cert.localverify.chaincount.1");
				// The value is split on semicolons, and its second field is Base64-decoded as one
				// X.509 certificate. A value with fewer than two fields makes certFields[1] throw
				// ArrayIndexOutOfBoundsException, which is unchecked and not among the caught
				// types.
				String[] certFields = strCerts.split(";");
				ByteArrayInputStream certstream = new ByteArrayInputStream(
						Base64.decode(certFields[1]));

				Certificate cert = CertificateFactory.getInstance("X.509")
						.generateCertificate(certstream);

				KeyStore keystore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				// load(null, null) initialises an empty keystore; without it, setCertificateEntry
				// throws KeyStoreException.
				keystore.load(null, null);

				// This one certificate is the only entry, and SSLSocketFactory(keystore) uses it
				// as its trust store. An HTTPS server is accepted only if its chain verifies
				// against this certificate.
				keystore.setCertificateEntry("trust", cert);
				// 只信任配置中的证书
				SSLSocketFactory sf = new SSLSocketFactory(keystore);

				HttpParams params = new BasicHttpParams();
				// The client uses HTTP/1.1 and sends Expect: 100-continue on requests with a body,
				// such as doPost. ISO-8859-1 is the client's default content charset.
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
				HttpProtocolParams.setUseExpectContinue(params, true);

				// A "login" build uses 10 s for connecting, for socket reads and for waiting on
				// the pool. Any other type, including null, keeps the 10 s connect limit but
				// allows 100 s for reads and pool waits.
				if(type != null && type.equals("login")) {
					// 超时设置
					// 连接超时
					HttpConnectionParams.setConnectionTimeout(params, 10000);
					// 请求超时
					HttpConnectionParams.setSoTimeout(params, 10000);
					// 从连接池中取连接的超时时间
					ConnManagerParams.setTimeout(params, 10000);
				} else {
					// 超时设置
					// 连接超时
					HttpConnectionParams.setConnectionTimeout(params, 10000);
					// 请求超时
					HttpConnectionParams.setSoTimeout(params, 100000);
					// 从连接池中取连接的超时时间
					ConnManagerParams.setTimeout(params, 100000);
				}


				// 设置我们的HttpClient支持HTTP和HTTPS两种模式
				SchemeRegistry schReg = new SchemeRegistry();
				// http uses plain sockets on port 80, and https uses the certificate-bound factory
				// on port 443. ThreadSafeClientConnManager lets several threads share this one
				// client.
				schReg.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				schReg.register(new Scheme("https", sf, 443));


				// 创建ClientConnectionManager管理类
				ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(
						params, schReg);

				// 创建HttpClient对象
				client = new DefaultHttpClient(connManager,
						params);

				
				//设置cookie
				
				client.setCookieStore(cookieStore);
				// Registering the factory and then naming it in the cookie-policy parameter makes
				// this client's requests use the non-validating spec. The single-cookie-header
				// flag puts all cookies into one Cookie header.
				client.getCookieSpecs().register("tellafen", cookieSpecFactory);
				client.getParams().setParameter("http.protocol.cookie-policy",  "tellafen");  
				client.getParams().setParameter("http.protocol.single-cookie-header", true);				



                //在请求消息头中指定Accept-Encoding
                client.addRequestInterceptor(new HttpRequestInterceptor() {
                    public void process(
                            final HttpRequest request,
                            final HttpContext context) throws org.apache.http.HttpException, IOException {
                        // gzip is added only when the caller has not set Accept-Encoding, so an
                        // explicit header is left alone.
                        if (!request.containsHeader("Accept-Encoding")) {
                            request.addHeader("Accept-Encoding", "gzip");
                        }
                    }
                });

                //增加http response拦截，在response中补充gzip解压
                client.addResponseInterceptor(new HttpResponseInterceptor() {
                    public void process(
                            final HttpResponse response,
                            final HttpContext context) throws org.apache.http.HttpException, IOException {
                        HttpEntity entity = response.getEntity();
                        // Content-Encoding may list several codings. The loop wraps the entity
                        // once, when it finds the first gzip element, so readers further on get
                        // decompressed bytes.
                        Header ceheader = entity.getContentEncoding();


                        if (ceheader != null) {
                            HeaderElement[] codecs = ceheader.getElements();
                            for (HeaderElement codec : codecs) {
                                if (codec.getName().equalsIgnoreCase("gzip")) {
                                    response.setEntity(
                                            new GzipDecompressingEntity(response.getEntity()));
                                    return;
                                }
                            }
                        }
                    }
                });

			} catch (KeyStoreException e) {
				// After any of these checked failures client stays null, null is returned, and the
				// next call tries the build again.
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
			}

		}
		return client;
	}

	/**
	 * 读取response头部指定字段的值
	 * 
	 * @param response
	 * @param headerKey
	 * @return
	 */
	private String getHeaderValue(HttpResponse response, String headerKey) {
		// Only the first header with this name is used. Its toString is "name: value", split on
		// every colon. A missing header gives "", and so does a value containing a colon, because
		// it yields more than two parts. Example: "Result-Code: 5" gives "5".
		Header[] headers = response.getHeaders(headerKey);
		String headerString;
		if (headers.length == 0) {
			return "";
		} else {
			headerString = headers[0].toString();
			String[] headerParts = headerString.split(":");

			if (headerParts.length != 2) {
				return "";
			}
			return headerParts[1].trim();
		}
	}

	/**
	 * 读取响应头，判断服务器响应状态，确认服务器是否有错误
	 * 
	 * @param request
	 * @param response
	 * @throws HttpException
	 *             http响应错误
	 * @throws ServerResponseException
	 *             服务器错误
	 */
	private void checkError(HttpRequestBase request, HttpResponse response)
			throws HttpException, ServerResponseException {
		int statusCode = response.getStatusLine().getStatusCode();
		// Any status other than 200, including other 2xx codes, aborts the request so its
		// connection is released, then throws HttpException carrying the code.
		if (statusCode != 200) {
			request.abort();
			throw new HttpException(statusCode, "http response " + statusCode);
		}

		String strErrorCode = getHeaderValue(response, HEADER_RESULT_CODE);

		// A missing Result-Code header counts as success.
		if (strErrorCode.equals("")) {
			return;
		}

		// A non-numeric Result-Code makes parseInt throw NumberFormatException, which is unchecked
		// and passes up through the do* methods.
		int errorCode = Integer.parseInt(strErrorCode);
		if (errorCode != 0) {
			String errorInfo = String.format("[http-response (%d)]", errorCode);
			
			// If errorMessage is present it is URL-decoded. Example: code 12 with header
			// "bad%20id" gives "[http-response (12) bad id]". If decoding fails, the code-only
			// form is kept.
			String errorMessage = getHeaderValue(response, HEADER_ERROR_MESSAGE);

			if (!errorMessage.equals("")) {
				try {
					errorInfo = String.format(
							"[http-response (%d) %s]",
							errorCode,
							URLDecoder.decode(errorMessage,
									"utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/// 获取message错误信息
			String errMessage;
			try {
				// The errorMessage field of the JSON body is preferred. If the body is empty, is
				// not a JSON object, or lacks that key, the catch builds the message from
				// errorInfo instead.
				JSONObject jsonRet = (JSONObject) getResponseObject(response);
				errMessage = jsonRet.getString(HEADER_ERROR_MESSAGE);
			} catch (Exception e) {
				errMessage = errorInfo + "解析message错误信息失败";
				e.printStackTrace();
			}
			// Aborting after the body is read releases the connection before the exception is
			// thrown.
			request.abort();

			// Example: errMessage "x" with code 12 gives "x(错误码:12)".
			throw new ServerResponseException(errorCode, String.format(
					"%s(错误码:%d)", errMessage, errorCode));
		}
	}

	/**
	 * http响应数据转换为json
	 * 
	 * @param response
	 * @return JSON格式的响应数据
	 * @throws HttpException
	 *             http异常
	 * @throws ResponseDataException
	 *             响应数据异常
	 */
	private Object getResponseObject(HttpResponse response)
			throws HttpException, ResponseDataException {
		BufferedReader reader = null;
		try {
			// The InputStreamReader uses the platform default charset. Lines are joined without
			// their line breaks, and the whole text is then URL-decoded as UTF-8. So a '+' becomes
			// a space, and a bad '%' escape throws IllegalArgumentException, which passes up
			// uncaught.
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));

			StringBuffer stringBuffer = new StringBuffer("");
			String line = null;
			while ((line = reader.readLine()) != null) {
				stringBuffer.append(line);
			}

			String strReturn = URLDecoder.decode(stringBuffer.toString().trim(),
					"utf-8");

			// A body that is empty or only whitespace returns null instead of a JSON value, so
			// callers of doGet and doPost can receive null.
			if (strReturn.equals("")) {
				return null;
			}

			JSONTokener jsonParser = new JSONTokener(strReturn);
			// nextValue parses only the first JSON value, so the result may be a JSONObject,
			// JSONArray, String, Number, Boolean or JSONObject.NULL; any text after it is ignored.
			return jsonParser.nextValue();
		} catch (IllegalStateException e) {
			throw new HttpException(e.getMessage());
		} catch (java.net.NoRouteToHostException e) {
			throw new HttpException("连接不到网络，找不到路由主机");
		} catch (org.apache.http.conn.HttpHostConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (java.net.ConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (org.apache.http.conn.ConnectionPoolTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (org.apache.http.ConnectionClosedException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpException(e.getMessage());
		} catch (JSONException e) {
			throw new ResponseDataException(e.getMessage());
		} finally {
			// Closing the reader closes the entity stream, which hands the connection back to the
			// connection manager.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * http响应输出流
	 * 
	 * @param response
	 * @return
	 * @throws HttpException
	 *             http异常
	 * @throws ResponseDataException
	 *             响应数据异常
	 */
	private String getResponseString(HttpResponse response)
			throws HttpException, ResponseDataException {
		BufferedReader reader = null;
		try {
			// Reads and decodes the body exactly as getResponseObject does, but returns the
			// decoded text without parsing it.
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			StringBuffer stringBuffer = new StringBuffer("");
			String line = null;
			while ((line = reader.readLine()) != null) {
				stringBuffer.append(line);
			}

			String strReturn = URLDecoder.decode(stringBuffer.toString().trim(),
					"utf-8");

			// The empty check returns the same empty string, so an empty body and an empty decoded
			// result look the same to the caller.
			if (strReturn.equals("")) {
				return "";
			}
			return strReturn;
		} catch (IllegalStateException e) {
			throw new HttpException(e.getMessage());
		} catch (java.net.NoRouteToHostException e) {
			throw new HttpException("连接不到网络，找不到路由主机");
		} catch (org.apache.http.conn.HttpHostConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (java.net.ConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (org.apache.http.conn.ConnectionPoolTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (org.apache.http.ConnectionClosedException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (IOException e) {
			throw new HttpException(e.getMessage());
		} finally {
			if (reader != null) {
				try {

					reader.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * get 方式请求服务流
	 * 
	 * @param requestUrl
	 *            requestUrl
	 * @return InputStream
	 * @throws HttpException
	 *             http请求错误（与网络密切相关）
	 * @throws ResponseDataException
	 *             请求的接口返回的数据错误 note:this method should be called in worker
	 *             thread
	 **/

	public InputStream doGetStream(String requestUrl) throws HttpException,
			ServerResponseException, ResponseDataException {
		try {
			HttpClient client = getHttpClient(null);
			HttpGet request = new HttpGet();

			// Connection: close asks the server to end the connection after this response.
			request.addHeader("Connection", "close");
			request.setURI(new URI(requestUrl));
			HttpResponse response = client.execute(request);
			checkError(request, response);
			// The returned stream is the live entity content, already ungzipped by the response
			// interceptor. The caller must read it and close it, because nothing here does.
			return response.getEntity().getContent();
		} catch (ClientProtocolException e) {
			throw new HttpException(e.getMessage());
		} catch (URISyntaxException e) {
			throw new HttpException(e.getMessage());
		} catch (java.net.NoRouteToHostException e) {
			throw new HttpException("连接不到网络，找不到路由主机");
		} catch (java.net.SocketTimeoutException e) {
			throw new HttpException(TIMEOUT_MESSAGE);
		} catch (org.apache.http.conn.HttpHostConnectException e) {
			throw new HttpException(NETERROR_MESSAGE + "HttpHostConnectException");
		} catch (java.net.ConnectException e) {
			throw new HttpException(NETERROR_MESSAGE + "ConnectException");
		} catch (org.apache.http.conn.ConnectionPoolTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE + "ConnectionPoolTimeoutException");
		} catch (ConnectTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE + "ConnectTimeoutException");
		} catch (org.apache.http.ConnectionClosedException e) {
			throw new HttpException(NETERROR_MESSAGE + "ConnectionClosedException");
		} catch (IOException e) {
			// Some IOExceptions carry no message, so a fixed text keeps the HttpException message
			// non-null.
			if(e.getMessage()==null){
				throw new HttpException("出现网络错误");
			}else{
				throw new HttpException(e.getMessage());
			}
		}
	}

	/**
	 * get 方式请求服务字符串
	 * 
	 * @param requestUrl
	 *            requestUrl
	 * @return String
	 * @throws HttpException
	 *             http请求错误（与网络密切相关）
	 * @throws ResponseDataException
	 *             请求的接口返回的数据错误 note:this method should be called in worker
	 *             thread
	 **/
	public String doGetString(String requestUrl) throws HttpException,
			ServerResponseException, ResponseDataException {
		try {
			HttpClient client = getHttpClient(null);
			HttpGet request = new HttpGet();
			// Unlike doGetStream, this does not send Connection: close; getResponseString reads
			// the body to the end and closes it.
			request.setURI(new URI(requestUrl));
			HttpResponse response = client.execute(request);
			checkError(request, response);
			return getResponseString(response);
		} catch (ClientProtocolException e) {
			throw new HttpException(e.getMessage());
		} catch (URISyntaxException e) {
			throw new HttpException(e.getMessage());
		} catch (java.net.NoRouteToHostException e) {
			throw new HttpException("连接不到网络，找不到路由主机");
		} catch (java.net.SocketTimeoutException e) {
			throw new HttpException(TIMEOUT_MESSAGE);
		} catch (org.apache.http.conn.HttpHostConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (java.net.ConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (org.apache.http.conn.ConnectionPoolTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (org.apache.http.ConnectionClosedException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (IOException e) {
			if(e.getMessage()==null){
				throw new HttpException("出现网络错误");
			}else{
				throw new HttpException(e.getMessage());
			}
		}
	}

	/**
	 * get 方式请求服务
	 * 
	 * @param requestUrl
	 *            requestUrl
	 * @return JsonObject
	 * @throws HttpException
	 *             http请求错误（与网络密切相关）
	 * @throws ResponseDataException
	 *             请求的接口返回的数据错误 note:this method should be called in worker
	 *             thread
	 **/
	public Object doGet(String requestUrl) throws HttpException,
			ServerResponseException, ResponseDataException {

		String remoteHostPrefix = "";
		try {
			URI uri = new URI(requestUrl);
			if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
				remoteHostPrefix = uri.getScheme() + "://";
			}
			remoteHostPrefix += uri.getAuthority();
		

			HttpClient client = getHttpClient(null);

			HttpGet request = new HttpGet();
			request.setURI(uri);
			HttpResponse response = client.execute(request);

			// checkError runs before the body is parsed, so error responses never reach
			// getResponseObject through this path.
			checkError(request, response);
			return getResponseObject(response);
		} catch (ClientProtocolException e) {
			throw new HttpException(e.getMessage());
		} catch (URISyntaxException e) {
			throw new HttpException(e.getMessage());
		} catch (java.net.NoRouteToHostException e) {
			throw new HttpException("连接不到网络，找不到路由主机");
		} catch (java.net.SocketTimeoutException e) {
			// This catch list is shorter than doGetString's. A ConnectException that is not an
			// HttpHostConnectException, and a ConnectionClosedException, fall through to the
			// IOException branch and keep their own messages.
			throw new HttpException("出现网络错误：连接超时");
		} catch (org.apache.http.conn.HttpHostConnectException e) {
			throw new HttpException("连接服务器" + remoteHostPrefix + "失败");
		} catch (ConnectTimeoutException e) {
			throw new HttpException("连接服务器" + remoteHostPrefix + "超时");
		} catch (IOException e) {
			if(e.getMessage()==null){
				throw new HttpException("网络错误");
			}else{
				throw new HttpException(e.getMessage());
			}
		}
	}
	
	/**
	 * 直接使用解码过后的form来post
	 * @param requestUrl
	 * @param entity
	 * @return
	 * @throws HttpException
	 * @throws ServerResponseException
	 * @throws ResponseDataException
	 */
	public Object doPost(String requestUrl, UrlEncodedFormEntity entity)
			throws HttpException, ServerResponseException, ResponseDataException {
		String remoteHostPrefix = "";
		HttpPost request = new HttpPost();
		try {

			URI uri = new URI(requestUrl);
			// Same prefix rule as doGet. If the URI fails to parse, the prefix stays "" in every
			// message.
			if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
				remoteHostPrefix = uri.getScheme() + "://";
			}
			remoteHostPrefix += uri.getAuthority();
			
			HttpClient httpClient = getHttpClient(null);
			request.setURI(new URI(requestUrl));
			request.setEntity(entity);

			HttpResponse response = httpClient.execute(request);
			
			// The cast relies on getHttpClient building a DefaultHttpClient. Every cookie in the
			// shared store, not just those from this response, is wrapped in a new HttpCookies and
			// passed to HttpCookies.setContext in store order. This happens before checkError, so
			// it also runs for error responses.
			List<Cookie> cookies = ((DefaultHttpClient) httpClient).getCookieStore().getCookies();
			if (!cookies.isEmpty()) {
				for (int i = 0; i < cookies.size(); i++) {
					HttpCookies httpcookies = new HttpCookies();
					httpcookies.setCookie(cookies.get(i));
					HttpCookies.setContext(httpcookies);
				}
			}
			
			// Checked after the cookies are copied; on an error status or Result-Code, the request
			// is aborted inside checkError.
			checkError(request, response);
			return this.getResponseObject(response);

		} catch (ClientProtocolException e) {
			throw new HttpException(e.getMessage());
		} catch (URISyntaxException e) {
			throw new HttpException(e.getMessage());
		} catch (java.net.NoRouteToHostException e) {
			throw new HttpException("连接不到网络，找不到路由主机");
		} catch (java.net.SocketTimeoutException e) {
			throw new HttpException("出现网络错误：连接超时");
		} catch (org.apache.http.conn.HttpHostConnectException e) {
			throw new HttpException("连接服务器" + remoteHostPrefix + "失败");
		} catch (ConnectTimeoutException e) {
			throw new HttpException("连接服务器" + remoteHostPrefix + "超时");
		} catch (IOException e) {
			if(e.getMessage()==null){
				// Here the fallback message adds e.toString(), so the exception class name appears
				// in it.
				throw new HttpException("出现网络错误:" + e.toString());
			}else{
				throw new HttpException(e.getMessage());
			}
		}

	}
	
	/**
	 * post 请求request，返回response
	 * 
	 * @param requestUrl
	 *            requestUrl
	 * @param form
	 *            form
	 * @return JsonObject
	 */
	public Object doPost(String requestUrl, UrlEncodedForm form)
			throws HttpException, ServerResponseException, ResponseDataException {
		try {
			// The entity is built from form.getForm() with the one-argument constructor's default
			// charset. An unsupported encoding, or the org.apache.http.HttpException that getForm
			// can throw, is rethrown as this package's HttpException with the same message.
			return doPost(requestUrl, new UrlEncodedFormEntity(form.getForm()));
		} catch (UnsupportedEncodingException e) {
			throw new HttpException(e.getMessage());
		} catch (org.apache.http.HttpException e) {
			throw new HttpException(e.getMessage());
		}

	}
	
	/**
	 * Decorates another entity so that reading it yields the ungzipped bytes; HttpEntityWrapper
	 * delegates every other method to the wrapped entity.
	 */
	static class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		/**
		 * Each call wraps the wrapped entity's content in a new GZIPInputStream. Its constructor
		 * reads the gzip header right away, so a body that is not gzip fails here with
		 * IOException.
		 */
		@Override
		public InputStream getContent()
				throws IOException, IllegalStateException {

			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();

			return new GZIPInputStream(wrappedin);
		}

		/**
		 * -1 marks the length as unknown, because any Content-Length refers to the compressed
		 * bytes, not to what getContent yields.
		 */
		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}

	}
}
