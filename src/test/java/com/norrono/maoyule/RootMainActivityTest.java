/*
 * Tests the top-right menu of the MainActivity in this package, which setUp builds fresh along
 * with its more and close icons. openMenu clicks more, takes the newest popup from the
 * application's shadow and asserts that it is showing. The tests then check the close icon, the
 * back key, the version item and the about item. As the menu opens and shuts, more and close swap
 * visibility.
 */
package com.norrono.maoyule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrono.maoyule.activity.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The other version's main screen, started directly. */
@RunWith(RobolectricTestRunner.class)
public class RootMainActivityTest {
    /**
     * Nothing imports a MainActivity, so the name resolves to the class in this package.
     */
    private MainActivity activity;
    private View more;
    private View close;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        more = activity.findViewById(R.id.top_more);
        close = activity.findViewById(R.id.top_close);
    }

    private PopupWindow openMenu() {
        more.performClick();
        // getLatestPopupWindow gives the most recently shown popup, so the call must come right
        // after the click.
        PopupWindow menu = shadowOf(MaoyuleApp.getApp()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void topRightButtonOpensTheMenuAndTheCloseIconClosesIt() {
        PopupWindow menu = openMenu();
        // While the menu is open, more is hidden and close is shown; closing the menu swaps them
        // back.
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertFalse(menu.isShowing());
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void backClosesTheMenu() {
        PopupWindow menu = openMenu();
        // Back with the menu open only closes the menu, and the activity keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isShowing());
        assertEquals(View.VISIBLE, more.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void versionItemShowsTheVersionAndHoldsTheCloseIconUntilOk() {
        PopupWindow menu = openMenu();
        menu.getContentView().findViewById(R.id.version_info).performClick();
        // The version popup is a second window shown over the menu, and close stays disabled until
        // its OK button is pressed.
        PopupWindow version = shadowOf(MaoyuleApp.getApp()).getLatestPopupWindow();
        assertNotSame(menu, version);
        assertEquals("1.0.0", ((TextView) version.getContentView().findViewById(R.id.id_version)).getText().toString());
        assertFalse(close.isEnabled());

        version.getContentView().findViewById(R.id.version_sure).performClick();
        assertFalse(version.isShowing());
        assertTrue(close.isEnabled());
        // Pressing OK closes only the version popup, so the menu is still showing beneath it.
        assertTrue(menu.isShowing());
    }

    @Test
    public void aboutItemOpensTheAboutScreen() {
        openMenu().getContentView().findViewById(R.id.about_us).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckOffersTheNewerVersionWhoseDownloadIsNotified() throws Exception {
        // confirmOfferedUpdate accepts the update dialog this screen shows; the test checks only
        // that it returns a non-null result.
        assertNotNull(TestSupport.confirmOfferedUpdate(activity));
    }
}
