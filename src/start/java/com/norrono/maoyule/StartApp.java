/*
 * Runs the launcher screen from start to finish as a single Robolectric test. After
 * TestSupport.setUp, it builds MainActivity through its full start-up and prints the title of
 * every pager page. It then blocks until the first channel's list holds content and prints each
 * JSON row's type and title. Only when the graphicsMode system property is NATIVE does it go on:
 * it pumps the main looper, draws the window's decor view twice into an ARGB bitmap and saves that
 * bitmap as a PNG. Any other mode stops after the text output.
 */
package com.norrono.maoyule;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrono.maoyule.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: starts the news server stand-in, opens the launcher screen under
 * Robolectric, prints its channels and the first channel's rows, and writes target/main-screen.png
 * where Robolectric's native graphics run (the pom turns them on for x86_64).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
        StringBuilder channels = new StringBuilder("Channels:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            channels.append(' ').append(pager.getAdapter().getPageTitle(i));
        }
        System.out.println(channels);

        final ListView list = (ListView) activity.findViewById(R.id.newstype_content);
        // The list holds two rows before any news arrives (MainScreenTest counts them as a header
        // and a footer), so a count above two means the first page has landed; waitUntil blocks
        // until then.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 2);
        System.out.println("Rows of " + pager.getAdapter().getPageTitle(0) + ":");
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows whose item is not a JSONObject are skipped rather than cast, so only news items
            // are printed.
            if (rows.getItem(i) instanceof JSONObject) {
                JSONObject row = (JSONObject) rows.getItem(i);
                System.out.println("  [type " + row.optString("type") + "] " + row.optString("title"));
            }
        }

        // Any graphics mode other than NATIVE ends the run here with a message, and no PNG is
        // written.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("Screen: no picture, Robolectric's native graphics do not run on this platform");
            return;
        }
        // let the screen lay out and the pictures arrive
        for (int i = 0; i < 20; i++) {
            // Each round idles queued main-thread work for 100 ms and then really sleeps 100 ms,
            // about two seconds in all, so work on other threads has time to post its results
            // back.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height, so layout must already have happened in the loop above.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // the first draw starts the pictures' fade-in, the second shows them faded in
        screen.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        // The relative path resolves against the working directory, and its target folder must
        // already exist or the stream constructor throws.
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
