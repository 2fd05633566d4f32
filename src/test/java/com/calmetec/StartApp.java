/*
 * Builds MainActivity under Robolectric with native rendering at xhdpi, then prints the base
 * address of AppTestSupport.SERVER, the text of every on-screen TextView, and the cigen entry of
 * each th_grid adapter item. It also saves the rendered window as a PNG. Nothing is asserted: the
 * only condition is the wait for the grid's adapter.
 */
package com.calmetec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calmetec.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.FileOutputStream;

/**
 * The start command (see README): runs the app from its manifest against the stand-in server,
 * prints what the main screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + AppTestSupport.SERVER.getBase());
        // Set before the activity is built, so its views are created in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // window has a laid-out decor view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.th_grid);
        // grid is looked up only once, so if the layout has no th_grid this condition can never
        // hold.
        AppTestSupport.waitFor(() -> grid != null && grid.getAdapter() != null);
        View root = main.getWindow().getDecorView();
        System.out.println("Main screen shows:");
        print(root);
        StringBuilder hot = new StringBuilder("Hot roots tab (from the server):");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter item is cast to a Map, so an item of another type throws
            // ClassCastException here.
            hot.append(' ').append(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("cigen"));
        }
        System.out.println(hot);
        // Uses the decor view's laid-out size; createBitmap throws if either side is zero.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // FileOutputStream does not create folders, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    /**
     * Walks the view tree depth first. A TextView, including EditText and Button, is printed only
     * while part of it is visible on screen, and other leaf views print nothing.
     */
    private static void print(View v) {
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            TextView tv = (TextView) v;
            // An empty field prints its hint instead; if it has no hint either, the word null is
            // printed.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            System.out.println("  " + text);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
