/*
 * Blocking POST of a UTF-8 XML string that returns the raw response bytes.
 */
package com.selnolin.clcw.hnyc.wxpay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	/** POST请求, 返回应答内容; 失败时返回空数组 */
	public static byte[] httpPost(String url, String entity) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Sent as XML rather than form data; the response bytes are returned without decoding.
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(entity.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return new byte[0];
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		} finally {
			if (conn != null) {
				// Runs after every return above.
				conn.disconnect();
			}
		}
	}
}
