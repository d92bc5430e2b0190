package com.drarovia.slpastetool;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarovia.slpastetool.AD.MyApp;
import com.drarovia.slpastetool.Activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does, as a debug build, and reads what its views show. */
public final class TestSupport {

    private TestSupport() {
    }

    public static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /** Marks the app debuggable before MainActivity is created, as the start command does. */
    public static void debugBuild() {
        // Set on the shared ApplicationInfo, so it has to run before MainActivity is built for the
        // activity to see it.
        app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    public static ActivityController<MainActivity> launchMain() {
        debugBuild();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() does not give the window focus, so focus is reported by hand; idle() then runs
        // what the focus handling posted.
        controller.get().onWindowFocusChanged(true);
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper on for a while (animations, delayed posts). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Draws frames for a while, so that animations driven from draw (a drawer's slide) run on. */
    public static void frames(View root, long millis) {
        // The +1 avoids a zero-size bitmap, which createBitmap rejects, as for a root that was
        // never laid out.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(root.getWidth() + 1, root.getHeight() + 1, android.graphics.Bitmap.Config.ARGB_8888));
        // One 16 ms frame per step: millis 100 draws 7 frames, at 0, 16, ... 96.
        for (long t = 0; t < millis; t += 16) {
            idleFor(16);
            root.draw(canvas);
        }
    }

    /** Waits for work that ends on the main thread (background threads, server answers). */
    public static void idleUntil(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        // This is real time, not the looper's clock, because background threads run in real time.
        // On timeout the method returns without throwing.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // Runs what was posted just before done turned true.
        idle();
    }

    /** The text of every shown TextView under root, in layout order. */
    public static List<String> visibleText(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The first shown view under root whose text equals text. */
    public static View findByText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findByText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
