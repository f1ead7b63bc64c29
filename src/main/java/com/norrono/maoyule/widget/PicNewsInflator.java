/*
 * Fills a list row with one image, a flag label, a title, a description and a relative time, all
 * taken from one JSON item. inflate and getViewHolder prepare the view once, and fillData reads
 * the holder back from the view's tag on each bind. When a network is present, the image loads
 * through Glide; offline, it is decoded from a saved copy, and only if one exists.
 */
package com.norrono.maoyule.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.maoyule.R;
import com.norrono.maoyule.util.BaseTools;
import com.norrono.maoyule.util.BitmapAsyncTask;
import com.norrono.maoyule.util.JsonAdapter;
import com.norrono.maoyule.util.NetWorkUtil;
import com.norrono.maoyule.util.SaveBitmap;
import com.norrono.maoyule.util.Util;
import com.umeng.socialize.utils.Log;

import org.json.JSONObject;

public class PicNewsInflator implements ItemInflator {
	private static final String TAG = "PicNewsInflator";
	
	@Override
	public View inflate(LayoutInflater inflator, ViewGroup parent) {
		return inflator.inflate(R.layout.hasiconimage, parent, false);
	}
	
	
	
	@Override
	public void fillData(View view, JSONObject data) {
		
		// The view's tag must already hold the ViewHolderPic from getViewHolder; otherwise this
		// cast or the later field access fails.
		ViewHolderPic holder = (ViewHolderPic) view.getTag();
		JsonAdapter json = new JsonAdapter(data);
			String flag = json.getString("flag");
			BaseTools.setTitleType(view,holder.tv_flag, flag);
			String imageUrl = Util.getFullUrl(json.getString("mediaURL"),json.getString("img"));
			Log.i(TAG, imageUrl);
			boolean hasNetwork=NetWorkUtil.checkNetworkState();
			// Offline with no saved copy, nothing is set on the image view, so it keeps whatever
			// it showed before.
			if (!hasNetwork) {
				boolean isExistBitmap = SaveBitmap.isExist(imageUrl);
				if (isExistBitmap) {
					BitmapAsyncTask task = new BitmapAsyncTask(holder.news_content_imgView_img, imageUrl);
					task.execute();
				}
				
			}else {
			Glide.with(view.getContext()).load(imageUrl).centerCrop().placeholder(R.drawable.add).crossFade()
					.into(holder.news_content_imgView_img);
			}
			BaseTools.setVisibleOrGone(holder.news_content_title, data, "title");
			BaseTools.setVisibleOrGone(holder.news_content_content, data, "desc");
			// "time" is read as seconds and scaled to milliseconds, so "1700000000" becomes
			// 1700000000000, and lastTime is the item's age in ms. A non-numeric value throws
			// NumberFormatException here.
			long pTime = Long.valueOf(json.getString("time"))*1000;
			long currentTime = System.currentTimeMillis();
			long lastTime = currentTime-pTime;
			
			// An empty string from getBetweenTime hides the date; otherwise the text is computed
			// again and shown.
			if("".equals(BaseTools.getBetweenTime(lastTime,json.getString("time")))) {
				holder.news_content_date.setVisibility(View.GONE);
				}else {
					holder.news_content_date.setVisibility(View.VISIBLE);
					holder.news_content_date.setText(
							BaseTools.getBetweenTime(lastTime,json.getString("time")));
				}
			
			
			// The comment count is hidden for every row of this kind.
			holder.news_content_comments.setVisibility(View.GONE);
			
	}

	@Override
	public ViewHolder getViewHolder(View view) {
		ViewHolderPic holder = new ViewHolderPic();
		holder.tv_flag = (TextView) view.findViewById(R.id.flag);
		holder.news_content_imgView_img = (ImageView) view.findViewById(R.id.img);
		holder.news_content_title = (TextView) view.findViewById(R.id.news_content_title);
		holder.news_content_content = (TextView) view.findViewById(R.id.news_content_content);
		holder.news_content_date = (TextView) view.findViewById(R.id.date);
		holder.news_content_comments = (TextView) view.findViewById(R.id.comment);
		return holder;
	}
	
	/**
	 * Caches the row's child views so that binding skips findViewById. Its type "2" matches this
	 * inflator's key in InflatorFactory.
	 */
	public class ViewHolderPic implements ViewHolder {
		public TextView tv_flag;
		
		public ImageView news_content_imgView_img;
		public TextView news_content_title;
		public TextView news_content_content;
		public TextView news_content_date;
		public TextView news_content_comments;
		@Override
		public String getType() {
			return "2";
		}
	}
	
	

}
