package com.drarovia.slpastetool.AD;

import android.content.Context;

/**
 * Stand-in for the ad SDK: it shows no ad and reports every ad as finished at once. It also
 * holds the web host of the agreement pages and the app's version name.
 */
public class ADSDK {
    /** GDT mode hides the login and account rows; off here. */
    public static boolean mIsGDT = false;
    /** Web host of /server.html and /private.html (only loaded in a WebView). */
    public static String HOST = "http://203.0.113.10:9078";
    /** The app's version name, read in init. */
    public static String nowCheckVersion = "1.0";

    private static final ADSDK ourInstance = new ADSDK();
    private Context mContext;

    public static ADSDK getInstance() {
        return ourInstance;
    }

    private ADSDK() {
    }

    public void init(Context context) {
        // The application context, so the singleton never holds an activity.
        mContext = context.getApplicationContext();
        try {
            String name = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            // versionName can be null; the "1.0" default then stays.
            if (name != null) {
                nowCheckVersion = name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows no ad; the listener hears result(true) at once. The flag is not used. */
    public void showAD(Context context, boolean flag, OnADFinishListener onADFinishListener) {
        if (onADFinishListener != null) {
            // Called synchronously, before showAD returns.
            onADFinishListener.result(true);
        }
    }

    public interface OnADFinishListener {
        void result(boolean finish);
    }
}
