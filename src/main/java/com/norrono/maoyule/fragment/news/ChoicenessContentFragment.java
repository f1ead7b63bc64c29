/*
 * Shows one news catalog as a pull-to-refresh list, paging items from a shared store into a list
 * that the adapter renders. The index constructor seeds the list with the stored page 0.
 * onCreateView inflates the view once and asks the list to auto-refresh. Each request goes through
 * DS with this fragment as the listener: onRefresh resets to page 0, OnScrollToEnd asks for the
 * next page while the last reply said there is more, and onFinish or onError ends the refresh and
 * clears the loading flag. Tapping a row opens a detail screen chosen by the item's view type.
 */
package com.norrono.maoyule.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.norrono.maoyule.R;
import com.norrono.maoyule.activity.ContentMainActivity;
import com.norrono.maoyule.activity.ShowPicActivity;
import com.norrono.maoyule.adapter.news.MainCenterContentAdapter;
import com.norrono.maoyule.data.DataStorage;
import com.norrono.maoyule.data.DataStorageFactory;
import com.norrono.maoyule.data.DataStorageReadListener;
import com.norrono.maoyule.fragment.BaseNewsFragment;
import com.norrono.maoyule.util.BaseTools;
import com.norrono.maoyule.util.JsonAdapter;
import com.norrono.maoyule.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 主页新闻布局类
 */
public class ChoicenessContentFragment extends BaseNewsFragment implements
		AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener,DataStorageReadListener {
	private static final String TAG = ChoicenessContentFragment.class.getName();
	/**
	 * One store, looked up once by the "sqlite" key, serves every instance of this fragment.
	 */
	private static final DataStorage DS = DataStorageFactory.getDataStorage("sqlite");
	private RefreshListView refresh;// 刷新组件
	private LinearLayout no_result_layout;
	/**
	 * Set by onBerforeLoad, returned by isLoading, and cleared only in onFinish and onError.
	 */
	private boolean isLoadingData = false;
	/**
	 * The page last requested; 0 means the next reply with items replaces datas instead of
	 * appending to it.
	 */
	private int currentPage;
	/**
	 * Kept across onDestroyView, so later onCreateView calls return this same view instead of
	 * inflating a new one.
	 */
	private View mFragmentview;
	/**
	 * Taken from the reply's "more" flag; while it is false, scrolling to the end shows an
	 * end-of-list footer instead of loading.
	 */
	private boolean hasMore = true;
	
	/**
	 * Handed to the adapter when it is created; every change here is followed by
	 * notifyDataSetChanged.
	 */
	private List<JSONObject> datas = new ArrayList<JSONObject>();
	private int catalogId = 1;// 栏目代码
	private MainCenterContentAdapter contentAdapter;

	public ChoicenessContentFragment() {

	}

	/**
	 * 
	 * @param index
	 *            新闻类型id
	 */
	public ChoicenessContentFragment(int index) {
		catalogId = index;
		// Kept as an argument, so a fragment the system recreates without it loads the same catalog.
		Bundle args = new Bundle();
		args.putInt("INDEX", index);
		setArguments(args);
		//返回第0页的数据
		JSONObject oldData = DS.loadCatalogData(catalogId, 0);
		// With no stored page the list starts empty, and the first refresh fills it.
		if(oldData != null) {
			JsonAdapter json = new JsonAdapter(oldData);
			List<JSONObject> list = prepareItems(json);
			if(list.size() > 0) {
				datas.addAll(list);
			}
		}
		contentAdapter = new MainCenterContentAdapter(datas);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflation, listener set-up and the auto-refresh run only the first time; a kept view is
		// returned as it is.
		if (mFragmentview == null) {
			mFragmentview = inflater.inflate(R.layout.newstype_choicess_news_content,
					container, false);
			no_result_layout = (LinearLayout) mFragmentview.findViewById(R.id.no_result_layout);
			refresh = (RefreshListView) mFragmentview.findViewById(R.id.newstype_content);
			refresh.setOnItemClickListener(this);
			refresh.setOnRefreshListener(this);
			// The no-argument constructor leaves the adapter null, so it is created here, for the
			// catalog kept in the arguments; autoRefresh then loads its items.
			if(contentAdapter == null) {
				if (getArguments() != null) {
					catalogId = getArguments().getInt("INDEX", catalogId);
				}
				contentAdapter = new MainCenterContentAdapter(datas);
			}
			refresh.setAdapter(contentAdapter);
			contentAdapter.notifyDataSetChanged();
			refresh.autoRefresh();
		}
		return mFragmentview;
	}

	@Override
	public void onBerforeLoad() {
			if (!isLoadingData) {
				isLoadingData = true;
			}
	}

	@Override
	public boolean isLoading() {
		return isLoadingData;
	}

	@Override
	public void onFinish(JSONObject response) {
		JsonAdapter json = new JsonAdapter(response);
		// Read before the items, so OnScrollToEnd sees the new value even when this page holds no
		// items.
		hasMore = json.getBoolean("more");
		List<JSONObject> list = prepareItems(json);
		// An empty page changes nothing: on a refresh the old items stay, and the no-result view
		// keeps its state. Example: a refresh bringing 10 items replaces what was shown, and page
		// 1 bringing 10 more appends them after those.
		if (list.size() != 0) {
			//如果是刷新、清空缓存
			if(currentPage == 0) {
				datas.clear();
			}
			no_result_layout.setVisibility(View.GONE);
			datas.addAll(list);
			contentAdapter.notifyDataSetChanged();
		}
		// Runs after every reply, with or without items, ending the list's refresh or load-more
		// state.
		refresh.onRefreshComplete();
		isLoadingData = false;
	}

	/**
	 * Copies the reply's top-level "view" and "media" strings into each item as siteURL and
	 * mediaURL, so each item carries them on its own when it is passed to a detail screen; the
	 * items are changed in place.
	 */
	private List<JSONObject> prepareItems(JsonAdapter json){
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray items = json.getJSONArray("data");
		String view = json.getString("view");
		String media = json.getString("media");
		for(int i = 0 ; i < items.length() ; i++){
			try {
				JSONObject item = items.getJSONObject(i);
				item.put("siteURL", view);
				item.put("mediaURL", media);
				list.add(item);
			} catch (JSONException e) {
				// An entry that is not an object is skipped and the rest are kept.
				continue;
			}
		}
		return list;
	}

	/**
	 * Ends the load like onFinish but keeps the current items; the no-result view shows only when
	 * the list holds nothing at all.
	 */
	@Override
	public void onError() {
		isLoadingData = false;
		// A failed next page is asked for again on the next scroll to the end.
		if (currentPage > 0) {
			// Example: page 3 fails, currentPage drops to 2, and the next scroll asks for page 3
			// again.
			currentPage--;
		}
		if (datas != null && datas.size() > 0) {
			no_result_layout.setVisibility(View.GONE);
			refresh.onRefreshComplete();
		} else {
			no_result_layout.setVisibility(View.VISIBLE);
			refresh.onRefreshComplete();
		}
	}

	/**
	 * Detaches the kept view from its old container, so the next onCreateView can return it and
	 * have it attached again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) mFragmentview.getParent()).removeView(mFragmentview);
	}

	@Override
	public void onRefresh() {
		currentPage = 0;
		// Reset so that a list that had reached its end can page again after a refresh.
		hasMore = true;
		//DataStorage下载完成就调用上面的方法onFinish
		DS.loadCatalogData(catalogId, currentPage,this);
	}

	@Override
	public void onAutoRefresh() {
		onRefresh();
	}

	@Override
	public void OnScrollToEnd() {
		if(hasMore){
			// The page is raised before the reply arrives, and onError lowers it again if the
			// request fails.
			currentPage++;
			DS.loadCatalogData(catalogId, currentPage,this);
		}else{
			refresh.setFooterText("没有更多数据了");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		Log.i(TAG, "position----------" + position);


		// List positions run one ahead of datas, so position 1 opens datas[0]; the header and
		// footer rows open nothing.
		if (position - 1 < 0 || position - 1 >= datas.size()) {
			return;
		}
		JSONObject obj = datas.get(position - 1);
		try {
			// The item's own "view" field picks the screen, not the top-level "view" copied into
			// siteURL: "1" opens ContentMainActivity, "2" opens ShowPicActivity, and any other
			// value does nothing. An item without the field throws, and the exception is only
			// printed.
			String viewType = BaseTools.getString(obj.getString("view"));
			if("1".equals(viewType)){
				goTo(ContentMainActivity.class, obj);
			}else if("2".equals(viewType)){
				goTo(ShowPicActivity.class, obj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void goTo(Class<?> clazz, JSONObject obj){
		Intent intent = new Intent(getActivity(), clazz);
		// The whole item, siteURL and mediaURL included, is passed as one JSON string under the
		// "JSONObject" extra.
		intent.putExtra("JSONObject", obj.toString());
		Log.d(TAG, obj.toString());
		startActivity(intent);

	}

}
