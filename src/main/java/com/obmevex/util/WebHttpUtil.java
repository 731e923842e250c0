/*
 * Blocking HTTP helpers built on HttpURLConnection: a form POST, a GET, a GET with a query string,
 * and reading one parameter from a URL. Both request paths get their connection from open, which
 * sets 10-second connect and read timeouts. Both then finish in read, which decodes the whole body
 * as UTF-8 and disconnects. An error status makes getInputStream throw, so callers get an
 * exception instead of the body text.
 */
package com.obmevex.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public class WebHttpUtil {
	private static final int TIME_OUT = 10000;

	/**
	 * 以 UTF-8 表单方式 POST，返回响应内容；值为 null 时按空串发送
	 */
	public static String requestByHttpPost(String url, Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The '&' goes only between pairs. {a=1, b="x y"} gives a=1&b=x+y, because
				// URLEncoder turns a space into '+'. Pair order follows the map's iteration order.
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		byte[] body = sb.toString().getBytes("UTF-8");
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// The length comes from the encoded bytes, so the body is sent without chunking. What is
		// written must match this length exactly.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return read(conn);
	}

	/**
	 * GET 请求，返回响应内容
	 */
	public static String requestByHttpGet(String url) throws Exception {
		return read(open(url));
	}

	/**
	 * 带查询串的 GET 请求（如 https 接口）
	 */
	public static String https(String url, String query) throws Exception {
		// The query is added after '?' as it is, with no encoding. An empty query leaves a
		// trailing '?'.
		return requestByHttpGet(url + "?" + query);
	}

	/**
	 * 取链接中的参数值（已解码），没有时返回 null
	 */
	public static String getUrlParam(String url, String name) {
		// Only the text after the first '?' is searched, and the first key that matches wins. For
		// "a?x=1&name=a%20b", name gives "a b", and a bare "flag" key gives "".
		int start = url.indexOf('?');
		if (start < 0) {
			return null;
		}
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if (key.equals(name)) {
				try {
					return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Every Java platform must support UTF-8, so the raw value is returned here
					// only in theory.
					return pair.substring(eq + 1);
				}
			}
		}
		return null;
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// The whole body is collected before decoding, so a multi-byte character split across
			// two 4096-byte reads still decodes correctly.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			// The stream is closed and the connection dropped even when reading throws.
			in.close();
			conn.disconnect();
		}
	}
}
