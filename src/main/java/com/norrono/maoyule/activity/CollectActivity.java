/*
 * Shows the collection screen. onCreate finds the views, fills the title bar and list, and then
 * wires the listeners, in that order, because initEvent uses the menu and list that the first two
 * steps set up. A looping GIF plays while loading. The storage callback onError swaps that GIF for
 * a no-result image and notice. isLoadingData is the flag that onBerforeLoad sets and isLoading
 * reports; the remaining list and item callbacks do nothing.
 */
package com.norrono.maoyule.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.maoyule.R;
import com.norrono.maoyule.adapter.news.CollectAdapter;
import com.norrono.maoyule.data.DataStorageReadListener;
import com.norrono.maoyule.view.XListView;
import com.norrono.maoyule.widget.TopMenuWidget;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CollectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DataStorageReadListener, XListView.IXListViewListener,
		View.OnClickListener {

	private TopMenuWidget top_menu;
	private ImageView iv_noresult;
	private GifImageView gif;
	private TextView tv_notify;
	private XListView xl_collect_content;// xListView中的所有列表内容对象
	
	private boolean isLoadingData = false;
	private CollectAdapter collectAdapter;
	private View layout_no_result;
	private GifDrawable drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_layout);

		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		this.top_menu = (TopMenuWidget) findViewById(R.id.top_menu);

		// 显示加载结果的控件
		this.layout_no_result = findViewById(R.id.layout_no_result);
		this.iv_noresult = (ImageView) findViewById(R.id.load_content);
		this.tv_notify = (TextView) findViewById(R.id.tv_notify);

		this.xl_collect_content = (XListView) findViewById(R.id.xl_collect_content);
		this.gif = (GifImageView) findViewById(R.id.load_img);
		// The cast holds only if the layout gives load_img a GIF drawable. The animation starts
		// here and runs until onError stops it.
		this.drawable = (GifDrawable) gif.getDrawable();
		drawable.start();
	}

	@Override
	protected void initData() {
		top_menu.getIv_text().setText(getString(R.string.collection));
		top_menu.getIv_main().setVisibility(View.GONE);
		top_menu.getIv_operation().setVisibility(View.GONE);
		top_menu.getIv_back().setImageBitmap(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.collect_back));

		this.collectAdapter = new CollectAdapter(this);

		// Enabling pull-load lets the list offer its load-more gesture, which reaches onLoadMore
		// through the listener set in initEvent.
		this.xl_collect_content.setPullLoadEnable(true);
		this.xl_collect_content.setAdapter(collectAdapter);
	}

	@Override
	protected void initEvent() {
		this.top_menu.getIv_back().setOnClickListener(this);
		this.xl_collect_content.setOnItemClickListener(this);
		this.xl_collect_content.setXListViewListener(this);
		// Called last, once the item and XListView listeners are in place.
		xl_collect_content.autoRefresh();
	}

	@Override
	public void doBack(View view) {
		super.doBack(view);
	}

	@Override
	public void onBerforeLoad() {
		// Only moves the flag from false to true; isLoading hands the value to the storage code
		// that asks.
		if (!isLoadingData) {
			isLoadingData = true;
		}
	}

	@Override
	public boolean isLoading() {
		return isLoadingData;
	}

	@Override
	public void onFinish(JSONObject res) {
	}

	@Override
	public void onError() {
		// Hiding the GIF and stopping its drawable go together, so the animation does not keep
		// running out of sight.
		gif.setVisibility(View.GONE);
		drawable.stop();
		layout_no_result.setVisibility(View.VISIBLE);
		iv_noresult.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.collection_no_content));
		tv_notify.setText(getString(R.string.collect_no_result));
		tv_notify.setTextColor(getResources().getColor(
				R.color.collect_no_result_notify));
		// COMPLEX_UNIT_PX is used because getDimension already converts the resource to pixels;
		// the default sp unit would scale it a second time.
		tv_notify.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.collect_no_result_notify_size));
		// The 5 is raw pixels, not dp, so the gap looks smaller on denser screens.
		tv_notify.setPadding(0, 5, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onAutoRefresh() {

	}

	@Override
	public void onClick(View v) {
		// Only the back icon is handled; any other id falls through the switch.
		switch (v.getId()) {
		// 返回操作
		case R.id.iv_back:
			onBackPressed();
			break;
		}
	}
}
