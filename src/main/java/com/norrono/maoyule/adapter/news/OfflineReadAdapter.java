/*
 * Lists channels with an on/off toggle each for offline download. Toggling only changes the item's
 * loadId in memory, 1 for on and 0 for off. Nothing is written until saveChannel hands a list to
 * ChannelManage, which rewrites the channel table with it. The adapter keeps the list it was
 * given, so getmData returns the same items the toggles changed.
 */
package com.norrono.maoyule.adapter.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norrono.maoyule.MaoyuleApp;
import com.norrono.maoyule.R;
import com.norrono.maoyule.bean.ChannelItem;
import com.norrono.maoyule.bean.ChannelManage;

import java.util.ArrayList;

/**
 * 离线阅读：每行一个频道和是否下载它的开关
 */
public class OfflineReadAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ChannelItem> mData;

	public OfflineReadAdapter(Context context, ArrayList<ChannelItem> data) {
		this.context = context;
		this.mData = data;
	}

	public ArrayList<ChannelItem> getmData() {
		return mData;
	}

	/**
	 * 保存各频道的选择
	 */
	public void saveChannel(ArrayList<ChannelItem> data) {
		ChannelManage.getManage(MaoyuleApp.getApp().getSQLHelper()).saveUserChannel(data);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.settings_offline_adapter, parent, false);
		}
		final ChannelItem item = mData.get(position);
		((TextView) convertView.findViewById(R.id.offine_type_values)).setText(item.getName());
		ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.settings_id_toggleBtn);
		// Rows are recycled, so the previous item's listener is removed first. Otherwise
		// setChecked below would fire it and overwrite the old item's loadId with this row's
		// state.
		toggle.setOnCheckedChangeListener(null);
		toggle.setChecked(item.getLoadId() > 0);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.setLoadId(isChecked ? 1 : 0);
			}
		});
		return convertView;
	}
}
