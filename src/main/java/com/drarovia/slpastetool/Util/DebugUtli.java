package com.drarovia.slpastetool.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtli {

    /** Whether the app is a debuggable build; false for a null context or on error. */
    public static boolean isDebugVersion(Context context) {
        // Any exception from reading the flags reports not debuggable.
        try {
            return context != null
                    && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
