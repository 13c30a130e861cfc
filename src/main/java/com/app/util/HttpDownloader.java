/*
 * Sends form fields as a URL-encoded POST and returns the response body as a stream. openStream
 * encodes every key and value as UTF-8 and joins the pairs into one body. It writes that body on a
 * connection with 11-second connect and read timeouts, then hands back the connection's input
 * stream for the caller to read and close.
 */
package com.app.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单POST请求文件, 返回其输入流
 */
public class HttpDownloader {

	/**
	 * @param url
	 *            文件地址
	 * @param params
	 *            表单参数(用户信息)
	 * @return 文件内容的输入流, 由调用者读取
	 * @throws Exception
	 *             连接失败或服务端返回错误码
	 */
	public static InputStream openStream(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// The & goes only between pairs, so {a=1, b=2} gives a=1&b=2, in the map's iteration
			// order.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 与 HttpHelper 相同的超时(毫秒)
		conn.setConnectTimeout(11000);
		conn.setReadTimeout(11000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return conn.getInputStream();
	}
}
