/*
 * Fills a row with one large image, a flag label, a title and a description from a JSON item. The
 * image loads through Glide when a network is present. Offline, it is decoded from a saved copy,
 * and only if SaveBitmap reports one for that URL. The holder built by getViewHolder must be the
 * view's tag before fillData runs.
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

import org.json.JSONObject;

public class SliderInflator implements ItemInflator {

	@Override
	public View inflate(LayoutInflater inflator, ViewGroup parent) {
		return inflator.inflate(R.layout.hasbigimage, parent, false);
	}

	@Override
	public void fillData(View view, JSONObject data) {
		ViewHolderSlide holder = (ViewHolderSlide) view.getTag();
		JsonAdapter json = new JsonAdapter(data);
		String imageUrl = Util.getFullUrl(json.getString("mediaURL"),json.getString("img"));
		boolean hasNetwork=NetWorkUtil.checkNetworkState();
		// Offline with no saved copy, nothing is set, so the image view keeps its previous
		// content.
		if (!hasNetwork) {
			boolean isExistBitmap = SaveBitmap.isExist(imageUrl);
			if (isExistBitmap) {
				BitmapAsyncTask task = new BitmapAsyncTask(holder.hasbigimage_img, imageUrl);
				task.execute();
			}
			
		}else {
		Glide.with(view.getContext()).load(imageUrl).centerCrop().placeholder(R.drawable.add).crossFade()
				.into(holder.hasbigimage_img);
		}
		String flag = json.getString("flag");
		BaseTools.setTitleType(view,holder.tv_flag, flag);
			// BaseTools shows or hides the title and description based on the raw JSON keys
			// "title" and "desc".
			BaseTools.setVisibleOrGone(holder.hasbigimage_title, data, "title");
			BaseTools.setVisibleOrGone(holder.hasbigimage_content, data, "desc");
		
		}

	@Override
	public ViewHolder getViewHolder(View view) {
		ViewHolderSlide holder = new ViewHolderSlide();
		holder.tv_flag = (TextView) view.findViewById(R.id.flag);
		holder.hasbigimage_title = (TextView) view.findViewById(R.id.hasbigimage_title);
		holder.hasbigimage_img = (ImageView) view.findViewById(R.id.hasbigimage_img);
		holder.hasbigimage_content = (TextView) view.findViewById(R.id.hasbigimage_content);
		return holder;
	}
	
	/**
	 * Holder for the big-image row; its type "4" matches this inflator's key in InflatorFactory.
	 */
	public class ViewHolderSlide implements ViewHolder {
		public TextView tv_flag;
		public TextView hasbigimage_title;
		public ImageView hasbigimage_img;
		public TextView hasbigimage_content;
		@Override
		public String getType() {
			return "4";
		}
	}
	
	
	
}
