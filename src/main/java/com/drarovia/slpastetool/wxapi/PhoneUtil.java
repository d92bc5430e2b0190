package com.drarovia.slpastetool.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import com.drarovia.slpastetool.AD.MyApp;

import java.util.UUID;

/**
 * Device and app facts. getIMEI is a stand-in for the device id: it does not read the real IMEI but
 * returns a random UUID-based id made once for this install and kept in SharedPreferences.
 */
public class PhoneUtil {

    private static final String SP_NAME = "phone_util";
    private static final String KEY_DEV_ID = "dev_id";

    /** The stable id of this install, created on the first call. */
    public static synchronized String getIMEI(Context context) {
        // synchronized so two first calls in one process cannot make two ids.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEV_ID, "");
        if (TextUtils.isEmpty(id)) {
            // 32 hex characters: the UUID without its four dashes.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit, not apply, so the id is on disk before it is returned.
            sp.edit().putString(KEY_DEV_ID, id).commit();
        }
        return id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersion() {
        return getAPPVersionName();
    }

    /** The app's versionName, or "" when it cannot be read. */
    public static String getAPPVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The app's versionCode as text, or "" when it cannot be read. */
    public static String getAPPVersion() {
        PackageInfo info = packageInfo();
        // PackageInfoCompat gives the long version code on every API level.
        return info == null ? "" : String.valueOf(PackageInfoCompat.getLongVersionCode(info));
    }

    private static PackageInfo packageInfo() {
        try {
            Context context = MyApp.getContext();
            // Flags 0: only the basic fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
