/*
 * Checks that the app runs as CGApplication and that MainActivity's pager holds exactly two pages,
 * DailyFragment then HotFragment. It also checks that the menu button's text uses the bundled icon
 * font.
 */
package com.calmetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;


import com.calmetec.activity.MainActivity;
import com.calmetec.ui.DailyFragment;
import com.calmetec.ui.HotFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void pointTheAppAtTheStandInServer() {
        // Loads AppTestSupport, so the server is running and the app points at it before
        // MainActivity sends its start-up requests.
        AppTestSupport.track();
    }

    @Test
    public void appStartsOnMainScreenWithTwoTabsAndIconFont() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CGApplication);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.id_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof DailyFragment);
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof HotFragment);
        // The shadow records the asset path the typeface was made from, which is how the font is
        // identified here.
        ShadowLegacyTypeface font = Shadow.extract(((TextView) main.findViewById(R.id.m_menu)).getTypeface());
        assertEquals("iconfont/iconfont.ttf", font.getFontDescription().getFamilyName());
    }
}
