/*
 * Supplies empty setup hooks for subclasses and doBack. doBack takes a View so it fits a
 * click-handler signature, and it simply finishes the page.
 */
package com.norrono.maoyule.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 页面基类：子类在 onCreate 里依次调用 initView、initData、initEvent
 */
public class BaseActivity extends FragmentActivity {

	protected void initView() {
	}

	protected void initData() {
	}

	protected void initEvent() {
	}

	/** 返回上一页 */
	public void doBack(View view) {
		finish();
	}
}
