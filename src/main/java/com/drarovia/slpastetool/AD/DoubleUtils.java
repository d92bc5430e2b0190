package com.drarovia.slpastetool.AD;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.drarovia.slpastetool.Util.ImgUtil;

/**
 * The "double" wallpaper switch: the app's own live wallpaper (DoubleWallpaperService) that
 * draws a saved copy of the user's wallpaper.
 */
public class DoubleUtils {
    private static final String FILE = "DoubleUtils";
    private static final String KEY_PATH = "saveBitmap";
    private static final DoubleUtils ourInstance = new DoubleUtils();

    public static DoubleUtils getInstance() {
        return ourInstance;
    }

    private DoubleUtils() {
    }

    /** Stores the path of the saved wallpaper copy ("" for none). */
    public static void setSaveBitmap(Context context, String path) {
        // apply writes to disk in the background; reads in this process see the new value at once.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY_PATH, path).apply();
    }

    public static String getSaveBitmap(Context context) {
        // The empty string means no copy is saved; the wallpaper then draws black.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY_PATH, "");
    }

    /** Saves a copy of the current wallpaper, then asks the system to set the app's live wallpaper. */
    public void open(Activity activity) {
        try {
            Drawable drawable = WallpaperManager.getInstance(activity).getDrawable();
            if (drawable != null) {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                // Only some drawables report a size; for a value of 0 or less the screen size is
                // used instead.
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : dm.widthPixels;
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : dm.heightPixels;
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // The bounds must match the bitmap, or the drawable draws at whatever bounds it
                // had before.
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(bitmap));
                setSaveBitmap(activity, ImgUtil.saveBitmpToAPPFile(bitmap, "double_wallpaper"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try, so the live wallpaper screen opens even when the copy failed.
        try {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(activity, DoubleWallpaperService.class));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Puts the system's default wallpaper back if the app's one is in use. */
    public void stop() {
        try {
            Context context = MyApp.getContext();
            if (isRunning(context, context.getPackageName())) {
                // clear puts back the system default, not the copy saved by open.
                WallpaperManager.getInstance(context).clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether the current wallpaper is DoubleWallpaperService of package pkg. */
    public boolean isRunning(Context context, String pkg) {
        try {
            WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
            // Package and service class must both match; another wallpaper from the same package
            // does not count.
            return info != null && info.getPackageName().equals(pkg)
                    && DoubleWallpaperService.class.getName().equals(info.getServiceName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
