/*
 * Opens one article passed as a JSON string in the "JSONObject" extra. initData parses it, builds
 * the page address from siteURL and id, and puts the title both in the top bar and in the share
 * text. Online it loads the live page; offline it loads the HTML saved under that id. The top
 * bar's operation icon opens a share pop-up with the same address and share controller.
 */
package com.norrono.maoyule.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrono.maoyule.R;
import com.norrono.maoyule.data.DataStorageFactory;
import com.norrono.maoyule.data.storage.SqliteDataStorage;
import com.norrono.maoyule.util.JsonAdapter;
import com.norrono.maoyule.util.NetWorkUtil;
import com.norrono.maoyule.util.SharePopWindow;
import com.norrono.maoyule.util.Util;
import com.norrono.maoyule.widget.TopMenuWidget;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章页：有网络时打开 siteURL + id，没有网络时显示离线阅读保存的副本
 */
public class ContentMainActivity extends BaseActivity implements View.OnClickListener {
	private TopMenuWidget topMenuWidget;
	private WebView webView;
	private UMSocialService mController;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_main);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		topMenuWidget = (TopMenuWidget) findViewById(R.id.top_menu);
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initData() {
		topMenuWidget.getIv_main().setVisibility(View.GONE);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		String objStr = getIntent().getStringExtra("JSONObject");
		// Without the extra nothing is loaded and url stays null.
		if (objStr == null) {
			return;
		}
		try {
			JsonAdapter obj = new JsonAdapter(new JSONObject(objStr));
			String id = obj.getString("id");
			url = Util.getFullUrl(obj.getString("siteURL"), id);
			topMenuWidget.getIv_text().setText(obj.getString("title"));
			mController.setShareContent(obj.getString("title") + " " + url);
			if (NetWorkUtil.checkNetworkState()) {
				webView.loadUrl(url);
			} else {
				// The "sqlite" storage is cast to SqliteDataStorage to reach searchHTML; when that
				// returns null the WebView stays blank.
				SqliteDataStorage storage = (SqliteDataStorage) DataStorageFactory.getDataStorage("sqlite");
				String html = storage.searchHTML(id);
				if (html != null) {
					webView.loadDataWithBaseURL("file:///", html, "text/html", "utf-8", null);
				}
			}
		} catch (JSONException e) {
			// A malformed extra is only logged; fields set before the failing key stay as they
			// are.
			e.printStackTrace();
		}
	}

	@Override
	protected void initEvent() {
		topMenuWidget.getIv_operation().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_operation) {
			new SharePopWindow(this, url, mController).showAtLocation(webView, Gravity.BOTTOM, 0, 0);
		}
	}
}
