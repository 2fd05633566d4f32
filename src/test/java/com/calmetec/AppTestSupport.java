package com.calmetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.function.BooleanSupplier;

import dictserver.DictServer;

/** Starts the stand-in server once, points the app at it, and waits for its answers. */
public final class AppTestSupport {
    public static final DictServer SERVER;

    static {
        try {
            SERVER = new DictServer(new File("stubs/server/words.json"), 2);
            SERVER.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("calmetec.api.base", SERVER.getBase());
        System.setProperty("calmetec.translate.base", SERVER.getBase());
    }

    private AppTestSupport() {
    }

    /** Idles the main looper, where Volley delivers, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Opens the activity that the given one started last, checking its class. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
