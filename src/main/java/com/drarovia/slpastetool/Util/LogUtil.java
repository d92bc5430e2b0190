/*
 * Writes debug-level log messages only when DebugUtli reports that the app is a debug build.
 */
package com.drarovia.slpastetool.Util;

import android.util.Log;

import com.drarovia.slpastetool.AD.MyApp;

/**
 * Log日志打印工具类
 *
 */
public final class LogUtil {

    public static void d(String tag, String msg) {
        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            Log.d(tag,msg);
        }
    }
}
