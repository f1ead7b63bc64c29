/*
 * Drives MainActivity through its channel pager, news list, paging, offline failures, row and
 * carousel taps, update offer, back key and recommend ad. launch builds the activity and finds the
 * list. launchWithNews also waits until more than twenty rows show, that is, the header, the
 * footer and page 0's twenty items. Network loss is simulated through the ConnectivityManager
 * shadow, and screens the activity starts are read back with getNextStartedActivity.
 */
package com.norrono.maoyule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norrono.maoyule.activity.ContentMainActivity;
import com.norrono.maoyule.activity.MainActivity;
import com.norrono.maoyule.activity.ShowPicActivity;
import com.norrono.maoyule.bean.ChannelItem;
import com.norrono.maoyule.bean.ChannelManage;
import com.norrono.maoyule.util.AdvertisementUtil;
import com.norrono.maoyule.view.XListView;
import com.norrono.maoyule.widget.ViewHolder;
import com.norrono.maoyule.widget.ViewHolderCarousel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so a test can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private void launch() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.newstype_content);
    }

    private void launchWithNews() throws Exception {
        launch();
        // The count only exceeds 20 once page 0 has landed, since an empty list already has a
        // header and a footer.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 20);
    }

    @Test
    public void launcherShowsTheChannelsAndEveryKindOfRow() throws Exception {
        launchWithNews();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("头条", pager.getAdapter().getPageTitle(0));
        assertEquals("影视", pager.getAdapter().getPageTitle(2));
        // header, page 0's twenty articles, footer
        assertEquals(22, list.getAdapter().getCount());
        Set<String> types = new HashSet<String>();
        // Positions 1 to 20 skip the header at 0 and the footer at 21. Each row's ViewHolder type
        // must match its item's type, and together the rows must cover types 1 to 4.
        for (int i = 1; i <= 20; i++) {
            View row = list.getAdapter().getView(i, null, list);
            types.add(((ViewHolder) row.getTag()).getType());
            assertEquals(((JSONObject) list.getAdapter().getItem(i)).getString("type"), ((ViewHolder) row.getTag()).getType());
        }
        assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3", "4")), types);
        assertEquals(View.GONE, activity.findViewById(R.id.load_img).getVisibility());

        // a row whose label was hidden (no flag) shows it again for a flagged item
        View unflagged = list.getAdapter().getView(4, null, list);
        assertEquals(View.GONE, unflagged.findViewById(R.id.flag).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(3, unflagged, list).findViewById(R.id.flag).getVisibility());
    }

    @Test
    public void loadMoreAppendsPageTwoThenStops() throws Exception {
        launchWithNews();
        // Selecting the last row, the footer, loads the next page. The result of 28 rows is the
        // header, 20 items, 6 more and the footer, so position 26 holds the 26th item.
        list.setSelection(list.getAdapter().getCount() - 1);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 28);
        assertEquals("头条新闻第26条", ((JSONObject) list.getAdapter().getItem(26)).getString("title"));

        View footer = activity.findViewById(R.id.xlistview_footer_content);
        // Selecting the end a second time finds nothing more, so the footer hides and the list
        // does not grow.
        list.setSelection(list.getAdapter().getCount() - 1);
        TestSupport.waitUntil(() -> footer.getVisibility() == View.GONE);
        assertEquals(28, list.getAdapter().getCount());

        // a refresh (page 0 from the cache) brings loading more back
        ((XListView) list).autoRefresh();
        assertEquals(22, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 28);
    }

    @Test
    public void loadMoreThatFailedOfflineLoadsTheSamePageNextTime() throws Exception {
        launchWithNews();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The current NetworkInfo is kept so it can be restored. With no active network, the
        // footer click loads nothing and the count stays at 22.
        shadowOf(cm).setActiveNetworkInfo(null);
        View footer = activity.findViewById(R.id.xlistview_footer_content);
        footer.performClick();
        assertEquals(22, list.getAdapter().getCount());

        shadowOf(cm).setActiveNetworkInfo(network);
        footer.performClick();
        // Once the network is back, the same next page is requested. Position 21 holds the 21st
        // item, so the failed attempt did not advance the page number.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 28);
        assertEquals("头条新闻第21条", ((JSONObject) list.getAdapter().getItem(21)).getString("title"));
    }

    @Test
    public void failedLoadWithNothingShownShowsNoResult() throws Exception {
        // The only saved channel is id 99, which DataLayerTest shows the server answers with an
        // error, so the first load fails with nothing to show.
        ChannelManage.getManage(MaoyuleApp.getApp().getSQLHelper())
                .saveUserChannel(Arrays.asList(new ChannelItem(99, "未知", 1, 0)));
        launch();
        final View noResult = activity.findViewById(R.id.no_result_layout);
        TestSupport.waitUntil(() -> noResult.getVisibility() == View.VISIBLE);
        // Only the header and footer remain, which makes two rows.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void tappingARowOpensTheArticleOrThePictureSet() throws Exception {
        launchWithNews();
        // Position 2 is an article and opens ContentMainActivity with the item as JSON, siteURL
        // included; position 5 is a picture set and opens ShowPicActivity.
        list.performItemClick(null, 2, 2);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentMainActivity.class.getName(), article.getComponent().getClassName());
        JSONObject item = new JSONObject(article.getStringExtra("JSONObject"));
        assertEquals("1002", item.getString("id"));
        assertEquals("http://127.0.0.1:18080/maoyule/view/", item.getString("siteURL"));

        list.performItemClick(null, 5, 5);
        Intent set = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPicActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("1005", new JSONObject(set.getStringExtra("JSONObject")).getString("id"));
    }

    @Test
    public void tappingACarouselPageOpensItsItem() throws Exception {
        launchWithNews();
        View row = list.getAdapter().getView(1, null, list);
        ViewHolderCarousel holder = (ViewHolderCarousel) row.getTag();
        // Page 1 of the carousel is selected, and then a down and an up 1 px apart reach the pager
        // as a tap. The tap opens the picture screen for that page's item, id 192.
        holder.pager.setCurrentItem(1);
        long now = SystemClock.uptimeMillis();
        holder.pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        holder.pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 51, 50, 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("192", new JSONObject(started.getStringExtra("JSONObject")).getString("id"));
    }

    @Test
    public void carouselRowRefilledWithFewerItemsStartsAgainAtItsFirstPage() throws Exception {
        launchWithNews();
        // getChildAt(1) is the attached row at position 1, so its view can be handed back to the
        // adapter for reuse.
        View row = list.getChildAt(1);
        ViewHolderCarousel holder = (ViewHolderCarousel) row.getTag();
        holder.pager.setCurrentItem(2);
        JSONObject carousel = (JSONObject) list.getAdapter().getItem(1);
        JSONArray items = carousel.getJSONArray("items");
        // The carousel item is cut to two entries in place while the pager sits on page 2, which
        // is past the new end.
        carousel.put("items", new JSONArray().put(items.get(0)).put(items.get(1)));

        // Rebinding must return the same view and reset the pager to page 0; moving to page 1 then
        // shows the second entry's title.
        assertSame(row, list.getAdapter().getView(1, row, list));
        assertEquals(0, holder.pager.getCurrentItem());
        holder.pager.setCurrentItem(1);
        assertEquals(items.getJSONObject(1).getString("title"), holder.title.getText().toString());
    }

    @Test
    public void offeredUpdateShowsTheDialogAndItsDownloadIsNotInstalledUnsigned() throws Exception {
        launch();
        // confirmOfferedUpdate accepts the offered update, and its result must carry a small icon.
        // The test then waits for maoyule1.1.0.apk to be non-empty in external storage. After a
        // further settle, no activity has been started to install it, and the recommend button is
        // visible.
        assertNotNull(TestSupport.confirmOfferedUpdate(activity).getSmallIcon());
        TestSupport.waitUntil(() -> new java.io.File(android.os.Environment.getExternalStorageDirectory(), "maoyule1.1.0.apk").length() > 0);
        TestSupport.settle(200);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_app_list).getVisibility());
    }

    @Test
    public void noNewerVersionShowsNoDialog() throws Exception {
        // Raising the installed versionName to 1.1.0 leaves nothing newer to offer, so no alert
        // dialog is ever created.
        shadowOf(MaoyuleApp.getApp().getPackageManager())
                .getInternalMutablePackageInfo(MaoyuleApp.getApp().getPackageName()).versionName = "1.1.0";
        launchWithNews();
        TestSupport.settle(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void oneBackPressShowsTheHint() throws Exception {
        launch();
        // A single back press shows the hint toast and does not finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recommendButtonShowsTheAdUntilTheScreenCloses() throws Exception {
        launch();
        activity.findViewById(R.id.bt_app_list).performClick();
        assertTrue(AdvertisementUtil.getRecommendAd().isShowing());
        // Taking the screen through pause, stop and destroy must dismiss the ad that
        // getRecommendAd returns.
        controller.pause().stop().destroy();
        assertFalse(AdvertisementUtil.getRecommendAd().isShowing());
    }
}
