/*
 * Exercises the data layer directly: the storages from DataStorageFactory, the SQLite cache and
 * its ten-minute freshness, the schema upgrade, saved channel choices, URL joining and the crash
 * handler. Loads report through DataStorageReadListener, and Recorder captures what each one
 * reports. Asynchronous results are awaited with TestSupport.waitUntil, while a fresh cache hit is
 * checked straight after the call because it arrives before the call returns. cachePage plants
 * rows in the news table, and the ConnectivityManager shadow cuts the network to force the cache
 * path.
 */
package com.norrono.maoyule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.norrono.maoyule.bean.ChannelItem;
import com.norrono.maoyule.bean.ChannelManage;
import com.norrono.maoyule.data.DataStorageFactory;
import com.norrono.maoyule.data.DataStorageReadListener;
import com.norrono.maoyule.data.DatabaseHelper;
import com.norrono.maoyule.data.MaoyuleSQLiteOpenHelper;
import com.norrono.maoyule.data.SQLHelper;
import com.norrono.maoyule.data.storage.SqliteDataStorage;
import com.norrono.maoyule.util.BaseTools;
import com.norrono.maoyule.util.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private MaoyuleApp app;
    private SqliteDataStorage sqlite;

    /** Records what a storage reports. */
    static class Recorder implements DataStorageReadListener {
        boolean busy;
        boolean started;
        boolean failed;
        JSONObject data;

        /**
         * Called by the storage when it begins a load, before anything is delivered.
         */
        public void onBerforeLoad() {
            started = true;
        }

        public void onFinish(JSONObject d) {
            data = d;
        }

        public void onError() {
            failed = true;
        }

        public boolean isLoading() {
            return busy;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = MaoyuleApp.getInstance();
        sqlite = (SqliteDataStorage) DataStorageFactory.getDataStorage("sqlite");
    }

    /**
     * Inserts a row directly into the news table with pid 0. update_time is in seconds, so callers
     * subtract their ages from currentTimeMillis() / 1000.
     */
    private void cachePage(int cid, long updateTime, String json) {
        ContentValues cv = new ContentValues();
        cv.put("pid", 0);
        cv.put("cid", cid);
        cv.put("update_time", updateTime);
        cv.put("jsonData", json);
        app.getSQLiteOpenHelper().getWritableDatabase().insert("news", null, cv);
    }

    @Test
    public void networkStorageBringsAPageFromTheServer() throws Exception {
        final Recorder r = new Recorder();
        // The network storage loads category 2, page 0. The server answers with 20 rows, more set
        // to false, and the media root under media.
        DataStorageFactory.getDataStorage("net").loadCatalogData(2, 0, r);
        TestSupport.waitUntil(() -> r.data != null);
        assertEquals(20, r.data.getJSONArray("data").length());
        assertFalse(r.data.getBoolean("more"));
        assertEquals("http://127.0.0.1:18080/maoyule/media/", r.data.getString("media"));
    }

    @Test
    public void errorResponseIsNeitherPassedOnNorStored() throws Exception {
        final Recorder r = new Recorder();
        // Category 99 gets an error response: the listener hears onError and receives no data, and
        // the synchronous read afterwards finds nothing stored.
        sqlite.loadCatalogData(99, 0, r);
        TestSupport.waitUntil(() -> r.failed);
        assertNull(r.data);
        assertNull(sqlite.loadCatalogData(99, 0));
    }

    @Test
    public void freshPageComesFromTheDatabaseWithoutNetwork() throws Exception {
        // A page 60 seconds old is inside the ten-minute window, so even with no network the
        // cached JSON comes back, recognisable by its cached key.
        cachePage(1, System.currentTimeMillis() / 1000 - 60, "{\"data\":[],\"cached\":true}");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Recorder r = new Recorder();
        sqlite.loadCatalogData(1, 0, r);
        // No wait is needed here, because a fresh cache hit calls the listener before
        // loadCatalogData returns.
        assertTrue(r.started);
        assertTrue(r.data.getBoolean("cached"));
    }

    @Test
    public void pageOlderThanTenMinutesIsReloadedAndStored() throws Exception {
        // 601 seconds is one past the 600-second limit, so the page counts as stale and is fetched
        // from the server again.
        cachePage(1, System.currentTimeMillis() / 1000 - 601, "{\"data\":[],\"cached\":true}");
        final Recorder r = new Recorder();
        sqlite.loadCatalogData(1, 0, r);
        TestSupport.waitUntil(() -> r.data != null);
        assertFalse(r.data.has("cached"));
        assertEquals(20, r.data.getJSONArray("data").length());
        assertTrue(r.data.getBoolean("more"));
        // The synchronous read afterwards returns the same JSON the listener got, which shows the
        // reloaded page was written back.
        assertEquals(r.data.toString(), sqlite.loadCatalogData(1, 0).toString());
    }

    @Test
    public void busyListenerSkipsTheLoad() throws Exception {
        Recorder r = new Recorder();
        // When the listener reports isLoading true, the storage neither calls onBerforeLoad nor
        // delivers data, and nothing is cached.
        r.busy = true;
        sqlite.loadCatalogData(1, 0, r);
        // The 300 ms settle gives any stray asynchronous work time to show up before the negative
        // checks run.
        TestSupport.settle(300);
        assertFalse(r.started);
        assertNull(r.data);
        assertNull(sqlite.loadCatalogData(1, 0));
    }

    @Test
    public void fullUrlJoinsARelativeAddressAndKeepsAnAbsoluteOne() {
        // A relative name is joined to a root that lacks a trailing slash with exactly one slash;
        // an absolute URL is returned unchanged.
        assertEquals("http://127.0.0.1:18080/maoyule/media/a.png", Util.getFullUrl("http://127.0.0.1:18080/maoyule/media", "a.png"));
        assertEquals("https://cdn.example/a.png", Util.getFullUrl("http://127.0.0.1:18080/maoyule/media/", "https://cdn.example/a.png"));
    }

    @Test
    public void factoryRefusesAnUnknownStorage() {
        // The factory returns the same instance each time a name is asked for again, and throws
        // InvalidParameterException for an unknown name.
        assertSame(sqlite, DataStorageFactory.getDataStorage("sqlite"));
        assertThrows(InvalidParameterException.class, () -> DataStorageFactory.getDataStorage("file"));
    }

    @Test
    public void upgradeToVersionTwoAddsTheWebviewTable() {
        // A version-1 file is built by hand with the old catalogs and news tables and has no
        // webview table.
        String path = app.getDatabasePath("old.db").getPath();
        app.getDatabasePath("old.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE catalogs (id INTEGER NOT NULL,name TEXT NOT NULL,expire INTEGER NOT NULL,sort INTEGER NOT NULL,hidden INTEGER NOT NULL,flag TEXT,CONSTRAINT UDX_PID_CID UNIQUE (id))");
        old.execSQL("CREATE TABLE news (pid INTEGER NOT NULL, cid INTEGER NOT NULL, update_time INTEGER NOT NULL, jsonData TEXT,CONSTRAINT UDX_PID_CID UNIQUE (pid, cid))");
        old.setVersion(1);
        old.close();

        // Opening the file at version 2 runs the helper's upgrade path, which must create the
        // webview table.
        SQLiteDatabase db = new MaoyuleSQLiteOpenHelper(app, path, null, 2, null).getWritableDatabase();
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name='webview'", null);
        assertEquals(1, c.getCount());
        c.close();
        db.close();

        // saveHTML and searchHTML then run against the app's own storage; an id that was never
        // saved gives null.
        sqlite.saveHTML("42", "<p>saved</p>");
        assertEquals("<p>saved</p>", sqlite.searchHTML("42"));
        assertNull(sqlite.searchHTML("43"));
    }

    @Test
    public void channelsDefaultToTheServersAndKeepASavedChoice() {
        // With no saved choice, the channels come from the server's list: three of them, the first
        // with id 1, and loadId 0 at first.
        List<ChannelItem> channels = ChannelManage.getManage(app.getSQLHelper()).getUserChannel();
        assertEquals(3, channels.size());
        assertEquals(1, channels.get(0).getId());
        assertEquals("头条", channels.get(0).getName());
        assertEquals(0, channels.get(1).getLoadId());

        channels.get(1).setLoadId(1);
        ChannelManage.getManage(app.getSQLHelper()).saveUserChannel(channels);
        // A fresh SQLHelper reads the choice back, so it was persisted and not merely kept in
        // memory; only the changed channel has loadId 1.
        List<ChannelItem> reread = ChannelManage.getManage(new SQLHelper(app)).getUserChannel();
        assertEquals(3, reread.size());
        assertEquals(1, reread.get(1).getLoadId());
        assertEquals(0, reread.get(2).getLoadId());
    }

    @Test
    public void crashIsWrittenToAFileAndARowThenHandedOn() throws Exception {
        // The default handler is swapped for one that records what it receives, and the finally
        // block restores the original so later tests are unaffected.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            // setCrashHandler installs itself over the recording handler. Calling the default
            // handler therefore runs the crash handler, which must pass the same throwable on.
            BaseTools.instance().setCrashHandler(app);
            RuntimeException crash = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, handedOn[0]);
            // Exactly one file under files/crash, and a crash_info row naming that file with
            // isupload 0, show that both records were written.
            File[] logs = new File(app.getFilesDir(), "crash").listFiles();
            assertEquals(1, logs.length);
            Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("select filename, isupload from crash_info", null);
            assertTrue(c.moveToFirst());
            assertEquals(logs[0].getName(), c.getString(0));
            assertEquals("0", c.getString(1));
            c.close();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
