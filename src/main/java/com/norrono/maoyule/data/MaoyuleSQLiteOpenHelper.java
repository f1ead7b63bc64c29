/*
 * Builds and upgrades the app's database schema from scripts stored per version number. The static
 * map holds the catalogs and news tables for version 1 and the webview table for version 2; a
 * fresh database runs both sets, while an upgrade runs each later version's set in turn. The file
 * name, version and error handler come from the caller.
 */
package com.norrono.maoyule.data;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class MaoyuleSQLiteOpenHelper extends SQLiteOpenHelper{
	
	private static final SparseArray<List<String>>SQLS = new SparseArray<List<String>>();
	
	static {
		List<String> version1Sqls = new ArrayList<String>(2);
		version1Sqls.add("CREATE TABLE catalogs (id INTEGER NOT NULL,name TEXT NOT NULL,expire INTEGER NOT NULL,sort INTEGER NOT NULL,hidden INTEGER NOT NULL,flag TEXT,CONSTRAINT UDX_PID_CID UNIQUE (id))");
		// The unique pair of pid and cid allows only one stored row per page and catalog.
		version1Sqls.add("CREATE TABLE news (\tpid INTEGER NOT NULL,\tcid INTEGER NOT NULL,\tupdate_time INTEGER NOT NULL,\tjsonData TEXT,CONSTRAINT UDX_PID_CID UNIQUE (pid, cid))");
		SQLS.append(1,version1Sqls);
		
		List<String> version2Sqls = new ArrayList<String>(1);
		version2Sqls.add("CREATE TABLE webview ( id INTEGER  ,webviewUrl TEXT NOT NULL)");
		SQLS.append(2,version2Sqls);
	}

	public MaoyuleSQLiteOpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory cursorFactory, int version,DatabaseErrorHandler handler){
		super(context,dbName,cursorFactory,version,handler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		List<String> version1Sqls = SQLS.get(1);
		if (version1Sqls != null) {
			for (String sql:version1Sqls) {
				db.execSQL(sql);
			}
		}
		List<String> version2Sqls = SQLS.get(2);
		if (version2Sqls != null) {
			for (String sql:version2Sqls) {
				db.execSQL(sql);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs every version after the old one up to the new one inclusive; going from 1 to 2
		// creates only the webview table, and versions with no scripts are skipped.
		for (int version=oldVersion+1; version<=newVersion; version++) {
			List<String> sqls = SQLS.get(version);
			if (sqls != null) {
				for (String sql:sqls) {
					db.execSQL(sql);
				}
			}
		}
	}

}
