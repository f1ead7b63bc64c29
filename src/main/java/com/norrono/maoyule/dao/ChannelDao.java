/*
 * Reads and writes the channel table through the given SQLHelper, asking it for the database on
 * every call. Rows come back as maps from column name to string value, ordered by orderId.
 * addCache writes all four ChannelItem fields; the other methods pass their where clause and
 * arguments straight to SQLite.
 */
package com.norrono.maoyule.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrono.maoyule.bean.ChannelItem;
import com.norrono.maoyule.data.SQLHelper;
import com.norrono.maoyule.interfaces.ChannelDaoInface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道表的读写
 */
public class ChannelDao implements ChannelDaoInface {
	private SQLHelper helper;

	public ChannelDao(SQLHelper helper) {
		this.helper = helper;
	}

	@Override
	public boolean addCache(ChannelItem item) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.ID, item.getId());
		values.put(SQLHelper.NAME, item.getName());
		values.put(SQLHelper.ORDERID, item.getOrderId());
		values.put(SQLHelper.LOADID, item.getLoadId());
		// insert returns -1 when it fails, for instance on a second row with an existing id, and
		// that becomes false here.
		return helper.getWritableDatabase().insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
	}

	@Override
	public boolean deleteCache(String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs) > 0;
	}

	@Override
	public Map<String, String> viewCache(String whereClause, String[] whereArgs) {
		List<Map<String, String>> list = listCache(whereClause, whereArgs);
		// No match gives an empty map rather than null, so callers must check for missing keys.
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	@Override
	public boolean updateCache(ContentValues updateValues, String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().update(SQLHelper.TABLE_CHANNEL, updateValues, whereClause, whereArgs) > 0;
	}

	@Override
	public List<Map<String, String>> listCache(String whereClause, String[] whereArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, null, whereClause, whereArgs, null, null, SQLHelper.ORDERID);
		try {
			// Every column is read as a string, so integer columns arrive as decimal text; a
			// loadId of 1 becomes "1".
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(row);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public void clearFeedTable() {
		// A null where clause deletes every row.
		helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, null, null);
	}
}
