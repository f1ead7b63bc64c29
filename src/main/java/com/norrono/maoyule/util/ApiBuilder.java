/*
 * Maps an API code to a RestApi. The address is the server_root resource followed directly by the
 * path, with no separator added, so the root must end with a slash. An unknown code, such as 1,
 * throws InvalidParameterException.
 */
package com.norrono.maoyule.util;

import com.norrono.maoyule.MaoyuleApp;
import com.norrono.maoyule.R;

import java.security.InvalidParameterException;

/**
 * 接口地址。服务器根地址是资源里的 server_root 设置。
 */
public class ApiBuilder {
	/** 栏目新闻列表，参数 cid, page */
	public static final int NEWS_LIST = 2;
	/** 版本检查，参数 v, os */
	public static final int CHECK_UPDATE = 3;

	public static RestApi buid(int api) {
		String root = MaoyuleApp.getInstance().getString(R.string.server_root);
		switch (api) {
		case NEWS_LIST:
			return new RestApi(root + "api/news");
		case CHECK_UPDATE:
			return new RestApi(root + "api/update");
		default:
			throw new InvalidParameterException("未知接口:" + api);
		}
	}
}
