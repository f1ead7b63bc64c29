/*
 * Backs one carousel row. It is both the PagerAdapter and the page-change listener of its pager,
 * and it owns the list of page ImageViews and a row of dot views. fillDatas rebuilds the pages and
 * dots from a JSON row and then notifies the pager. onPageSelected keeps the title and the focused
 * dot in step with the current page. The item count comes from the items array and the pages from
 * imageSource; both are filled in the same loop, so they have the same length.
 */
package com.norrono.maoyule.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.maoyule.R;
import com.norrono.maoyule.activity.ContentMainActivity;
import com.norrono.maoyule.activity.ShowPicActivity;
import com.norrono.maoyule.util.BaseTools;
import com.norrono.maoyule.util.JsonAdapter;
import com.norrono.maoyule.util.Util;
import com.norrono.maoyule.view.DispatchTouchViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewHolderCarousel extends PagerAdapter implements ViewHolder, ViewPager.OnPageChangeListener {
	protected static final String TAG = ViewHolderCarousel.class.getName();
	public DispatchTouchViewPager pager ;
	public TextView title = null;
	public LinearLayout dotsWrapper;
	/**
	 * Page views by index. instantiateItem adds the same instance each time, and getItemPosition
	 * uses membership in this list to tell live pages from stale ones.
	 */
	private ArrayList<ImageView> imageSource = new ArrayList<ImageView>();
	
	public  ArrayList<ImageView> getImageSource() {
		return imageSource;
	}
	
	public JSONArray getImages() {
		return images;
	}
	/**
	 * Items of the current row; null until the first fillDatas, and getCount returns 0 while it is
	 * null.
	 */
	private JSONArray images = null;
	/**
	 * Index of the dot currently painted as focused.
	 */
	private int oldPage = 0;

	
	public void fillDatas(View view,JSONObject cdata ) throws JSONException {
		
		DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
		
		// Dot size and side margin scale with density; at density 2.0 a dot is 10 px with 6 px on
		// each side (1.5 × 2 × 2).
		int DOT_SIZE = (int) (5f * dm.density),
        DOT_MARGIN = (int) (1.5f * 2f * dm.density);
		// Before rebuilding, any drawing cache held by an old page is detached and recycled.
		for (int i = 0; i < imageSource.size(); i++) {
			ImageView img = imageSource.get(i);
			if(img.getDrawingCache() != null && !img.getDrawingCache().isRecycled()){
				img.setImageBitmap(null);
				img.getDrawingCache().recycle();
			}
		}
		// Clearing the list makes every old page absent from imageSource, which getItemPosition
		// reports as POSITION_NONE.
		imageSource.clear();
		dotsWrapper.removeAllViews();
		// the old focused dot is gone with the others
		oldPage = 0;
		
		// Throws if "items" is missing or not an array; the exception goes to the caller after
		// pages and dots have already been cleared.
		images = cdata.getJSONArray("items");
		JsonAdapter rowData = new JsonAdapter(cdata);
		String siteURL = rowData.getString("siteURL");
		String mediaURL = rowData.getString("mediaURL");
		
		for (int i = 0; i < images.length(); i++) {
			ImageView image = new ImageView(view.getContext());
			image.setId(i);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			JSONObject pic = images.getJSONObject(i);
			// Each item is given the row's siteURL and mediaURL, so the JSONObject later passed to
			// a detail screen carries both.
			pic.put("siteURL", siteURL);
			pic.put("mediaURL", mediaURL);
			JsonAdapter json = new JsonAdapter(pic);
			String imageUrl = Util.getFullUrl(mediaURL,json.getString("img"));
			Glide.with(view.getContext()).load(imageUrl).centerCrop().placeholder(R.drawable.add).crossFade()
					.into(image);
			imageSource.add(image);
			//创建底部导航条

            View dv = new View(view.getContext());

            //创建导航条的布局
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DOT_SIZE, DOT_SIZE);
            lp.setMargins(DOT_MARGIN, 0, DOT_MARGIN, 0);
            dv.setLayoutParams(lp);
            dv.setBackgroundResource(R.drawable.dot_normal);
            dotsWrapper.addView(dv);
            
		}
		 // The position is read before notifying so that an index past the new count can be
		 // caught; for example, on page 4 with a new row of 3 items, cpos resets to 0.
		 int cpos =pager.getCurrentItem();
		// Pages no longer in imageSource report POSITION_NONE, so this drops old pages and shows
		// the rebuilt ones, before the pager is moved.
		notifyDataSetChanged();
         if(cpos >= images.length())
         {
       	  cpos = 0;
       	  pager.setCurrentItem(0);
         }
         // An empty items array makes this throw, because index 0 does not exist.
         title.setText(images.getJSONObject(cpos).getString("title"));
         // Dot indexes match page indexes, so the dot for cpos is its child at the same index.
         dotsWrapper.getChildAt(cpos).setBackgroundResource(R.drawable.dot_focused);
         oldPage = cpos;
	}
	
	/**
	 * 点击传值
	 * @param view
	 * @param pic
	 */
	public void gotoActivity(View view, JSONObject pic) {
		try {
			// getString throws if "view" is missing, and the error is caught below. "1" opens
			// ContentMainActivity, "2" opens ShowPicActivity, and any other value does nothing.
			String viewType = BaseTools.getString(pic.getString("view"));
			if ("1".equals(viewType)) {
				goTo(view,ContentMainActivity.class,pic);
			} else if ("2".equals(viewType)) {
				goTo(view,ShowPicActivity.class,pic);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void goTo(View view,Class<? extends Activity> clazz,JSONObject obj) {
		Intent intent = new Intent(view.getContext(), clazz);
		// The item goes over as JSON text under the extra key "JSONObject", so the target activity
		// must parse it back.
		intent.putExtra("JSONObject", obj.toString());
		view.getContext().startActivity(intent);
	}
	
	@Override
	public String getType() {
		return "1";
	}

	@Override
	public int getItemPosition(Object object) {

		 // For views no longer in imageSource, POSITION_NONE makes the pager destroy and re-create
		 // those pages on notifyDataSetChanged; listed views keep the default, POSITION_UNCHANGED.
		 return (imageSource.indexOf(object) >= 0) ? super.getItemPosition(object) : POSITION_NONE;  
	}
	
	

	@Override
	public int getCount() {
		return images == null?0:images.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is its own key, because instantiateItem returns the ImageView itself.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only removes the view from the container; it stays in imageSource and is added again by
		// instantiateItem.
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// position must be below imageSource's size, which equals getCount after fillDatas.
		container.addView(imageSource.get(position));
		try{
			imageSource.get(position).getContext();
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return imageSource.get(position);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
        try {
        	// A JSON error while reading the title is printed, and the dots are still updated
        	// below.
        	title.setText(images.getJSONObject(position).getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        //替换背景图片
        dotsWrapper.getChildAt(position).setBackgroundResource(R.drawable.dot_focused);
        //我们的 position 是从0开始算起的，所以我们可以把原来的索引值赋值给old
        dotsWrapper.getChildAt(oldPage).setBackgroundResource(R.drawable.dot_normal);
        // Storing position lets the next selection reset this dot.
        oldPage = position;
	}
	
	/**
	 * Click handler for one carousel item that routes on "view" the same way gotoActivity does,
	 * but catches any exception, not only JSON ones.
	 */
	private class ImageOnclick implements View.OnClickListener{
		private JSONObject pic;
		private View view;
		public ImageOnclick(JSONObject pic,View view) {
			this.pic = pic;
			this.view = view;
		}
		@Override
		public void onClick(View v) {
			try {
				String viewType = BaseTools.getString(pic.getString("view"));
				if ("1".equals(viewType)) {
					goTo(view,ContentMainActivity.class,pic);
				} else if ("2".equals(viewType)) {
					goTo(view,ShowPicActivity.class,pic);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			
		}
		
	}
}
