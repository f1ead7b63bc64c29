/*
 * Shows a full-width popup share menu inflated from share_menu. The constructor runs initView,
 * which finds the four share buttons and attaches the listeners, and then initPopWindow.
 * initPopWindow must come second because it installs the already inflated mMenuView as content.
 * Any button click dismisses the popup, and only the Weibo button then passes the stored
 * UMSocialService and activity to BaseTools.shareToComstomSina. A touch released above the top of
 * pop_layout also dismisses it.
 */
package com.norrono.maoyule.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrono.maoyule.R;
import com.umeng.socialize.controller.UMSocialService;

public class SharePopWindow extends PopupWindow {

	private Activity context;
	private View mMenuView;
	private TextView share_qq,share_wechat,share_pyq,share_weibo;
	private UMSocialService mController;
	Intent shareIntent = new Intent();
	String CurUrl;
	
	@SuppressLint("InflateParams")
	@SuppressWarnings("static-access")
	public SharePopWindow(Activity context,String Url,UMSocialService mController ) {
		super(context);
		this.context = context;
		this.CurUrl = Url;
		this.mController = mController;
		
		initView();
		initPopWindow();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.share_menu, null);
		mMenuView.setOnTouchListener(ontouchlistener);
		share_qq = (TextView) mMenuView.findViewById(R.id.share_to_qq);
		share_wechat = (TextView) mMenuView.findViewById(R.id.share_to_weixin);
		share_pyq = (TextView) mMenuView.findViewById(R.id.share_to_pyq);
		share_weibo = (TextView) mMenuView.findViewById(R.id.share_to_weibo);	

		share_qq.setOnClickListener(onclicklistener);
		share_wechat.setOnClickListener(onclicklistener);
		share_pyq.setOnClickListener(onclicklistener);
		share_weibo.setOnClickListener(onclicklistener);
	}
	private void initPopWindow() {
		this.setContentView(mMenuView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setAnimationStyle(R.style.popwindowAnim);
		this.setBackgroundDrawable(null);
	}
	// 点击弹窗内容以上的区域时关闭弹窗
	private OnTouchListener ontouchlistener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Compares the release point's y, taken on mMenuView, with the top edge of pop_layout.
			// Returning false leaves the event for other handlers.
			int height = mMenuView.findViewById(R.id.pop_layout).getTop();
			int event_y = (int) event.getY();
			if(event.getAction()==MotionEvent.ACTION_UP){
				if(event_y<height){
					dismiss();
				}
			}
			return false;
		}
	};
	private OnClickListener onclicklistener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dismissing before the switch closes the menu for every button, including those with
			// no share action.
			dismiss();
			switch (v.getId()) {
			case R.id.share_to_weibo:
				BaseTools.shareToComstomSina(mController,context);
				break;
			}
		}
	};
}
