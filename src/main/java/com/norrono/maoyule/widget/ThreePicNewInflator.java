/*
 * Fills a row with up to three images, a flag label and a title. fillData walks the "imgs" array
 * and sends entries 0, 1 and 2 to the three image views in order. Each image loads through Glide
 * when online, or from a saved copy when offline and one exists. Entries past the third are
 * resolved and checked but never shown.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreePicNewInflator implements ItemInflator {
	
	@Override
	public View inflate(LayoutInflater inflator, ViewGroup parent) {
		return inflator.inflate(R.layout.hasthreeimage, parent, false);
	}

	@Override
	public void fillData(View view, JSONObject data) {
		ViewHolderThree holder = (ViewHolderThree) view.getTag();
		JSONArray imageUrlArrayOfJson;
		try {
			JsonAdapter json = new JsonAdapter(data);
			imageUrlArrayOfJson = json.getJSONArray("imgs");
			// With fewer than three URLs, the unused image views are left alone and keep any
			// earlier picture; for example, two entries fill only One and Two.
			for (int i = 0; i < imageUrlArrayOfJson.length(); i++) {
				String imageUrl = Util.getFullUrl(json.getString("mediaURL"),
						imageUrlArrayOfJson.getString(i));
				boolean isExistBitmap = SaveBitmap.isExist(imageUrl);
				if (i == 0) {
					// Network state is checked again for each image, so one bind can mix network
					// and saved images if connectivity changes partway through.
					if (!NetWorkUtil.checkNetworkState()) {
						if (isExistBitmap) {
							BitmapAsyncTask task = new BitmapAsyncTask(
									holder.hasthreeimageOne, imageUrl);
							task.execute();
						}
					} else {
						Glide.with(view.getContext()).load(imageUrl).centerCrop()
								.placeholder(R.drawable.add).crossFade()
								.into(holder.hasthreeimageOne);
					}

				} else if (i == 1) {
					if (!NetWorkUtil.checkNetworkState()) {
						if (isExistBitmap) {
							BitmapAsyncTask task = new BitmapAsyncTask(
									holder.hasthreeimageTwo, imageUrl);
							task.execute();
						}
					} else {
						Glide.with(view.getContext()).load(imageUrl).centerCrop()
								.placeholder(R.drawable.add).crossFade()
								.into(holder.hasthreeimageTwo);
					}
				} 
				// A plain if rather than else-if; i holds one value per pass, so at most one of
				// the three branches runs.
				if (i == 2) {
					if (!NetWorkUtil.checkNetworkState()) {
						if (isExistBitmap) {
							BitmapAsyncTask task = new BitmapAsyncTask(
									holder.hasthreeimageThree, imageUrl);
							task.execute();
						}
						
					}else {
					Glide.with(view.getContext()).load(imageUrl).centerCrop().placeholder(R.drawable.add).crossFade()
							.into(holder.hasthreeimageThree);
					}
				}
			}
			// Flag and title are set after the image loop inside the same try, so a JSON error
			// while reading an image entry skips them too.
			String flag = json.getString("flag");
			BaseTools.setTitleType(view,holder.tv_flag, flag);
			BaseTools.setVisibleOrGone(holder.hasthreeimageTitle, data, "title");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		}

	@Override
	public ViewHolder getViewHolder(View view) {
		ViewHolderThree holder = new ViewHolderThree();
		holder.tv_flag = (TextView) view.findViewById(R.id.flag);
		holder.hasthreeimageTitle = (TextView) view.findViewById(R.id.hasthreeimageTitle);
		holder.hasthreeimageOne = (ImageView) view.findViewById(R.id.hasthreeimageOne);
		holder.hasthreeimageTwo = (ImageView) view.findViewById(R.id.hasthreeimageTwo);
		holder.hasthreeimageThree = (ImageView) view.findViewById(R.id.hasthreeimageThree);
		return holder;
	}

	/**
	 * Holder for the three-image row; its type "3" matches its key in InflatorFactory.
	 */
	public class ViewHolderThree implements ViewHolder {
		public TextView tv_flag;
		public TextView hasthreeimageTitle;
		public ImageView hasthreeimageOne;
		public ImageView hasthreeimageTwo;
		public ImageView hasthreeimageThree;

		@Override
		public String getType() {
			return "3";
		}
	}
}
