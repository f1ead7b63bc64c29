/*
 * Declares a channel cache store. Rows come back as string maps keyed by column and are selected
 * by SQL-style where clauses with bound arguments; writes report success as a boolean.
 */
package com.norrono.maoyule.interfaces;

import android.content.ContentValues;

import com.norrono.maoyule.bean.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * @description 数据库相关操作
 */
public interface ChannelDaoInface {

    boolean addCache(ChannelItem channelItem);

    boolean deleteCache(String whereClause, String[] whereArgs);

    Map<String, String> viewCache(String whereClause, String[] whereArgs);

    boolean updateCache(ContentValues updateValues, String whereClause, String[] whereArgs);

    List<Map<String, String>> listCache(String whereClause, String[] whereArgs);

    void clearFeedTable();
}
