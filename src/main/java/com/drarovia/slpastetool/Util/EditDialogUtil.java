package com.drarovia.slpastetool.Util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drarovia.slpastetool.AD.MyApp;
import com.drarovia.slpastetool.R;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;

/**
 * A dialog with one text box. Given the application context it is an overlay window (as in
 * LayoutDialogUtil), so it can be shown over other apps.
 */
public class EditDialogUtil {
    private static final EditDialogUtil ourInstance = new EditDialogUtil();
    private Dialog mDialog;

    public static EditDialogUtil getInstance() {
        return ourInstance;
    }

    private EditDialogUtil() {
    }

    /**
     * Shows title, msg (hidden when empty) and the box prefilled with text. Sure hands the box's
     * text to editMethod and closes; an empty box keeps the dialog open.
     *
     * @param singleLine true makes the box one line; false (both callers) lets it keep line breaks
     */
    public void edit(Context context, String title, String msg, String hint, String text,
                     EditMethod editMethod, boolean singleLine) {
        // One dialog at a time: a new call closes the previous one if it is still showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // MyApp is the application, so an application context gets an overlay window; an activity
        // gets a normal dialog.
        final Dialog dialog = context instanceof MyApp
                ? LayoutDialogUtil.createSysDailog(context, R.layout.dialog_edit)
                : LayoutDialogUtil.createDailog(context, R.layout.dialog_edit);
        mDialog = dialog;
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvMsg = dialog.findViewById(R.id.id_msg);
        final EditText etEdit = dialog.findViewById(R.id.id_edit);
        tvTitle.setText(title);
        tvMsg.setText(msg);
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        etEdit.setSingleLine(singleLine);
        etEdit.setHint(hint);
        etEdit.setText(text);
        // Puts the cursor after the prefilled text.
        etEdit.setSelection(etEdit.getText().length());
        if (dialog.getWindow() != null) {
            // Lets the window take the keyboard (an overlay does not by default).
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Opens the keyboard as soon as the window shows.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            String content = etEdit.getText().toString();
            // Whitespace-only counts as empty, but the untrimmed text is what goes to editMethod.
            if (TextUtils.isEmpty(content.trim())) {
                ToastUtil.warning("内容不能为空");
                return;
            }
            // Dismissed before the callback runs, so the callback can open a new dialog.
            dialog.dismiss();
            if (editMethod != null) {
                editMethod.edit(content);
            }
        });
    }

    public interface EditMethod {
        void edit(String text);
    }
}
