/*
 * Contract for a database cache of channel items: add one, update or delete rows by where clause
 * and arguments, read one or many rows as column-value maps, or clear the table.
 */
package com.norrono.maoyule.dao;

import android.content.ContentValues;

import com.norrono.maoyule.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {

	public boolean addCache(ChannelItem feedCache);

	public boolean updateCache(ContentValues contentValues, String whereString,String[] whereValue);

	public boolean deleteCache(String whereString,String[] whereValue);

	public Map<String, String> viewCache(String sql,String[] selectionArgs);

	public void clearFeedTable();

	public List<Map<String, String>> listCache(String sql,String[] selectionArgs);

}
