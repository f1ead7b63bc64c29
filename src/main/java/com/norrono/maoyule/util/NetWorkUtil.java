/*
 * Reports whether the active network is connected. A missing connectivity service or no active
 * network counts as offline. It goes through the application instance, so it works only after
 * MaoyuleApp.onCreate.
 */
package com.norrono.maoyule.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrono.maoyule.MaoyuleApp;

/**
 * 网络状态
 */
public class NetWorkUtil {
	/**
	 * 有已连接的网络时为 true
	 */
	public static boolean checkNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) MaoyuleApp.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
