/*
 * Shows one catalog's articles in a pull-to-refresh list, first filled in onCreate from the
 * storage's cached first page and then kept current from network pages. Refresh and auto-refresh
 * go back to page 0 and load-more asks for the next page, both through the shared storage with
 * this fragment as listener. onFinish adds to or replaces the datas list the adapter shows, and
 * onError steps the page back. onBerforeLoad sets the loading flag, and onFinish and onError clear
 * it. Tapping a row opens the article or picture screen, chosen by the item's view field.
 */
package com.norrono.maoyule.fragment;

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
import com.norrono.maoyule.util.BaseTools;
import com.norrono.maoyule.util.JsonAdapter;
import com.norrono.maoyule.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * @description 精选页面
 */
public class ChoicenessContentFragment extends BaseNewsFragment implements AdapterView.OnItemClickListener,
        DataStorageReadListener, XListView.IXListViewListener {
    private final static String TAG = ChoicenessContentFragment.class.getName();

    private MainCenterContentAdapter contentAdapter;
    private View mFragmentview;
    private XListView refresh;
    private LinearLayout no_result_layout;
    /**
     * Page last asked for. 0 is the first page; the number goes up on load-more and back down when
     * a later page fails.
     */
    private int currentPage;
    private boolean isLoadingData = false;
    private boolean hasMore = true;
    /**
     * The adapter is built from this list, which is only changed in place and never reassigned.
     */
    private List<JSONObject> datas = new ArrayList<JSONObject>();
    /**
     * Catalog whose pages are loaded; it stays 1 until onCreate reads the INDEX argument.
     */
    private int catalogId = 1;
    private GifImageView gif;
    private GifDrawable drawable;

    /**
     * Static, so every instance of this fragment shares one sqlite-backed storage.
     */
    private static final DataStorage DS = DataStorageFactory.getDataStorage("sqlite");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            catalogId = bundle.getInt("INDEX");
            Log.i(TAG, catalogId + "");
            // Synchronous read of cached page 0 that fills the list before any network answer;
            // with no cache the list stays empty and onResume starts a refresh.
            JSONObject cachedPage = DS.loadCatalogData(catalogId, 0);
            if (cachedPage != null) {
                JsonAdapter dataAdapter = new JsonAdapter(cachedPage);
                List<JSONObject> items = prepareItems(dataAdapter);
                Log.i(TAG, items.toString());
                if (items.size() > 0) {
                    datas.addAll(items);
                }
            }
            // The adapter is made here only when arguments are present; refreshAdapter makes one
            // later if it is still missing.
            contentAdapter = new MainCenterContentAdapter(datas);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so later calls return the same view; onDestroyView
        // detaches it from its old parent.
        if (mFragmentview == null) {
            mFragmentview = inflater.inflate(R.layout.newstype_choicess_news_content, container, false);
            gif = (GifImageView) mFragmentview.findViewById(R.id.load_img);
            drawable = (GifDrawable)gif.getDrawable();
            no_result_layout = (LinearLayout) mFragmentview.findViewById(R.id.no_result_layout);
            refresh = (XListView) mFragmentview.findViewById(R.id.newstype_content);
            refresh.setOnItemClickListener(this);
            refresh.setXListViewListener(this);
            // Both branches hide the loading animation here; onResume decides whether to show it
            // again.
            if (datas != null && datas.size() > 0) {
                gif.setVisibility(View.GONE);
                drawable.stop();
                no_result_layout.setVisibility(View.GONE);
            } else {
                gif.setVisibility(View.GONE);
                drawable.stop();
            }
            refresh.setPullLoadEnable(true);
            refresh.setAdapter(contentAdapter);
        }
        return mFragmentview;
    }
    @Override
    public void onResume() {
        super.onResume();
        no_result_layout.setVisibility(View.GONE);
        // With items, the list just redraws; when empty, it shows the animation and asks the list
        // to refresh itself.
        if (datas != null && datas.size() > 0) {
            gif.setVisibility(View.GONE);
            drawable.stop();
            refreshAdapter();
        } else {
            gif.setVisibility(View.VISIBLE);
            drawable.start();
            refresh.autoRefresh();
        }
    }

    @Override
    public void onBerforeLoad() {
        // Marks a load in progress; isLoading reports it until onFinish or onError clears it.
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
        drawable.stop();
        gif.setVisibility(View.GONE);
        no_result_layout.setVisibility(View.GONE);
            JsonAdapter dataAdapter = new JsonAdapter(response);
            // The response's more flag decides whether onLoadMore asks for another page.
            hasMore = dataAdapter.getBoolean("more");
            List<JSONObject> items = prepareItems(dataAdapter);

            // Old items are dropped only when page 0 brings new ones, so an empty refresh keeps
            // what is shown. Example: 20 cached items and a refresh of 10 leave 10, and a next
            // page of 10 then makes 20.
            if (0 != items.size()) {
                if (0 == currentPage) {
                    datas.clear();
                }
            }
            datas.addAll(items);
            refreshAdapter();
            // Stops both pull indicators and stamps the refresh time.
            onLoad();
        isLoadingData = false;
    }

    private void refreshAdapter() {
        if (contentAdapter == null) {
            contentAdapter = new MainCenterContentAdapter(datas);
        }
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the page's top-level view and media roots into every article as siteURL and mediaURL,
     * so each item carries its own link roots; entries that cannot be read as JSON objects are
     * skipped.
     */
    private List<JSONObject> prepareItems(JsonAdapter adapter) {
        List<JSONObject> items = new ArrayList<JSONObject>();

        // Prepare the list view array
        JSONArray articles = adapter.getJSONArray("data");
        String siteURL = adapter.getString("view");
        String mediaURL = adapter.getString("media");
        for (int i = 0; i < articles.length(); i++) {
            try {
                JSONObject obj = articles.getJSONObject(i);
                obj.put("siteURL", siteURL);
                obj.put("mediaURL", mediaURL);
                items.add(obj);
            } catch (JSONException e) {

            }
        }
        return items;
    }

    @Override
    public void onError() {
        isLoadingData = false;
        // A failed next page is asked for again on the next load-more.
        if (currentPage > 0) {
            currentPage--;
        }
        drawable.stop();
        gif.setVisibility(View.GONE);
        // The empty-result layout appears only when there is nothing to display.
        if (datas != null && datas.size() > 0) {
            no_result_layout.setVisibility(View.GONE);
        } else {
            no_result_layout.setVisibility(View.VISIBLE);
        }
        onLoad();
    }

    @Override
    public void onDestroyView() {
        // The kept view has to leave its old container, because a view that still has a parent
        // cannot be added to a new one when onCreateView returns it again.
        super.onDestroyView();
        ((ViewGroup) mFragmentview.getParent()).removeView(mFragmentview);
    }

    @Override
    public void onRefresh() {
        // Page 0 makes onFinish clear the old items once the response brings new ones; pull-to-load
        // comes back with hasMore.
        currentPage = 0;
        hasMore = true;
        refresh.setPullLoadEnable(true);
        DS.loadCatalogData(catalogId, currentPage, this);
    }

    @Override
    public void onAutoRefresh() {
        onRefresh();
    }

    /**
     * Called after each success or failure so the list's header and footer stop spinning.
     */
    public void onLoad() {
        refresh.stopRefresh();
        refresh.stopLoadMore();
        refresh.setRefreshTime();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Log.i(TAG, "position----------" + position);

        try {
            // position 0 is the list header
            if (position - 1 >= 0 && position - 1 < datas.size()) {
                JSONObject jsonObj = datas.get(position - 1);
                // The item's own view field picks the screen: 1 opens the article and 2 opens the
                // picture viewer. Any other value does nothing, and an item without the field is
                // logged and ignored.
                String type = BaseTools.getString(jsonObj.getString("view"));
                if ("1".equals(type)) {
                    goTo(ContentMainActivity.class, jsonObj);
                } else if ("2".equals(type)) {
                    goTo(ShowPicActivity.class, jsonObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private void goTo(Class<?> activity,JSONObject obj){
        // The whole item goes along as a JSON string under the JSONObject extra.
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("JSONObject", obj.toString());
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // hasMore comes from the last response; once it is false, pulling up turns load-more off
        // instead of asking again. Example: after page 1 reports more, the next pull asks for page
        // 2.
        if (hasMore) {
            currentPage++;
            DS.loadCatalogData(catalogId, currentPage, this);
        } else {
            refresh.setPullLoadEnable(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
