/*
 * Builds list rows that show an image carousel. It inflates the carousel layout and creates a
 * ViewHolderCarousel that serves as the pager's adapter and page listener. Filling a row from JSON
 * is handed to that holder. The caller must store the holder from getViewHolder as the view's tag
 * before fillData runs, because fillData reads it back from there.
 */
package com.norrono.maoyule.widget;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.maoyule.R;
import com.norrono.maoyule.view.DispatchTouchViewPager;

import org.json.JSONException;
import org.json.JSONObject;

public class CarouselPicInflator implements ItemInflator {
	
	@Override
	public View inflate(LayoutInflater inflator, ViewGroup parent) {
		return inflator.inflate(R.layout.carousel_pic, parent, false);
	}

	@Override
	public ViewHolder getViewHolder(View convertView) {
		ViewHolderCarousel holder = new ViewHolderCarousel();
		holder.pager = (DispatchTouchViewPager) convertView.findViewById(R.id.carouse_pic);
		ViewGroup.LayoutParams lp = holder.pager.getLayoutParams();
		DisplayMetrics dm = convertView.getContext().getResources().getDisplayMetrics();
		// Height is 9/16 of the screen width, which gives a 16:9 pager; for example, 1080 px wide
		// gives 9720/16 = 607 px, since integer division drops the .5.
		lp.height = (9 * dm.widthPixels)/16;
		Log.d("DisplayMetrics", lp.height + "px");
		holder.pager.setLayoutParams(lp);
		// One holder serves as adapter, page listener and the pager's holder reference, so all
		// three share its page list and page state.
		holder.pager.setAdapter(holder);
		holder.pager.setOnPageChangeListener(holder);
		holder.pager.setmHolder(holder);
		holder.title = (TextView) convertView.findViewById(R.id.carouse_title);
		holder.dotsWrapper = (LinearLayout) convertView.findViewById(R.id.carouse_dots);
		return holder;
	}

	@Override
	public void fillData(View view, JSONObject cdata) {
		ViewHolderCarousel holder = (ViewHolderCarousel) view.getTag();
		try {
			holder.fillDatas(view,cdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	

	

	
}
