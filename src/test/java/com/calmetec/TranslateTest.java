/*
 * Opens the translation screen through MainActivity's mm_fy button and checks two ways in. Typed
 * text is refused with a toast when blank and otherwise translated into t_result. Clipboard text
 * is offered in t_clip as the screen opens and translated on a tap.
 */
package com.calmetec;

import static com.calmetec.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmetec.activity.MainActivity;
import com.calmetec.activity.TranslateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.track();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * setUp builds a fresh MainActivity for each test, so each test's call opens its own
     * TranslateActivity.
     */
    private TranslateActivity open() {
        main.findViewById(R.id.mm_fy).performClick();
        return AppTestSupport.opened(main, TranslateActivity.class);
    }

    @Test
    public void typedTextIsTranslatedAndEmptyTextRefused() {
        TranslateActivity t = open();
        // Nothing was put on the clipboard in this test, so the offer stays hidden.
        assertEquals(View.GONE, t.findViewById(R.id.t_clip).getVisibility());
        EditText content = t.findViewById(R.id.t_content);
        TextView result = t.findViewById(R.id.t_result);
        // Three spaces count as empty input and give the same toast as no text.
        content.setText("   ");
        t.findViewById(R.id.t_trans).performClick();
        assertEquals("请输入要翻译的内容！", ShadowToast.getTextOfLatestToast());

        content.setText("export now");
        t.findViewById(R.id.t_trans).performClick();
        // Only the known word is replaced: "export" becomes its meaning, "now" stays as typed, and
        // the two are joined by a space.
        waitFor(() -> "出口，输出 now".equals(result.getText().toString()));
    }

    @Test
    public void clipboardTextIsOfferedAndTranslatedOnATap() {
        ClipboardManager cmb = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Placed before open() so the clip is already there when the screen starts.
        cmb.setPrimaryClip(ClipData.newPlainText(null, "import"));
        TranslateActivity t = open();
        TextView clip = t.findViewById(R.id.t_clip);
        assertEquals(View.VISIBLE, clip.getVisibility());
        assertEquals("点击此处翻译您剪贴板中的内容：import", clip.getText().toString());
        clip.performClick();
        // One tap hides the offer, copies the clip into t_content and starts the translation
        // without t_trans being pressed.
        assertEquals(View.GONE, clip.getVisibility());
        assertEquals("import", ((EditText) t.findViewById(R.id.t_content)).getText().toString());
        waitFor(() -> "进口，输入".equals(((TextView) t.findViewById(R.id.t_result)).getText().toString()));
    }
}
