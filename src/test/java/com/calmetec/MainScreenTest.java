/*
 * Tests the main screen against the shared server: the version check at start, word search with
 * its input checks, the network-error toast, the hot tab's grid, the tab headers, and the side
 * menus and bottom bar. Answers arrive on the main looper, so tests wait on toasts, on adapters or
 * on the finished request addresses that track collects. Tests that change the server's version or
 * stop the server restore it in finally, because every test class uses the same server.
 */
package com.calmetec;

import static com.calmetec.AppTestSupport.SERVER;
import static com.calmetec.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetec.activity.MainActivity;
import com.calmetec.activity.WordActivity;
import com.calmetec.ui.SlidingView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private List<String> done;
    private MainActivity main;

    @Before
    public void setUp() {
        // Collects the address of each request that finishes during this test, so a test can wait
        // for a given request.
        done = AppTestSupport.track();
    }

    /**
     * Kept separate from setUp, so a test can change the server before MainActivity sends its
     * start-up requests.
     */
    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void search(String text) {
        ((EditText) main.findViewById(R.id.mm_word)).setText(text);
        main.findViewById(R.id.mm_search).performClick();
    }

    @Test
    public void newerServerVersionOffersTheDownload() {
        // Version 3 is above the server's usual 2, so a dialog appears. It is set back in finally
        // even when the wait fails.
        SERVER.setVersion(3);
        try {
            start();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            SERVER.setVersion(2);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the dialog starts a VIEW intent for the download address.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.dictsite.example/uploadfile/client.apk", view.getDataString());
    }

    @Test
    public void currentServerVersionShowsNoDialog() {
        start();
        // Waits until the version request has finished, so the absence of a dialog means the
        // answer was read, not that it had not arrived.
        AppTestSupport.waitForRequest(done, "ts=version");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void searchOpensAFoundWordAndTellsWhyOtherwise() throws Exception {
        start();
        // Blank input and non-English input are each refused with a toast.
        search("  ");
        assertEquals("请输入查询内容！", ShadowToast.getTextOfLatestToast());
        search("苹果");
        assertEquals("只支持纯英文单词的查询，如需查询中文，请使用翻译功能", ShadowToast.getTextOfLatestToast());
        search("nosuchword");
        // The repeat search, made while the first is still pending, gets the please-wait toast.
        // The not-found toast follows once the answer comes.
        search("nosuchword");
        assertEquals("正在查询请稍候！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "未查到此词，请检查拼写！".equals(ShadowToast.getTextOfLatestToast()));
        search("export");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // A found word opens WordActivity, with the server's JSON for the word in the json extra.
        WordActivity word = AppTestSupport.opened(main, WordActivity.class);
        assertEquals("export", new JSONObject(word.getIntent().getStringExtra("json")).getString("word"));
        assertEquals("export", ((TextView) word.findViewById(R.id.w_word)).getText().toString());
    }

    @Test
    public void unreachableServerGivesTheNetworkToast() throws Exception {
        start();
        AppTestSupport.waitForRequest(done, "ts=version");
        // Both start-up requests finish first, so stopping the server leaves the search as the
        // request that meets it down.
        AppTestSupport.waitForRequest(done, "ts=hot");
        SERVER.stop();
        try {
            search("export");
            waitFor(() -> "无法访问服务器，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarts on the same port, because the app's base address was fixed when
            // AppTestSupport loaded.
            SERVER.start(SERVER.getPort());
        }
    }

    @Test
    public void hotTabListsTheServersHottestRootsAndLooksOneUp() throws Exception {
        start();
        GridView grid = main.findViewById(R.id.th_grid);
        waitFor(() -> grid.getAdapter() != null);
        // Fetches the same 16-item hot list straight from the server. Item i's cigen must equal
        // entry i's name.
        JSONArray hot = AppTestSupport.call("ac=word&ts=hot&num=16", null).getJSONArray("data");
        assertEquals(hot.length(), grid.getAdapter().getCount());
        for (int i = 0; i < hot.length(); i++) {
            assertEquals(hot.getJSONObject(i).getString("name"), ((Map<?, ?>) grid.getAdapter().getItem(i)).get("cigen"));
        }
        // Clicking position 1 looks up that root and opens it in WordActivity.
        grid.performItemClick(null, 1, 1);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        WordActivity root = AppTestSupport.opened(main, WordActivity.class);
        assertEquals(hot.getJSONObject(1).getString("name"), ((TextView) root.findViewById(R.id.w_word)).getText().toString());
    }

    @Test
    public void tabHeadersSwitchPagesMoveTheLineAndColourTheText() {
        start();
        TextView daily = main.findViewById(R.id.m_tv_daily);
        TextView hot = main.findViewById(R.id.m_tv_hot);
        ViewPager pager = main.findViewById(R.id.id_viewpager);
        // The mm_rm header switches to page 1 with a smooth scroll, which runScroll plays to its
        // end.
        main.findViewById(R.id.mm_rm).performClick();
        AppTestSupport.runScroll(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.parseColor("#008000"), hot.getCurrentTextColor());
        assertEquals(Color.BLACK, daily.getCurrentTextColor());
        LinearLayout.LayoutParams line = (LinearLayout.LayoutParams) main.findViewById(R.id.mm_tabline).getLayoutParams();
        // With two tabs, page 1 moves the line over by one tab width, so its left margin equals
        // its width.
        assertEquals(line.width, line.leftMargin);
    }

    private String clickAndTakeStarted(int id) {
        main.findViewById(id).performClick();
        // The short class name is relative to the package, hence the leading dot in the expected
        // values.
        return shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void sideMenusAndBottomBarOpenTheirJobs() {
        // A phone is in touch mode, where the hot grid takes no focus (nor scrolls to it) when it fills.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        start();
        GridView grid = main.findViewById(R.id.th_grid);
        waitFor(() -> grid.getAdapter() != null);
        SlidingView sliding = main.findViewById(R.id.m_sliding);
        // At start the sliding view is scrolled by the left menu's width, so the menu is hidden.
        // m_menu scrolls to 0 to show it and back again.
        int leftWidth = sliding.getScrollX();
        main.findViewById(R.id.m_menu).performClick();
        AppTestSupport.runScroll(sliding);
        assertEquals(0, sliding.getScrollX());
        main.findViewById(R.id.m_menu).performClick();
        AppTestSupport.runScroll(sliding);
        assertEquals(leftWidth, sliding.getScrollX());
        main.findViewById(R.id.m_user).performClick();
        AppTestSupport.runScroll(sliding);
        // m_user scrolls to the far right: the child's width minus the view's width, which is the
        // largest scroll.
        assertEquals(sliding.getChildAt(0).getWidth() - sliding.getWidth(), sliding.getScrollX());

        assertEquals(".activity.ListActivity", clickAndTakeStarted(R.id.ml_dcb));
        assertEquals(".activity.TranslateActivity", clickAndTakeStarted(R.id.ml_fy));
        main.findViewById(R.id.ml_bdc).performClick();
        assertEquals("即将推出，敬请期待", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.mr_feedback).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("即将推出，敬请期待！如有问题请"));
        assertEquals(".activity.ShareActivity", clickAndTakeStarted(R.id.mr_invite));
        main.findViewById(R.id.mm_bdc).performClick();
        assertEquals("即将推出，敬请期待！", ShadowToast.getTextOfLatestToast());
        assertEquals(".activity.ListActivity", clickAndTakeStarted(R.id.mm_scb));
        assertEquals(".activity.TranslateActivity", clickAndTakeStarted(R.id.mm_fy));
    }
}
