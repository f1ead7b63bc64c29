/*
 * Shows the about page. The top bar keeps only its title, which is set to the about text, and the
 * version label reads "V " followed by the version name from Util. initView must look the views up
 * before initData uses them.
 */
package com.norrono.maoyule.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrono.maoyule.R;
import com.norrono.maoyule.util.Util;
import com.norrono.maoyule.widget.TopMenuWidget;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
	private TopMenuWidget topMenuWidget;
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		topMenuWidget = (TopMenuWidget) findViewById(R.id.top_menu);
		version = (TextView) findViewById(R.id.version);
	}

	@Override
	protected void initData() {
		topMenuWidget.getIv_main().setVisibility(View.GONE);
		topMenuWidget.getIv_operation().setVisibility(View.GONE);
		topMenuWidget.getIv_text().setText(R.string.about_us);
		version.setText("V " + Util.getVersionName(this));
	}
}
