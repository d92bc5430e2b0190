// Replacement of the maker's view library (com.brabevel.yyviewsdklibrary), written from its callers.
package com.brabevel.yyviewsdklibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** One progress dialog at a time, built in code; show and hidden may be called from any thread. */
public class LoadingDialog {
    public enum DialogType {CENTER}

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The dialog currently tracked. It is read and written only inside runnables passed through
     * onMain, so every access runs on the main thread.
     */
    private static Dialog sDialog;

    public static void show(final Activity activity, final DialogType type, final boolean cancelable, final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Closing first means a second show replaces the earlier dialog instead of
                // stacking a new one on top of it.
                dismiss();
                // This check comes after dismiss, so a finishing activity still loses any old
                // dialog but gets no new one.
                if (activity == null || activity.isFinishing()) return;
                // Density turns dp into pixels: at density 3.0 the 20dp padding is 60 px and the
                // 10dp corner is 30 px.
                float dp = activity.getResources().getDisplayMetrics().density;
                LinearLayout box = new LinearLayout(activity);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setGravity(Gravity.CENTER);
                int pad = (int) (20 * dp);
                box.setPadding(pad, pad, pad, pad);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(0xCC000000);
                bg.setCornerRadius(10 * dp);
                box.setBackground(bg);
                box.addView(new ProgressBar(activity));
                if (!TextUtils.isEmpty(msg)) {
                    TextView tv = new TextView(activity);
                    tv.setText(msg);
                    tv.setTextColor(Color.WHITE);
                    tv.setPadding(0, (int) (10 * dp), 0, 0);
                    box.addView(tv);
                }
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(box);
                dialog.setCancelable(cancelable);
                // A touch outside never closes the dialog. When cancelable is true, only the back
                // key can close it.
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                if (window != null) {
                    // The window background is made transparent so that only the rounded dark box
                    // is visible.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setGravity(Gravity.CENTER);
                }
                sDialog = dialog;
                try {
                    dialog.show();
                } catch (Exception e) {
                    // show can throw when the activity's window is already gone. Clearing the
                    // field then stops hidden from acting on a dialog that never appeared.
                    sDialog = null;
                }
            }
        });
    }

    public static void hidden() {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) sDialog.dismiss();
            } catch (Exception ignored) {
                // the owning activity is already gone
            }
            // The field is cleared even when dismiss threw, so the next show starts with nothing
            // tracked.
            sDialog = null;
        }
    }

    private static void onMain(Runnable r) {
        // On the main thread the work runs inline and the dialog exists once show returns. From
        // another thread it is posted, so the call returns before the dialog is built.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}
