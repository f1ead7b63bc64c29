/*
 * Pages through a list of picture maps, one ImageView per page built in instantiateItem. Glide
 * loads each image from the "img" value and shows a placeholder until it arrives. The view itself
 * serves as the page key, which isViewFromObject compares by identity. Whenever a page becomes
 * primary, its "desc" text is put into the hosting activity's description view.
 */
package com.norrono.maoyule.adapter.news;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrono.maoyule.R;
import com.norrono.maoyule.activity.ShowPicActivity;
import com.norrono.maoyule.util.BaseTools;

import java.util.List;
import java.util.Map;

/**
 * 图集：每页一张图片，图片的说明显示在 ShowPicActivity 底部（没有时用图集的说明）
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public ViewPagerAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Glide.with(context).load(BaseTools.getString(list.get(position).get("img"))).placeholder(R.drawable.add)
				.into(image);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The context must be a ShowPicActivity; any other context makes this cast throw.
		// ViewPager can call setPrimaryItem again for the same page, and the text is then simply
		// set again.
		ShowPicActivity activity = (ShowPicActivity) context;
		activity.getTv_desc().setText(BaseTools.getString(list.get(position).get("desc"), BaseTools.getString(activity.getDesc())));
	}
}
