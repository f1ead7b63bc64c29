/*
 * A title bar that inflates its layout into itself and keeps its back icon, action icon, logo,
 * text view and divider. The back icon is wired to close the hosting activity. The other parts are
 * exposed through getters so callers can set them up.
 */
package com.norrono.maoyule.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.maoyule.R;

public class TopMenuWidget extends RelativeLayout {
	private Context mContext;
	private ImageView iv_back;//返回
	
	private ImageView iv_operation;//操作
	private ImageView iv_main;//logo
	private TextView iv_text;//文字
	private View line;

	public TopMenuWidget(Context context) {
		this(context,null);
	}

	public TopMenuWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.top_menu_widget, this, true);
		iv_back =(ImageView)findViewById(R.id.iv_back);
		iv_operation=(ImageView)findViewById(R.id.iv_operation);
		iv_main=(ImageView)findViewById(R.id.head_image);
		iv_text = (TextView) findViewById(R.id.head_text);
		line=findViewById(R.id.line);
		// The back handler casts this stored context to Activity, so the widget must be created
		// with an Activity context for that click to work.
		mContext=context;
		//初始化事件 ,点击左上角关闭当前页面
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
		
	}
	public ImageView getIv_back() {
		return iv_back;
	}
	public View getLine() {
		return line;
	}
	public ImageView getIv_operation() {
		return iv_operation;
	}
	public ImageView getIv_main() {
		return iv_main;
	}
	public TextView getIv_text() {
		return iv_text;
	}
	

}
