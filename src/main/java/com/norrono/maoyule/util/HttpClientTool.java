/*
 * Fetches a URL with a plain GET and returns the whole body, buffered in memory, as UTF-8 text
 * whatever charset the server declares. Any status other than 200 becomes an IOException naming
 * the code and the URL. The connection is disconnected on every path.
 */
package com.norrono.maoyule.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 工具
 */
public class HttpClientTool {
	/**
	 * GET 请求，返回 UTF-8 文本；非 200 时抛出 IOException
	 */
	public static String getRequestContent(Context context, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + ": " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
