/*
 * Backs the news list with a list of JSON objects held by reference. For each row, getView reads
 * the item's "type", asks InflatorFactory for the matching ItemInflator, and lets that inflator
 * build the row and fill it from the item.
 */
package com.norrono.maoyule.adapter.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrono.maoyule.util.JsonAdapter;
import com.norrono.maoyule.widget.InflatorFactory;
import com.norrono.maoyule.widget.ItemInflator;
import com.norrono.maoyule.widget.ViewHolder;

import org.json.JSONObject;

import java.util.List;

/**
 * 新闻列表：每行按条目的 type 由 InflatorFactory 选出的 ItemInflator 生成和填充
 */
public class MainCenterContentAdapter extends BaseAdapter {
	private List<JSONObject> datas;

	public MainCenterContentAdapter(List<JSONObject> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject data = datas.get(position);
		String type = new JsonAdapter(data).getString("type");
		ItemInflator inflator = InflatorFactory.getInflator(type);
		// 只复用同类型的行
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)
				|| !((ViewHolder) convertView.getTag()).getType().equals(type)) {
			// When the recycled row can't be reused, a fresh row is inflated and tagged with the
			// inflator's ViewHolder. The type check reads that tag back the next time the row is
			// recycled.
			convertView = inflator.inflate(LayoutInflater.from(parent.getContext()), parent);
			convertView.setTag(inflator.getViewHolder(convertView));
		}
		inflator.fillData(convertView, data);
		return convertView;
	}
}
