/*
 * Reads the channel table into a list the first time getUserChannel runs and returns that same
 * list from then on. When the table is empty it seeds the table with the default channels.
 * saveUserChannel replaces every row in the table with the given list.
 */
package com.norrono.maoyule.bean;

import com.norrono.maoyule.dao.ChannelDao;
import com.norrono.maoyule.data.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户频道管理。同一数据库只有一个管理者，各页面拿到的是同一批频道对象，
 * 所以离线阅读页改动的选择，下载服务立即可见。
 */
public class ChannelManage {
	private static ChannelManage channelManage;

	/** 默认频道（新闻服务器的栏目），表为空时使用 */
	private static final String[] DEFAULT_CHANNELS = {"头条", "明星", "影视"};

	private final SQLHelper helper;
	private final ChannelDao channelDao;
	private ArrayList<ChannelItem> userChannelList;

	private ChannelManage(SQLHelper helper) {
		this.helper = helper;
		this.channelDao = new ChannelDao(helper);
	}

	public static synchronized ChannelManage getManage(SQLHelper dbHelper) {
		// Passing a different SQLHelper replaces the manager and drops the cached list, so callers
		// should share the one helper from MaoyuleApp.
		if (channelManage == null || channelManage.helper != dbHelper) {
			channelManage = new ChannelManage(dbHelper);
		}
		return channelManage;
	}

	/**
	 * 用户频道，按顺序；表为空时写入并返回默认频道
	 */
	public List<ChannelItem> getUserChannel() {
		if (userChannelList == null) {
			userChannelList = new ArrayList<ChannelItem>();
			for (Map<String, String> row : channelDao.listCache(null, null)) {
				// Columns come back as strings, so the numbers are parsed here; the schema
				// declares these columns NOT NULL.
				userChannelList.add(new ChannelItem(Integer.parseInt(row.get(SQLHelper.ID)), row.get(SQLHelper.NAME),
						Integer.parseInt(row.get(SQLHelper.ORDERID)), Integer.parseInt(row.get(SQLHelper.LOADID))));
			}
			if (userChannelList.isEmpty()) {
				for (int i = 0; i < DEFAULT_CHANNELS.length; i++) {
					// Defaults get ids and order positions 1 to 3 with download off, so the first
					// one becomes (1, name, 1, 0).
					userChannelList.add(new ChannelItem(i + 1, DEFAULT_CHANNELS[i], i + 1, 0));
				}
				saveUserChannel(userChannelList);
			}
		}
		return userChannelList;
	}

	/**
	 * 保存用户频道（含离线阅读的选择）
	 */
	public void saveUserChannel(List<ChannelItem> channels) {
		channelDao.clearFeedTable();
		for (ChannelItem item : channels) {
			channelDao.addCache(item);
		}
	}
}
