/*
 * Opens channel.db at version 1 and creates the channel table on first open. The table has an
 * integer id as primary key, a required name and orderId, and a loadId that defaults to 0.
 * ChannelDao and ChannelManage use the column-name constants here as keys in their ContentValues
 * and row maps.
 */
package com.norrono.maoyule.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 频道表
 */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "channel.db";
	public static final int VERSION = 1;
	public static final String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	/** 大于0表示离线阅读时下载此频道 */
	public static final String LOADID = "loadId";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL + " (" + ID + " INTEGER PRIMARY KEY, "
				+ NAME + " TEXT NOT NULL, " + ORDERID + " INTEGER NOT NULL, " + LOADID + " INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
