/*
 * A compound settings row. It inflates its layout into itself and exposes the left and right icons
 * and texts, the toggle button and the bottom line through getters, so callers configure each part
 * directly. Nothing here sets text, icons or listeners.
 */
package com.norrono.maoyule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norrono.maoyule.R;

public class SettingItemView extends LinearLayout{

	/**
	 * id_left_icon 是左侧图标
	 */
	private ImageView mIdLeftIcon;
	/**
	 * id_left_view 左侧文本
	 */
	private TextView mIdLeftView;
	
	/**
	 * id_right_icon 右侧图标
	 */
	private ImageView mIdRightIcon;
	/**
	 * id_rigth_view 右侧 文本
	 */
	private TextView mIdRigthView;
	
	/**
	 * id_toggleBtn 切换按钮
	 */
	private ToggleButton mIdToggleBtn;
	
	/**
	 * id_lineView 底部下滑线
	 */
	private View mLineView;
	
	public SettingItemView(Context context) {
		this(context,null);
	}
	/**
	 * Inflating with attachToRoot true adds the layout's children under this LinearLayout, so the
	 * lookups in init search those children. Both constructors end here, and the one-argument form
	 * passes null attributes.
	 */
	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view=LayoutInflater.from(context).inflate(R.layout.setting_item_view, this, true);
		init(view);
	}
	/**
	 * Any id missing from the layout leaves its field null, and the matching getter then returns
	 * null.
	 */
	private void init(View view) {
		mIdLeftIcon=(ImageView) view.findViewById(R.id.id_left_icon);
		mIdLeftView=(TextView) view.findViewById(R.id.id_left_view);
		mIdRightIcon=(ImageView) view.findViewById(R.id.id_right_icon);
		mIdRigthView=(TextView) view.findViewById(R.id.id_rigth_view);
		mIdToggleBtn=(ToggleButton) view.findViewById(R.id.id_toggleBtn);
		mLineView=view.findViewById(R.id.id_lineView);
	}
	
	//下面都是get方法
	public ImageView getmIdLeftIcon() {
		return mIdLeftIcon;
	}
	public TextView getmIdLeftView() {
		return mIdLeftView;
	}
	public ImageView getmIdRightIcon() {
		return mIdRightIcon;
	}
	public TextView getmIdRigthView() {
		return mIdRigthView;
	}
	public ToggleButton getmIdToggleBtn() {
		return mIdToggleBtn;
	}
	
	public View getmLineView() {
		return mLineView;
	}
	
	
}
