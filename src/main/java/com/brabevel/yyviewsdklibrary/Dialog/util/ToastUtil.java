// Replacement of the maker's view library (com.brabevel.yyviewsdklibrary), written from its callers.
package com.brabevel.yyviewsdklibrary.Dialog.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brabevel.yyviewsdklibrary.YYSDK;

/** Toasts through the application given to YYSDK.init; callable from any thread. */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void success(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void warning(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /** Errors stay on screen longer. */
    public static void err(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        final Context ctx = YYSDK.getContext();
        // Before YYSDK.init there is no context, so nothing is shown; a null message is dropped
        // too.
        if (ctx == null || msg == null) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, duration).show();
            }
        };
        // Toasts are made on the main thread: run at once when already there, otherwise post.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}
