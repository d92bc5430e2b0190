// Replacement of the maker's permission library (com.brabevel.yypermissionlibrary), written from its callers.
package com.brabevel.yypermissionlibrary.SDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

/**
 * A message dialog with one button. The button reports true; a cancel (back, outside touch)
 * reports false. Shown from a non-Activity context it is an overlay window, which needs the
 * overlay permission; when it cannot be shown, false is reported.
 */
public class YYTip {
    private static final YYTip INSTANCE = new YYTip();

    public static YYTip getInstance() {
        return INSTANCE;
    }

    public void showMsgTip(Context context, String msg, String button, boolean cancelable, final YYPerUtils.OnClickResult onClickResult) {
        boolean overlay = !(context instanceof Activity);
        try {
            AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                    .setMessage(msg)
                    .setCancelable(cancelable)
                    .setPositiveButton(button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                            if (onClickResult != null) onClickResult.result(true);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            if (onClickResult != null) onClickResult.result(false);
                        }
                    })
                    .create();
            Window window = dialog.getWindow();
            if (overlay && window != null) window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            if (onClickResult != null) onClickResult.result(false);
        }
    }
}
