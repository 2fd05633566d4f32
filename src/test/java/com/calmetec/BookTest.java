/*
 * Tests the word book and its card view. Without a login the book sends the user to the login
 * screen, and it closes if they come back still logged out. With a login it lists the server's
 * words, opens one, and deletes one after a confirm dialog. The card tests step through pages and
 * play the flip animation by hand, because Robolectric draws no frames, reading which face's text
 * shows before and after half way.
 */
package com.calmetec;

import static com.calmetec.AppTestSupport.opened;
import static com.calmetec.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetec.activity.CardActivity;
import com.calmetec.activity.ListActivity;
import com.calmetec.activity.LoginActivity;
import com.calmetec.activity.MainActivity;
import com.calmetec.activity.WordActivity;
import com.calmetec.ui.RotateAnimation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookTest {
    /**
     * Built fresh for each test in setUp, so the activities each test opens start from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Called for its side effect of loading AppTestSupport, so the server runs before
        // MainActivity starts.
        AppTestSupport.track();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A logged-in user whose book on the server holds export and predict; opens the word book. */
    private ListActivity openBook() throws Exception {
        // A new address per call gives each test its own user, whose book holds only the words
        // added below.
        String key = AppTestSupport.register("book" + System.nanoTime() + "@example.com", "Ben", "pw");
        for (String w : new String[] {"export", "predict"}) {
            // The words are added straight on the server, so the book's content is known: export
            // and then predict.
            AppTestSupport.call("ac=word&ts=scbaddword", "userkey=" + key + "&word=" + w);
        }
        ((CGApplication) RuntimeEnvironment.getApplication()).loginUser("b@example.com", "Ben", key);
        main.findViewById(R.id.mm_scb).performClick();
        ListActivity book = opened(main, ListActivity.class);
        ListView list = book.findViewById(R.id.ls_list);
        // The adapter is set only once the server's list arrives, so its presence marks that the
        // list has loaded.
        waitFor(() -> list.getAdapter() != null);
        return book;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bookAsksForLoginAndClosesWhenTheUserComesBackWithout() {
        main.findViewById(R.id.mm_scb).performClick();
        // Keeps the controller, not only the activity, so the test can drive the book's lifecycle
        // afterwards.
        ActivityController<ListActivity> book = Robolectric.buildActivity(ListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        opened(book.get(), LoginActivity.class);
        assertFalse(book.get().isFinishing());
        // Pausing and resuming stands for coming back from the login screen without logging in,
        // which must close the book.
        book.pause().resume();
        assertTrue(book.get().isFinishing());
    }

    @Test
    public void bookListsOpensAndDeletesWords() throws Exception {
        ListActivity book = openBook();
        ListView list = book.findViewById(R.id.ls_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("export", ((TextView) row.findViewById(R.id.ils_word)).getText().toString());
        // A word's meaning lines are joined with line breaks in the row's translation text.
        assertEquals("v. 出口，输出\nn. 出口商品", ((TextView) row.findViewById(R.id.ils_tran)).getText().toString());

        // Position 1 is predict. The word is fetched before its screen starts, hence the wait.
        list.performItemClick(null, 1, 1);
        waitFor(() -> shadowOf(book).peekNextStartedActivity() != null);
        assertEquals("predict", text(opened(book, WordActivity.class), R.id.w_word));

        // Calls the long-click listener directly. Confirming deletes the word on the server, and
        // then the list shrinks to one row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("从单词本中删除这个单词?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已从生词本删除".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> list.getAdapter().getCount() == 1);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("predict", ((TextView) row.findViewById(R.id.ils_word)).getText().toString());
        // After the delete, the card screen gets the one remaining word, so it shows page 1/1.
        book.findViewById(R.id.ls_card).performClick();
        CardActivity cards = opened(book, CardActivity.class);
        assertEquals("1/1", text(cards, R.id.c_page));
        assertEquals("predict", text(cards, R.id.c_word));
    }

    @Test
    public void cardsStepThroughTheBook() throws Exception {
        ListActivity book = openBook();
        book.findViewById(R.id.ls_card).performClick();
        CardActivity cards = opened(book, CardActivity.class);
        // On the first card there is no previous word, so its label reads the placeholder and the
        // prev button is disabled.
        assertEquals("1/2", text(cards, R.id.c_page));
        assertEquals("无", text(cards, R.id.c_prevword));
        assertEquals("predict", text(cards, R.id.c_nextword));
        assertFalse(cards.findViewById(R.id.c_prev).isEnabled());
        assertEquals("export", text(cards, R.id.c_word));

        // Next moves to card 2/2, where the roles swap: next is disabled and prev is enabled.
        cards.findViewById(R.id.c_next).performClick();
        assertEquals("2/2", text(cards, R.id.c_page));
        assertEquals("export", text(cards, R.id.c_prevword));
        assertEquals("无", text(cards, R.id.c_nextword));
        assertFalse(cards.findViewById(R.id.c_next).isEnabled());
        assertTrue(cards.findViewById(R.id.c_prev).isEnabled());
        assertEquals("predict", text(cards, R.id.c_word));
    }

    /** Plays the card's flip up to the given share of its time. */
    private static void flipTo(View card, long start, double share) {
        // The animation takes absolute times. For a start of 1000 and a share of 0.7, it is given
        // 1000 + 600 × 0.7 = 1420 ms.
        card.getAnimation().getTransformation(start + (long) (RotateAnimation.DURATION * share), new Transformation());
    }

    @Test
    public void cardFlipsToItsBackPastHalfWayAndQueriesTheWord() throws Exception {
        ListActivity book = openBook();
        book.findViewById(R.id.ls_card).performClick();
        CardActivity cards = opened(book, CardActivity.class);
        View card = cards.findViewById(R.id.c_card);

        card.performClick();
        Animation flip = card.getAnimation();
        assertTrue(flip instanceof RotateAnimation);
        // The first call at 1000 fixes the start time, so the later calls are measured from it.
        flip.getTransformation(1000, new Transformation());
        flipTo(card, 1000, 0.3);
        // Before half way the front still shows, so the back's text is not filled in yet.
        assertEquals("", text(cards, R.id.c_pos));
        // Past half way the back shows the word with its pronunciation, its meanings and its
        // example sentences.
        flipTo(card, 1000, 0.7);
        assertEquals("export   [ɪkˈspɔːt]", text(cards, R.id.c_word));
        assertEquals("v. 出口，输出 n. 出口商品", text(cards, R.id.c_pos));
        assertEquals("The country exports tea.\n这个国家出口茶叶。\nExports rose this year.\n今年出口增长了。",
                text(cards, R.id.c_pron));

        // A second click flips back. Starting it at 5000 keeps it well after the first flip's 600
        // ms.
        card.performClick();
        card.getAnimation().getTransformation(5000, new Transformation());
        flipTo(card, 5000, 0.7);
        assertEquals("export", text(cards, R.id.c_word));
        assertEquals("[ɪkˈspɔːt]", text(cards, R.id.c_pron));

        // The query button fetches the word before opening its screen, hence the wait.
        cards.findViewById(R.id.c_query).performClick();
        waitFor(() -> shadowOf(cards).peekNextStartedActivity() != null);
        assertEquals("export", text(opened(cards, WordActivity.class), R.id.w_word));
    }
}
