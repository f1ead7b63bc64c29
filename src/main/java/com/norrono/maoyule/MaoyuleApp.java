/*
 * Holds the process-wide singletons: this instance, captured in onCreate, plus one Volley request
 * queue and two database helpers. Each of the three is created lazily on first use while holding
 * the instance lock. getInstance and getApp return the same reference, and both return null until
 * onCreate has run, so callers must wait for the application to start.
 */
package com.norrono.maoyule;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norrono.maoyule.data.MaoyuleSQLiteOpenHelper;
import com.norrono.maoyule.data.SQLHelper;

/**
 * 应用入口：持有唯一的请求队列和数据库帮助类
 */
public class MaoyuleApp extends Application {
	private static final String DB_NAME = "maoyule_news.db";
	private static final int DB_VERSION = 2;

	private static MaoyuleApp instance;
	private RequestQueue requestQueue;
	private MaoyuleSQLiteOpenHelper sqLiteOpenHelper;
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MaoyuleApp getInstance() {
		return instance;
	}

	public static MaoyuleApp getApp() {
		return instance;
	}

	public synchronized <T> void addToRequestQueue(Request<T> request) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		requestQueue.add(request);
	}

	public synchronized MaoyuleSQLiteOpenHelper getSQLiteOpenHelper() {
		if (sqLiteOpenHelper == null) {
			sqLiteOpenHelper = new MaoyuleSQLiteOpenHelper(this, DB_NAME, null, DB_VERSION, null);
		}
		return sqLiteOpenHelper;
	}

	public synchronized SQLHelper getSQLHelper() {
		if (sqlHelper == null) {
			// ChannelManage compares helpers by identity, so handing out this one instance keeps a
			// single channel manager and its cached list.
			sqlHelper = new SQLHelper(this);
		}
		return sqlHelper;
	}
}
