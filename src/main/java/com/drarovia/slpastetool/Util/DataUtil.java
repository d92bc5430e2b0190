package com.drarovia.slpastetool.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class DataUtil {
    /**
     * File name for every setting; renaming it loses all stored values.
     */
    private static final String FILE = "DataUtil";

    /** Text of the last OCR run, handed from MainActivity to OCRTextActivity. */
    public static String ocrResult;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Last position of the floating ball; xy is "X" or "Y" (defaults 0 and 300). */
    public static int getlocation(Context context, String xy) {
        // The key is "location_" + xy, so any other xy reads its own key with default 0.
        return sp(context).getInt("location_" + xy, "Y".equals(xy) ? 300 : 0);
    }

    public static void setlocation(Context context, int value, String xy) {
        // apply writes to disk in the background; later reads see the new value at once.
        sp(context).edit().putInt("location_" + xy, value).apply();
    }

    /** Ball alpha, 0-100. */
    public static int getAlpha(Context context) {
        // Default 80 when never set.
        return sp(context).getInt("alpha", 80);
    }

    /**
     * Not clamped here; callers keep it within 0-100.
     */
    public static void setAlpha(Context context, int alpha) {
        sp(context).edit().putInt("alpha", alpha).apply();
    }

    /** 0 move, 1 stop, 2 slide. */
    public static int getBallType(Context context) {
        return sp(context).getInt("ballType", 0);
    }

    public static void setBallType(Context context, int type) {
        sp(context).edit().putInt("ballType", type).apply();
    }

    /** True until the first run has written its defaults. */
    public static boolean getFisrtData(Context context) {
        // Defaults to true, so a fresh install or cleared data counts as a first run.
        return sp(context).getBoolean("firstData", true);
    }

    public static void setFisrtData(Context context, boolean first) {
        sp(context).edit().putBoolean("firstData", first).apply();
    }

    public static boolean getShowBall(Context context) {
        return sp(context).getBoolean("showBall", false);
    }

    public static void setShowBall(Context context, boolean show) {
        sp(context).edit().putBoolean("showBall", show).apply();
    }

    /** Whether a saved screenshot is announced to the media scanner. */
    public static boolean getAutoNoticImg(Context context) {
        return sp(context).getBoolean("autoNoticImg", false);
    }

    public static void setAutoNoticImg(Context context, boolean notic) {
        sp(context).edit().putBoolean("autoNoticImg", notic).apply();
    }

    /** Ball width in dp. */
    public static int getSize(Context context) {
        return sp(context).getInt("size", 50);
    }

    public static void setSize(Context context, int size) {
        sp(context).edit().putInt("size", size).apply();
    }

    /** Whether the wallpaper tip was accepted once. */
    public static boolean getShowTip(Context context) {
        return sp(context).getBoolean("showTip", false);
    }

    public static void setShowTip(Context context, boolean show) {
        sp(context).edit().putBoolean("showTip", show).apply();
    }
}
