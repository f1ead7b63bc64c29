/*
 * Builds a request address from a base URL and ordered parameters. addParam returns this for
 * chaining and turns each value into a string, so null becomes "null".
 */
package com.norrono.maoyule.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次接口请求：地址加参数，toString 给出带编码查询串的完整地址
 */
public class RestApi {
	private final String url;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public RestApi(String url) {
		this.url = url;
	}

	public RestApi addParam(String name, Object value) {
		params.put(name, String.valueOf(value));
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(url);
		// For example, a base ending in "/api/news" with cid 5 and page 1 gives "?cid=5&page=1",
		// while a base that already holds "?" starts with "&". Adding a name again replaces its
		// value but keeps its first position.
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				sb.append(sep).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
