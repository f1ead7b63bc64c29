/*
 * Backs a list that is always empty: getCount returns 0, so a list using it shows no rows and
 * never asks for items or views. The context argument is not kept.
 */
package com.norrono.maoyule.adapter.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 收藏列表。应用还没有收藏的存储，所以列表为空。
 */
public class CollectAdapter extends BaseAdapter {
	public CollectAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
