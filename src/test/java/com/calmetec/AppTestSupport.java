package com.calmetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import dictserver.DictServer;

/** Starts the stand-in server once, points the app at it, and waits for its answers. */
public final class AppTestSupport {
    public static final DictServer SERVER;

    static {
        try {
            // Serves the words in words.json and reports version 2, the value MainScreenTest
            // restores after raising it to 3.
            SERVER = new DictServer(new File("stubs/server/words.json"), 2);
            // Port 0 takes any free port; getBase then carries the chosen one.
            SERVER.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Both API and translation requests go to this server; every test touches this class
        // first, so the properties are set in time.
        System.setProperty("calmetec.api.base", SERVER.getBase());
        System.setProperty("calmetec.translate.base", SERVER.getBase());
    }

    private AppTestSupport() {
    }

    /** Idles the main looper, where Volley delivers, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives the condition at most 10 s before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Volley posts responses to the main looper, which Robolectric runs only when it is
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The pause gives the network threads time to answer between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Collects the address of each request that the app's queue has finished from now on. */
    public static List<String> track() {
        List<String> done = new CopyOnWriteArrayList<String>();
        // Listens on the app's single queue; a request counts once finished, whether it succeeded
        // or failed.
        CGApplication.getRequestQueue().addRequestFinishedListener(request -> done.add(request.getUrl()));
        return done;
    }

    /** Waits until a finished request's address holds the given text. */
    public static void waitForRequest(List<String> done, String part) {
        waitFor(() -> done.stream().anyMatch(url -> url.contains(part)));
    }

    /** Calls the stand-in server directly (a form POST when form is given) and returns its answer. */
    public static JSONObject call(String query, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(SERVER.getBase() + "index.php?app=api&" + query).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            // Writing a body makes the request a POST; the form is sent unencoded, so values must
            // not hold & = or spaces.
            conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a new user on the server and returns its user key. */
    public static String register(String email, String name, String password) throws Exception {
        return call("ac=user&ts=register", "email=" + email + "&username=" + name + "&password=" + password)
                .getJSONObject("data").getString("userkey");
    }

    /** Plays a smooth scroll to its end, as drawing frames would (Robolectric draws none). */
    public static void runScroll(View view) {
        // 100 steps of 20 ms advance 2 s of scroll time, one computeScroll per step.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
    }

    /** Opens the activity that the given one started last, checking its class. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // opened only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
