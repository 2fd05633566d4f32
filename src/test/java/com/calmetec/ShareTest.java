/*
 * Tests the share screen opened from the main menu's invite item. Copying puts the share text on
 * the clipboard, and each share button hands that text and a page to its SDK, whose calls are read
 * back from the log. setUp copies first, so title holds the text that every check compares
 * against.
 */
package com.calmetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;

import com.calmetec.activity.MainActivity;
import com.calmetec.activity.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private ShareActivity share;
    private String title;

    @Before
    public void setUp() {
        AppTestSupport.track();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mr_invite).performClick();
        share = AppTestSupport.opened(main, ShareActivity.class);
        share.findViewById(R.id.s_copy).performClick();
        ClipboardManager cmb = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        title = cmb.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Returns the newest message logged under tag. It fails with an index error if the tag has
     * nothing logged.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.get(items.size() - 1).msg;
    }

    @Test
    public void wechatItemsSendTheWebPageToTheirScene() {
        // Dialog item i must send scene scenes[i]: item 0 sends scene 1, item 1 sends 0, and item
        // 2 sends 2.
        int[] scenes = {1, 0, 2};
        for (int item = 0; item < 3; item++) {
            share.findViewById(R.id.s_wx).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            String sent = lastLog("IWXAPI");
            assertTrue(sent, sent.startsWith("sendReq scene=" + scenes[item] + " transaction=webpage"));
            // The title is sent unchanged, and the description is not empty, since no space
            // follows description=.
            assertTrue(sent, sent.contains(" title=" + title + " description=") && !sent.contains("description= "));
            assertTrue(sent, sent.contains(" url=http://www.wordroot.example/index.php thumb="));
            // The number after the last '=' is the thumbnail field, and it must be positive, so a
            // thumbnail was attached.
            assertTrue(sent, Integer.parseInt(sent.substring(sent.lastIndexOf('=') + 1)) > 0);
        }
    }

    @Test
    public void copyQqAndOneKeyPanelHandOnTheShare() {
        assertTrue(title.endsWith(" http://wordroot.example"));
        assertEquals("已经复制到剪贴板，快发送给小伙伴吧！", ShadowToast.getTextOfLatestToast());

        // s_qq logs one call under the Tencent tag, which ends with the copied title.
        share.findViewById(R.id.s_qq).performClick();
        String sent = lastLog("Tencent");
        assertTrue(sent, sent.startsWith("shareToQQ appId=YOUR_QQ_APP_ID imageUrl=http://www.wordroot.example/uploadfile/newlogoc108.png"
                + " req_type=1 summary="));
        assertTrue(sent, sent.endsWith(" targetUrl=http://www.wordroot.example/index.php title=" + title));

        // s_wb opens a panel titled 分享, whose message is the title followed by the list of
        // platforms.
        share.findViewById(R.id.s_wb).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享", shadowOf(panel).getTitle().toString());
        assertEquals(title + "\n\nSinaWeibo, TencentWeibo, QZone, Wechat, WechatMoments, QQ",
                shadowOf(panel).getMessage().toString());
    }
}
