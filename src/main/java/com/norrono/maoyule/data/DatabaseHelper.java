/*
 * Opens a version-1 database file named maoyule.db inside the app's files directory and creates a
 * crash_info table when the file is first made.
 */
package com.norrono.maoyule.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

	private static final int version = 1;
	private static final String dbName = "maoyule.db";
	
	/**
	 * The if-not-exists clause lets the statement run against a file that already holds the table
	 * without failing.
	 */
	final String  CRASH_LOG_TABLE_SQL="create table if not exists crash_info( id long key, filename varchar(255), createtime varchar(255), isupload varchar(255))";
	
	public DatabaseHelper(Context context) {
		super(context, context.getFilesDir().getAbsolutePath()+"/"+dbName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CRASH_LOG_TABLE_SQL);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS crash_info");
	}

}
