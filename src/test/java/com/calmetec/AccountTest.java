/*
 * Drives the account screens under Robolectric. The login and register screens check their fields
 * in order and then act on the server's answer. The application restores a stored login at start
 * only while it is recent, and the right-hand menu shows the user and logs them out. Answers
 * arrive on the main looper, so each step after a network click waits with waitFor instead of
 * asserting at once.
 */
package com.calmetec;

import static com.calmetec.AppTestSupport.opened;
import static com.calmetec.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmetec.activity.LoginActivity;
import com.calmetec.activity.MainActivity;
import com.calmetec.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The runner builds CGApplication as the app, so tests read login state and its dao directly.
     */
    private final CGApplication app = (CGApplication) RuntimeEnvironment.getApplication();
    /**
     * The nanoTime suffix gives each test instance a new address, because the shared server keeps
     * its users and refuses an email that is already taken.
     */
    private final String email = "u" + System.nanoTime() + "@example.com";

    @Before
    public void pointTheAppAtTheStandInServer() {
        // Called for its side effect: loading AppTestSupport starts the server and points the app
        // at it before any activity sends a request. The returned list is not needed here.
        AppTestSupport.track();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void loginChecksFieldsAndTheServersAnswer() throws Exception {
        // The account is created by a direct server call, so only the login path goes through the
        // UI.
        AppTestSupport.register(email, "Lily", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mr_avatar).performClick();
        LoginActivity login = opened(main, LoginActivity.class);
        // Runs pending main-looper work so the login screen is laid out before its controls are
        // measured.
        shadowOf(Looper.getMainLooper()).idle();

        Rect shown = new Rect();
        for (int id : new int[] {R.id.l_qqdl, R.id.l_wxdl, R.id.l_rrdl, R.id.l_wbdl}) {
            View control = login.findViewById(id);
            // Each social button must be fully on screen: its visible rectangle is non-empty and
            // as tall as the view, so none is clipped at the xhdpi density set above.
            assertTrue(control.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.height() == control.getHeight());
            // Clears earlier toasts, so the assertion reads the toast from this click only.
            ShadowToast.reset();
            login.findViewById(id).performClick();
            assertEquals("即将推出，敬请期待！", ShadowToast.getTextOfLatestToast());
        }
        login.findViewById(R.id.l_forgot).performClick();
        assertEquals("此功能即将推出，如需找回密码，请联系管理员！", ShadowToast.getTextOfLatestToast());
        // Empty fields are caught before any request, email first and then password, each with its
        // own toast.
        login.findViewById(R.id.l_login_btn).performClick();
        assertEquals("请输入登录名！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.l_email, email);
        login.findViewById(R.id.l_login_btn).performClick();
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

        type(login, R.id.l_password, "wrong");
        login.findViewById(R.id.l_login_btn).performClick();
        // A wrong password does reach the server, and its refusal arrives later as a toast while
        // the screen stays open.
        waitFor(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(app.isLogin());

        type(login, R.id.l_password, "secret");
        login.findViewById(R.id.l_login_btn).performClick();
        // A successful login finishes the screen, so the test waits for that before checking the
        // toast.
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The login is persisted in the dao with the same key the app holds in memory.
        HashMap<String, String> stored = app.dao.getLoginUser();
        assertEquals(email, stored.get("email"));
        assertEquals("Lily", stored.get("username"));
        assertEquals(app.getLoginUserkey(), stored.get("userkey"));

        // A fresh login screen fills in the remembered email but leaves the password empty, and
        // the dao keeps no password.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(email, text(again, R.id.l_email));
        assertEquals("", text(again, R.id.l_password));
        assertNull(app.dao.getEmailAndPassword().get("password"));
    }

    @Test
    public void registerChecksFieldsLogsInAndRefusesATakenEmail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.l_register).performClick();
        RegisterActivity reg = opened(login, RegisterActivity.class);
        reg.findViewById(R.id.r_btn).performClick();
        // The register screen checks email, then password, then username, each before sending
        // anything.
        assertEquals("请输入登录名！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.r_email, email);
        reg.findViewById(R.id.r_btn).performClick();
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.r_password, "pw");
        reg.findViewById(R.id.r_btn).performClick();
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.r_username, "Tom");
        reg.findViewById(R.id.r_btn).performClick();
        // A successful registration also logs the user in, both in memory and in the dao, and
        // closes the screen.
        waitFor(reg::isFinishing);
        assertEquals("Tom", app.getLoginUsername());
        assertEquals("Tom", app.dao.getLoginUser().get("username"));

        // Logs out first, so that the second attempt with the same email is refused by the server
        // and leaves the app logged out.
        app.logout();
        RegisterActivity twice = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(twice, R.id.r_email, email);
        type(twice, R.id.r_password, "pw");
        type(twice, R.id.r_username, "Tom");
        twice.findViewById(R.id.r_btn).performClick();
        waitFor(() -> "该邮箱已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(twice.isFinishing());
        assertFalse(app.isLogin());
    }

    @Test
    public void startRestoresOnlyALoginOfTheLastWeek() {
        app.dao.login("key1", "Ann", email);
        // Calling onCreate again acts as a fresh start, which restores the login just stored.
        app.onCreate();
        assertEquals("Ann", app.getLoginUsername());

        app.logout();
        app.dao.login("key2", "Ann", email);
        // Backdates logintime by 8 days (8 × 24 × 3600 × 1000 = 691,200,000 ms), which is past the
        // week that the test name allows, so the restart must not restore it.
        new com.calmetec.db.OpenHelper(app).getWritableDatabase().execSQL("UPDATE LOGINUSER SET logintime = ?",
                new Object[] {System.currentTimeMillis() - 8L * 24 * 3600 * 1000});
        app.onCreate();
        assertFalse(app.isLogin());
    }

    @Test
    public void rightMenuShowsTheUserAndLogsOut() {
        // Logs in before MainActivity is built, so the right menu reads the logged-in state when
        // it is created.
        app.loginUser(email, "Ann", "key3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = main.findViewById(R.id.mr_username);
        View logout = main.findViewById(R.id.mr_logout);
        assertEquals("Ann", name.getText().toString());
        assertEquals(View.VISIBLE, logout.getVisibility());
        name.performClick();
        assertEquals("当前登录用户为：Ann", ShadowToast.getTextOfLatestToast());

        // Logout clears the dao and the app state and resets the menu. After it, tapping the name
        // opens the login screen instead of showing a toast.
        logout.performClick();
        assertNull(app.dao.getLoginUser());
        assertFalse(app.isLogin());
        assertEquals("点击登录", name.getText().toString());
        assertEquals(View.GONE, logout.getVisibility());
        name.performClick();
        opened(main, LoginActivity.class);
    }
}
