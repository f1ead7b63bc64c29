package com.norrono.maoyule;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.norrono.maoyule.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void launcherShowsChannelsAndNews() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("头条", pager.getAdapter().getPageTitle(0));
        final ListView list = (ListView) activity.findViewById(R.id.newstype_content);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        assertEquals(22, list.getAdapter().getCount());
    }
}
