/*
 * Offline-reading settings screen that lists the user's channels from the channel database and
 * toggles an offline download with one button. The button's label holds the state: start registers
 * DataService's receivers and saves the adapter's channels, and stop cancels the download.
 * DataService is given the progress bar when it is created. The back icon closes the screen.
 */
package com.norrono.maoyule.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norrono.maoyule.MaoyuleApp;
import com.norrono.maoyule.R;
import com.norrono.maoyule.adapter.news.OfflineReadAdapter;
import com.norrono.maoyule.bean.ChannelItem;
import com.norrono.maoyule.bean.ChannelManage;
import com.norrono.maoyule.service.DataService;
import com.norrono.maoyule.widget.TopMenuWidget;

import java.util.ArrayList;

/**
 * 离线阅读
 * 
 */
public class OfflineReadActivity extends BaseActivity implements
		View.OnClickListener {

	private TopMenuWidget topMenuWidget;
	private ListView offlineListView;
	private OfflineReadAdapter offlineAdapter;

	private Button offlineLoad;
	private ProgressBar mOfflinePBar;
	private boolean isLoads = false;
	private DataService service;

	/**
	 * This empty list stands until initData replaces it with the stored user channels.
	 */
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_read);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();

		this.topMenuWidget = (TopMenuWidget) findViewById(R.id.offine_top_menu);
		this.offlineListView = (ListView) findViewById(R.id.offine_type);
		this.offlineLoad = (Button) findViewById(R.id.load);
		this.mOfflinePBar = (ProgressBar) findViewById(R.id.id_offlinePBar);

		offlineLoad.setText(R.string.offine_load_start);
	}

	/**
	 * The annotation silences the unchecked cast of getUserChannel's result to
	 * ArrayList<ChannelItem>.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		super.initData();

		topMenuWidget.getIv_main().setVisibility(View.GONE);
		topMenuWidget.getIv_operation().setVisibility(View.GONE);
		//设置标题
		topMenuWidget.getIv_text().setText(R.string.offine_settings);  
		//获取用户栏目
		userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(
				MaoyuleApp.getApp().getSQLHelper()).getUserChannel();
		offlineAdapter = new OfflineReadAdapter(this, userChannelList);
		offlineListView.setAdapter(offlineAdapter);
		
		// The progress bar is handed to the service, which uses it during the download.
		service = new DataService(mOfflinePBar);
		
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		topMenuWidget.getIv_back().setOnClickListener(this); 
		offlineLoad.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load:
			//准备启动服务
			if (offlineLoad.getText().toString().equals(getString(R.string.offine_load_start))){
				offlineLoad.setText(R.string.offine_load_stop);
				service.registerBroadcastReceivers();
				// Receivers are registered before the adapter's current channel list is saved.
				offlineAdapter.saveChannel(offlineAdapter.getmData());
			}else if (offlineLoad.getText().toString().equals(getString(R.string.offine_load_stop))){
				offlineLoad.setText(R.string.offine_load_start);
				// Turning the button back to start and cancelling the download happen together, so
				// the label keeps matching the state.
				service.cancelDownload();
			}
			break;
		case R.id.iv_back: 
			finish();
			break;

		default:
			break;
		}
	}
}
