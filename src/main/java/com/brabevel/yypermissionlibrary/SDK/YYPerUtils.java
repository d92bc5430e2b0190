// Replacement of the maker's permission library (com.brabevel.yypermissionlibrary), written from its callers.
package com.brabevel.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Overlay / background pop-up permission checks and runtime permission requests. */
public class YYPerUtils {
    /** The vendor app-op of the "background pop-up" permission (MIUI). */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;
    private static final Map<Integer, OnPerListener> PENDING = new HashMap<>();
    private static int sNextId;
    private static Context sContext;

    public interface OnClickResult {
        void result(boolean isOk);
    }

    public static void initContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Whether the app may draw overlay windows. */
    public static boolean hasOp() {
        return sContext != null && Settings.canDrawOverlays(sContext);
    }

    /** Opens the system screen that grants the overlay permission to this app. */
    public static void openOp() {
        if (sContext == null) return;
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + sContext.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether the background pop-up op is allowed; false when it cannot be read. */
    public static boolean hasBgOp() {
        if (sContext == null) return false;
        try {
            AppOpsManager ops = (AppOpsManager) sContext.getSystemService(Context.APP_OPS_SERVICE);
            Method m = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object mode = m.invoke(ops, OP_BACKGROUND_START_ACTIVITY,
                    sContext.getApplicationInfo().uid, sContext.getPackageName());
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Opens the system details screen of the given package. */
    public static void gotoSettingByPackName(Activity activity, String packName) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packName, null));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cameraThree(Activity activity, String purpose, OnPerListener listener) {
        request(activity, purpose, listener, Manifest.permission.CAMERA);
    }

    public static void sdThree(Activity activity, String purpose, OnPerListener listener) {
        request(activity, purpose, listener, storage());
    }

    public static void sdMIThree(Activity activity, String purpose, OnPerListener listener) {
        request(activity, purpose, listener, storage());
    }

    public static void image(Activity activity, String purpose, OnPerListener listener) {
        request(activity, purpose, listener, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String[] storage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Reports at once when everything is granted; otherwise PerActivity shows the purpose and asks
     * the system, and reports when the user has answered.
     */
    private static void request(Activity activity, String purpose, OnPerListener listener, String... perms) {
        if (granted(activity, perms)) {
            if (listener != null) listener.result(true, "权限已开启");
            return;
        }
        int id;
        synchronized (PENDING) {
            id = ++sNextId;
            PENDING.put(id, listener);
        }
        Intent intent = new Intent(activity, PerActivity.class);
        intent.putExtra(PerActivity.EXTRA_ID, id);
        intent.putExtra(PerActivity.EXTRA_PERMS, perms);
        intent.putExtra(PerActivity.EXTRA_PURPOSE, purpose);
        activity.startActivity(intent);
    }

    static boolean granted(Context context, String... perms) {
        for (String p : perms) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Called once by PerActivity with the user's answer. */
    static void report(int id, boolean ok) {
        OnPerListener listener;
        synchronized (PENDING) {
            listener = PENDING.remove(id);
        }
        if (listener != null) listener.result(ok, ok ? "权限已开启" : "权限被拒绝");
    }
}
