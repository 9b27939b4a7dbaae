/*
 * Blocking HTTP helpers that form-encode a parameter map and return the UTF-8 response body, or
 * null when the status is not 200 or any step throws. GET appends the encoded query to the url;
 * POST sends it as the body.
 */
package com.selnolin.clcw.hnyc.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetUtils {
	private static final int TIMEOUT = 10000;

	/** GET请求, 参数拼在url后 */
	public static String sendByGet(String url, Map<String, Object> params) {
		// A null or empty map gives an empty query, and the url is then left unchanged.
		String query = encode(params);
		if (query.length() > 0) {
			// Uses "&" when the url already carries a query, so "a?x=1" plus "y=2" becomes
			// "a?x=1&y=2".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return request(url, "GET", null);
	}

	/** POST请求, 表单提交 */
	public static String sendByClientPost(String url, Map<String, Object> params) {
		// A null map still gives a non-null empty body, so the request stays a POST with
		// zero-length content.
		return request(url, "POST", encode(params));
	}

	private static String encode(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are UTF-8 URL-encoded in the map's iteration order; a null value
				// yields "key=".
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				if (e.getValue() != null) {
					sb.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
			}
		} catch (Exception e) {
			// On an exception, the pairs encoded so far are still returned.
			e.printStackTrace();
		}
		return sb.toString();
	}

	private static String request(String url, String method, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			// Only a non-null body switches on output; a GET passes null and writes nothing.
			if (body != null) {
				byte[] data = body.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The fixed length must be set before the output stream is opened, and it is the
				// byte count, not the character count.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			// Any status other than 200 is reported to the caller as null, the same as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null returns.
				conn.disconnect();
			}
		}
	}
}
