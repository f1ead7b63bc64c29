package com.norrono.maoyule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.norrono.maoyule.data.DataStorageFactory;
import com.norrono.maoyule.data.storage.SqliteDataStorage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URL;
import java.util.concurrent.Callable;

import newsserver.NewsServer;

/** Starts the news server stand-in and waits on the app's background work. */
public class TestSupport {

    /**
     * Mounts external storage, as on a phone, and starts the stand-in on the port of the app's
     * server_root setting, once per JVM.
     */
    public static void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_root)).getPort();
        try {
            NewsServer.start(port, new File("stubs/server/data"));
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
        // the sqlite storage is one object for the whole process; point it at this test's database
        SqliteDataStorage storage = (SqliteDataStorage) DataStorageFactory.getDataStorage("sqlite");
        Field db = SqliteDataStorage.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(storage, MaoyuleApp.getInstance().getSQLiteOpenHelper().getWritableDatabase());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets background work run for a while, then runs what it posted to the main looper. */
    public static void settle(long millis) throws Exception {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the offered update's dialog, confirms it and returns the download's notification. */
    public static Notification confirmOfferedUpdate(Activity activity) throws Exception {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // one task at a time, so the notice is seen before the download's end takes it away
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(nm).getAllNotifications().isEmpty()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            if (main.isIdle()) {
                Thread.sleep(5);
            }
            main.runOneTask();
        }
        return shadowOf(nm).getAllNotifications().get(0);
    }
}
