/*
 * Decides, gesture by gesture, who owns the touches. On down it stops the parent from
 * intercepting, and on move it keeps horizontal drags and hands vertical ones back. On up, a
 * movement within the system touch slop counts as a tap. A tap opens the current page's entry from
 * the holder's images through gotoActivity; with no holder set, taps do nothing.
 */
package com.norrono.maoyule.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.norrono.maoyule.widget.ViewHolderCarousel;

import org.json.JSONObject;

/**
 * 轮播图的 ViewPager：横向拖动时不让外层列表拦截手势，点击时打开当前页对应的新闻
 */
public class DispatchTouchViewPager extends ViewPager {
	private ViewHolderCarousel mHolder;
	private float downX;
	private float downY;
	private final int touchSlop;

	public DispatchTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmHolder(ViewHolderCarousel holder) {
		this.mHolder = holder;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Distances are measured from the last down point, so they only mean something for move
		// and up events.
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向拖动归轮播图，纵向拖动交还给列表
			getParent().requestDisallowInterceptTouchEvent(dx >= dy);
			break;
		case MotionEvent.ACTION_UP:
			if (dx < touchSlop && dy < touchSlop && mHolder != null && mHolder.getImages() != null) {
				JSONObject pic = mHolder.getImages().optJSONObject(getCurrentItem());
				if (pic != null) {
					mHolder.gotoActivity(this, pic);
				}
			}
			break;
		}
		// Every event still reaches the ViewPager itself, so paging keeps working.
		return super.dispatchTouchEvent(ev);
	}
}
