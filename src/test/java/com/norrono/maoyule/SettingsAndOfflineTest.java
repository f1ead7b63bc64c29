package com.norrono.maoyule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrono.maoyule.activity.AboutActivity;
import com.norrono.maoyule.activity.CollectActivity;
import com.norrono.maoyule.activity.OfflineReadActivity;
import com.norrono.maoyule.activity.SettingActivity;
import com.norrono.maoyule.bean.ChannelItem;
import com.norrono.maoyule.bean.ChannelManage;
import com.norrono.maoyule.data.DataStorageFactory;
import com.norrono.maoyule.data.SQLHelper;
import com.norrono.maoyule.data.storage.SqliteDataStorage;
import com.norrono.maoyule.util.SaveBitmap;
import com.norrono.maoyule.widget.SettingItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndOfflineTest {
    private MaoyuleApp app;
    private SqliteDataStorage sqlite;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = MaoyuleApp.getApp();
        sqlite = (SqliteDataStorage) DataStorageFactory.getDataStorage("sqlite");
    }

    private static String rightText(SettingActivity activity, int row) {
        return ((SettingItemView) activity.findViewById(row)).getmIdRigthView().getText().toString();
    }

    @Test
    public void settingsShowCacheSizeAndVersionAndClearingEmptiesTheCache() throws Exception {
        File cache = new File(SaveBitmap.getCachePath());
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "maoyule_media_red"));
        out.write(new byte[1536]);
        out.close();

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.50K", rightText(activity, R.id.id_clearCache));
        assertEquals("V 1.0.0", rightText(activity, R.id.id_currentVersion));

        activity.findViewById(R.id.id_clearCache).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> true);
        assertEquals(0, cache.listFiles().length);
        assertEquals("0.00B", rightText(activity, R.id.id_clearCache));
    }

    @Test
    public void settingsOpenWithoutExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("V 1.0.0", rightText(activity, R.id.id_currentVersion));
    }

    @Test
    public void aboutRowOpensTheAboutScreen() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.id_aboutUs).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.head_text)).getText().toString());
        assertEquals("V 1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void loginPictureOpensTheDialogWhosePlatformButtonSignsIn() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.login_pic).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.id_qqLogin).performClick();
        assertEquals(app.getString(R.string.accredit_exception), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    private void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    private void cacheOldNews() {
        ContentValues cv = new ContentValues();
        cv.put("pid", 0);
        cv.put("cid", 3);
        cv.put("update_time", System.currentTimeMillis() / 1000);
        cv.put("jsonData", "{\"data\":[]}");
        app.getSQLiteOpenHelper().getWritableDatabase().insert("news", null, cv);
    }

    private int newsRows(int cid) {
        Cursor c = app.getSQLiteOpenHelper().getReadableDatabase()
                .rawQuery("select pid from news where cid = ?", new String[]{String.valueOf(cid)});
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Opens offline reading, chooses the second channel and taps start. */
    private OfflineReadActivity startOffline() {
        cacheOldNews();
        OfflineReadActivity activity = Robolectric.buildActivity(OfflineReadActivity.class).setup().get();
        ListView channels = (ListView) activity.findViewById(R.id.offine_type);
        assertEquals(3, channels.getChildCount());
        channels.getChildAt(1).findViewById(R.id.settings_id_toggleBtn).performClick();
        activity.findViewById(R.id.load).performClick();
        return activity;
    }

    @Test
    public void offlineOnWifiSavesTheChosenChannelsArticlesAndImages() throws Exception {
        setWifi(true);
        File stale = new File(SaveBitmap.getCachePath(), "maoyule_media_old");
        stale.getParentFile().mkdirs();
        stale.createNewFile();
        OfflineReadActivity activity = startOffline();
        assertEquals(app.getString(R.string.offine_load_stop), ((Button) activity.findViewById(R.id.load)).getText().toString());
        assertEquals(0, newsRows(3));
        assertFalse(stale.exists());

        final ProgressBar progress = (ProgressBar) activity.findViewById(R.id.id_offlinePBar);
        TestSupport.waitUntil(() -> progress.getProgress() == 100);

        // article 2002's picture address ends in a query string
        String html = sqlite.searchHTML("2002");
        String local = "file:///" + SaveBitmap.getCachePath() + "/maoyule_media_";
        assertTrue(html, html.contains("<img src=\"" + local));
        assertFalse(html.contains("http://127.0.0.1:18080/maoyule/media/"));
        int start = html.indexOf(local) + "file:///".length();
        String image = html.substring(start, html.indexOf('"', start));
        assertTrue(new File(image).isFile());
        assertNotNull(sqlite.searchHTML("2020"));
        assertNull(sqlite.searchHTML("1002"));
        assertEquals(1, ChannelManage.getManage(new SQLHelper(app)).getUserChannel().get(1).getLoadId());
    }

    @Test
    public void aChannelTheServerRefusesDoesNotHoldBackTheImages() throws Exception {
        setWifi(true);
        List<ChannelItem> channels = ChannelManage.getManage(app.getSQLHelper()).getUserChannel();
        channels.get(1).setLoadId(1);
        channels.add(new ChannelItem(99, "未知", 4, 1));
        OfflineReadActivity activity = Robolectric.buildActivity(OfflineReadActivity.class).setup().get();
        activity.findViewById(R.id.load).performClick();
        final ProgressBar progress = (ProgressBar) activity.findViewById(R.id.id_offlinePBar);
        TestSupport.waitUntil(() -> progress.getProgress() == 100);
    }

    @Test
    public void stopCancelsTheImageDownloads() throws Exception {
        setWifi(true);
        OfflineReadActivity activity = startOffline();
        final ProgressBar progress = (ProgressBar) activity.findViewById(R.id.id_offlinePBar);
        TestSupport.waitUntil(() -> progress.getProgress() > 0);
        activity.findViewById(R.id.load).performClick();
        assertEquals(app.getString(R.string.offine_load_start), ((Button) activity.findViewById(R.id.load)).getText().toString());
        int stoppedAt = progress.getProgress();
        TestSupport.settle(1000);
        assertEquals(stoppedAt, progress.getProgress());
        assertTrue(stoppedAt < 100);
    }

    @Test
    public void offlineWithoutWifiDownloadsNothing() throws Exception {
        setWifi(false);
        startOffline();
        TestSupport.settle(500);
        assertEquals(1, newsRows(3));
        assertNull(sqlite.searchHTML("2002"));
    }

    @Test
    public void collectionScreenOpensWithItsTitleAndLoadingAnimation() throws Exception {
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        assertEquals("我的收藏", ((TextView) activity.findViewById(R.id.head_text)).getText().toString());
        assertTrue(((GifDrawable) ((GifImageView) activity.findViewById(R.id.load_img)).getDrawable()).isRunning());
        assertEquals(0, ((ListView) activity.findViewById(R.id.xl_collect_content)).getAdapter().getCount()
                - 2);
    }
}
