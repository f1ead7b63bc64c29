/*
 * Holds one channel row: its id, display name, sort position and offline-download flag, matching
 * the columns of the channel table. Only loadId can change after construction.
 */
package com.norrono.maoyule.bean;

/**
 * 频道
 */
public class ChannelItem {
	/** 栏目代码 */
	private int id;
	private String name;
	private int orderId;
	/** 大于0表示离线阅读时下载此频道 */
	private int loadId;

	public ChannelItem(int id, String name, int orderId, int loadId) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.loadId = loadId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrderId() {
		return orderId;
	}

	public int getLoadId() {
		return loadId;
	}

	public void setLoadId(int loadId) {
		this.loadId = loadId;
	}
}
