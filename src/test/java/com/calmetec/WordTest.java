/*
 * Checks the word screen, which is reached through MainActivity.searchWord. A word shows its
 * frequency, pronunciation, meanings, sentences and zj text, and "portable" hides the zj section.
 * Choosing a related root loads that root into the same screen as rows of meanings and example
 * words. Adding to the word book first opens login and, once logged in, stores the word on the
 * server. Pronunciation is fetched once into a file and later played from that file.
 */
package com.calmetec;

import static com.calmetec.AppTestSupport.opened;
import static com.calmetec.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetec.activity.LoginActivity;
import com.calmetec.activity.MainActivity;
import com.calmetec.activity.WordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WordTest {
    /**
     * Screen opened by the latest lookUp; view() and text() read from it, so they are only valid
     * after a lookUp.
     */
    private WordActivity word;

    @Before
    public void pointTheAppAtTheStandInServer() {
        AppTestSupport.track();
    }

    /** Looks the word up from the main screen, as the app does. */
    private void lookUp(String w) {
        // Each call builds a new MainActivity, so a second lookUp in one test opens a separate
        // WordActivity and word then refers to that one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.searchWord(w);
        // The word screen starts some time after searchWord returns, so the test waits for a
        // started intent before calling opened.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        word = opened(main, WordActivity.class);
    }

    private TextView view(int id) {
        return word.findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    @Test
    public void wordShowsItsEntryAndHidesTheRootSection() {
        lookUp("export");
        assertEquals("export", text(R.id.w_word));
        assertEquals("4", text(R.id.w_freq));
        assertEquals("[ɪkˈspɔːt]", text(R.id.w_v1));
        // Each meaning is one line of part of speech and translation, with lines joined by a
        // newline.
        assertEquals("v. 出口，输出\nn. 出口商品", text(R.id.w_trans_content));
        // Only the first example sentence is checked: the English line followed by its Chinese
        // line.
        assertTrue(text(R.id.w_sent_content).startsWith("The country exports tea.\n这个国家出口茶叶。"));
        assertEquals("ex 向外 + port 运 → 运出去 → 出口", text(R.id.w_zj_content));
        assertEquals(View.VISIBLE, view(R.id.w_zj_title).getVisibility());
        assertEquals(View.GONE, word.findViewById(R.id.w_list).getVisibility());

        // "portable" hides both the zj title and the zj content, where "export" showed them.
        lookUp("portable");
        assertEquals(View.GONE, view(R.id.w_zj_title).getVisibility());
        assertEquals(View.GONE, view(R.id.w_zj_content).getVisibility());
    }

    @Test
    public void relatedRootOpensFromTheDialogInTheSameScreen() {
        lookUp("export");
        // Each related root gets one line of type, name and meaning; ex comes first and port
        // second, which is why clickOnItem(1) below picks port.
        assertEquals("前缀ex : 向外，出\n词根port : 拿，运", text(R.id.w_fj_content).trim());
        // The returned list is the one filtered below by URLs ending in word=port.
        List<String> done = AppTestSupport.track();
        // chosen twice before the first answer arrives: the second answer replaces the rows
        for (int i = 0; i < 2; i++) {
            view(R.id.w_fj_content).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            assertEquals("正在加载词根port...", ShadowToast.getTextOfLatestToast());
        }
        // Both port answers must have arrived before the rows are read. Six rows, not twelve,
        // shows that the second answer replaced the first rather than adding to it.
        waitFor(() -> done.stream().filter(url -> url.endsWith("word=port")).count() == 2);
        assertEquals("port", text(R.id.w_word));

        assertEquals("词根", text(R.id.w_v1));
        assertTrue(Integer.parseInt(text(R.id.w_freq)) > 42);
        LinearLayout list = word.findViewById(R.id.w_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Each meaning gives a heading row ending in 例如, followed by one "- word translation" row
        // per example: 1+3 for the first meaning and 1+1 for the second make 6.
        String[] rows = {"1.表示 拿，运\n例如", "- export 出口，输出", "- import 进口，输入", "- portable 便携的",
            "2.表示 港口，门\n例如", "- passport 护照"};
        assertEquals(rows.length, list.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) list.getChildAt(i)).getText().toString());
        }
        // Parts that belong only to a word entry are hidden while a root is shown.
        assertEquals(View.GONE, view(R.id.w_trans_content).getVisibility());
        assertEquals(View.GONE, view(R.id.w_fj_content).getVisibility());
        assertEquals(View.GONE, view(R.id.w_voiceen).getVisibility());
    }

    @Test
    public void addToWordBookNeedsLoginAndStoresTheWordOnTheServer() throws Exception {
        lookUp("predict");
        view(R.id.w_add).performClick();
        // Nobody is logged in yet, so the add button leads to the login screen instead of adding.
        opened(word, LoginActivity.class);

        // The System.nanoTime part keeps the address unique, so registering doesn't run into an
        // address used before.
        String key = AppTestSupport.register("add" + System.nanoTime() + "@example.com", "Amy", "pw");
        ((CGApplication) RuntimeEnvironment.getApplication()).loginUser("a@example.com", "Amy", key);
        view(R.id.w_add).performClick();
        waitFor(() -> "已加入生词本".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the word book back with the key and expects predict as its first entry.
        assertEquals("predict", AppTestSupport.call("ac=word&ts=scb&userkey=" + key, null)
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("word"));
    }

    @Test
    public void pronunciationIsDownloadedOnceThenPlayedFromTheCache() throws Exception {
        lookUp("inspect");
        // The cache file sits in the app's external files folder under MP3_PATH and is named after
        // the word with the _uk suffix.
        File cached = new File(word.getExternalFilesDir(CGApplication.MP3_PATH), "inspect_uk.mp3");
        DataSource source = DataSource.toDataSource(cached.getAbsolutePath());
        // Gives ShadowMediaPlayer a 250 ms, no-delay media entry for the file's path; without it
        // the shadow has no info for that source and setting it fails.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(250, 0));
        // A copy-on-write list, so its size can be read while the create listener is adding
        // players.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        view(R.id.w_voiceen).performClick();
        waitFor(() -> players.size() == 1);
        // The first four bytes show that the file holds the downloaded RIFF data.
        assertEquals("RIFF", new String(Files.readAllBytes(cached.toPath()), 0, 4, "US-ASCII"));
        assertEquals(source, players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Overwrites the cache with a marker. After the second tap the marker is still there,
        // which shows no second download happened.
        Files.write(cached.toPath(), "cached".getBytes("US-ASCII"));
        view(R.id.w_voiceen).performClick();
        // Checked without waiting: playing from the cache creates the player before performClick
        // returns.
        assertEquals(2, players.size());
        assertEquals(source, players.get(1).getDataSource());
        assertEquals("cached", new String(Files.readAllBytes(cached.toPath()), "US-ASCII"));
        // Only the _uk file is ever fetched.
        assertFalse(new File(cached.getParentFile(), "inspect_us.mp3").exists());
    }
}
