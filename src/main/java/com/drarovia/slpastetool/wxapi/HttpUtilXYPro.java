package com.drarovia.slpastetool.wxapi;

import android.os.Handler;
import android.os.Looper;

import com.drarovia.slpastetool.AD.OnBasicListener;

/**
 * Stand-in for the account server: no account server is part of this build, so the stored session
 * is taken as it is. Results are reported on the main thread.
 */
public class HttpUtilXYPro {

    private static final HttpUtilXYPro INSTANCE = new HttpUtilXYPro();
    /**
     * volatile so a test thread's write is seen by the next call.
     */
    private static volatile boolean sReportExpired;

    public static HttpUtilXYPro getInstance() {
        return INSTANCE;
    }

    /**
     * Test-only switch: while on, each findUserBean call reports the session expired. Nothing in
     * the app calls it.
     */
    public static void setReportExpiredForTest(boolean expired) {
        sReportExpired = expired;
    }

    /**
     * Reports result(true, ...) and offline false; with the test switch on, clears the stored
     * session and reports result(false, ...) and offline true.
     */
    public void findUserBean(final OnBasicListener listener, final OnOffLine onOffLine) {
        // Read once at call time, so a later switch does not change a result already posted.
        final boolean expired = sReportExpired;
        // Always posted, even from the main thread, so results never arrive inside the call.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (expired) {
                // The session is cleared before the listeners run, so they already see the
                // signed-out state.
                YYPaySDK.getInstance().loginOut();
            }
            if (listener != null) {
                listener.result(!expired, expired ? "登录信息已过期" : "账号信息以本机保存为准");
            }
            if (onOffLine != null) {
                onOffLine.result(expired);
            }
        });
    }

    public interface OnOffLine {
        void result(boolean isOffLine);
    }
}
