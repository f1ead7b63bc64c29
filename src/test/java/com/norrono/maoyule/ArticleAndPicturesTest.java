/*
 * Checks the article screen and the picture-set screen. Each is opened with an Intent from
 * itemIntent that carries a list item as JSON text under the extra "JSONObject". The article tests
 * look at what reaches the WebView, either the page URL or the saved HTML, and at the share popup
 * and the service it posts to. The picture tests wait for the set to load, then use the pager and
 * synthetic touches to check the counter, the share image and the visibility of both bars. The
 * field helper reads private members of the social service objects by reflection.
 */
package com.norrono.maoyule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrono.maoyule.activity.ContentMainActivity;
import com.norrono.maoyule.activity.ShowPicActivity;
import com.norrono.maoyule.data.DataStorageFactory;
import com.norrono.maoyule.data.storage.SqliteDataStorage;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleAndPicturesTest {
    /**
     * Every item gets this root as siteURL, and an article's expected URL is this root followed by
     * the item id.
     */
    private static final String VIEW_ROOT = "http://127.0.0.1:18080/maoyule/view/";

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** An item as the lists hand it on: the page's roots copied in. */
    private static Intent itemIntent(Class<?> screen, String id) throws Exception {
        // The id is also built into the title, and in the article tests into the expected URL: for
        // example, id 1002 gives VIEW_ROOT + "1002". img is relative and is expected to be joined
        // onto mediaURL.
        JSONObject item = new JSONObject().put("id", id).put("title", "新闻" + id).put("desc", "摘要")
                .put("img", "red.png").put("siteURL", VIEW_ROOT).put("mediaURL", "http://127.0.0.1:18080/maoyule/media/");
        // The item travels as its toString() text, so each screen must parse it back into JSON.
        return new Intent(MaoyuleApp.getApp(), screen).putExtra("JSONObject", item.toString());
    }

    @Test
    public void articleOpensThePageForItsId() throws Exception {
        ContentMainActivity activity = Robolectric.buildActivity(ContentMainActivity.class,
                itemIntent(ContentMainActivity.class, "1002")).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        assertEquals(VIEW_ROOT + "1002", shadowOf(web).getLastLoadedUrl());
        assertEquals("新闻1002", ((TextView) activity.findViewById(R.id.head_text)).getText().toString());
    }

    @Test
    public void withoutNetworkTheArticleShowsTheSavedCopy() throws Exception {
        ((SqliteDataStorage) DataStorageFactory.getDataStorage("sqlite")).saveHTML("1003", "<p>离线副本</p>");
        shadowOf((ConnectivityManager) MaoyuleApp.getApp().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ContentMainActivity activity = Robolectric.buildActivity(ContentMainActivity.class,
                itemIntent(ContentMainActivity.class, "1003")).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        // No URL is loaded at all; the saved HTML reaches the WebView through loadDataWithBaseURL
        // instead.
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals("<p>离线副本</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void shareIconOpensTheShareMenuWhoseWeiboItemShares() throws Exception {
        ContentMainActivity activity = Robolectric.buildActivity(ContentMainActivity.class,
                itemIntent(ContentMainActivity.class, "1004")).setup().get();
        activity.findViewById(R.id.iv_operation).performClick();
        // The popup is taken from the application's shadow because the test holds no reference to
        // it.
        PopupWindow menu = shadowOf(MaoyuleApp.getApp()).getLatestPopupWindow();
        assertTrue(menu.isShowing());

        menu.getContentView().findViewById(R.id.share_to_weibo).performClick();
        // Choosing the Weibo item dismisses the menu; the posted platform is SINA, and the shared
        // text ends with the article's URL.
        assertFalse(menu.isShowing());
        UMSocialService social = UMServiceFactory.getUMSocialService("com.umeng.share");
        assertEquals(SHARE_MEDIA.SINA, social.getPostedPlatform());
        assertTrue(social.getShareContent().endsWith(VIEW_ROOT + "1004"));
    }

    /**
     * A tap is a down and an up at the same point, with x 100 and the given y.
     */
    private static void tap(ShowPicActivity activity, float y) {
        touch(activity, y, 100, y);
    }

    /**
     * The down is at (100, y) and the up at (upX, upY), 50 ms later with the same down time; both
     * go through the activity's dispatchTouchEvent so its own touch handling sees them.
     */
    private static void touch(ShowPicActivity activity, float y, float upX, float upY) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    /** A private field of the social stand-in, from the class that declares it. */
    private static Object field(Object owner, Class<?> declaring, String name) throws Exception {
        // getDeclaredField searches only the named class, so the caller must pass the declaring
        // class, not the owner's runtime class.
        Field f = declaring.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void pictureSetShowsOnePagePerPictureWithACounterAndTapsToggleTheBars() throws Exception {
        ShowPicActivity activity = Robolectric.buildActivity(ShowPicActivity.class,
                itemIntent(ShowPicActivity.class, "1005")).setup().get();
        final TextView counter = (TextView) activity.findViewById(R.id.page_text);
        // The counter reads 1/4 only once the set has loaded, so waiting for it also waits for the
        // four pages.
        TestSupport.waitUntil(() -> "1/4".equals(counter.getText().toString()));
        assertEquals("头条新闻第5条", ((TextView) activity.findViewById(R.id.pic_news_title)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());

        // Selecting index 2 updates the counter at once to 3/4, which is the index plus one over
        // the page count.
        pager.setCurrentItem(2);
        assertEquals("3/4", counter.getText().toString());

        // the QQ Zone share carries the item's picture
        Object qzone = null;
        // The last QZoneShareContent in the list is kept. If there is none, qzone stays null and
        // the nested field read below fails.
        for (Object media : (List<?>) field(UMServiceFactory.getUMSocialService("com.umeng.share"), UMSocialService.class, "shareMedia")) {
            qzone = media instanceof QZoneShareContent ? media : qzone;
        }
        assertEquals("http://127.0.0.1:18080/maoyule/media/red.png",
                field(field(qzone, BaseShareContent.class, "shareImage"), UMImage.class, "url"));

        View top = activity.findViewById(R.id.top_menu);
        View bottom = activity.findViewById(R.id.layout_desc);
        // Touches land 50 px below the top bar's height, so they fall under the bar rather than on
        // it.
        float belowTopBar = top.getHeight() + 50;
        // A move of 200 px in x and 1 px in y between the down and the up counts as a swipe, not a
        // tap, so the bars stay visible.
        touch(activity, belowTopBar, 300, belowTopBar + 1);
        assertEquals(View.VISIBLE, top.getVisibility());
        // Two real taps in a row first hide both bars and then show them again.
        tap(activity, belowTopBar);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        tap(activity, belowTopBar);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }

    @Test
    public void pictureScreenWithoutTheItemRequestsNothing() throws Exception {
        ShowPicActivity activity = Robolectric.buildActivity(ShowPicActivity.class).setup().get();
        // With no item extra, the screen is given 200 ms of settling. A dialog exists afterwards
        // but must not be showing, and the pager must have no adapter.
        TestSupport.settle(200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter());
    }
}
