/*
 * Saves the current clipboard text as a new paste entry, then closes at once. The clipboard is
 * read when the window gains focus rather than in onCreate, since Android 10 and later allow
 * clipboard reads only to the app holding focus. Non-empty text is stored through
 * PasteBeanSqlUtil, the activity finishes, and if it was started with the showMenu extra it then
 * opens the paste list.
 */
package com.drarovia.slpastetool.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.drarovia.slpastetool.Bean.SQL.PasteBean;
import com.drarovia.slpastetool.Bean.SQL.PasteBeanSqlUtil;
import com.drarovia.slpastetool.Util.LayoutDialogUtil;
import com.drarovia.slpastetool.Util.LogUtil;
import com.drarovia.slpastetool.Util.TimeUtils;

public class GetCopyActivity extends BaseActivity {

    private Intent mIntent;
    private boolean mShowMenu;
    private String mImgPath;
    private static final String TAG = "GetCopyActivity00";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Missing extra means false, so the paste list is shown only when the caller asks for it.
        mShowMenu = getIntent().getBooleanExtra("showMenu", false);
    }

    private boolean mFlag = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can be gained more than once, but finish() is called on the first pass, so
        // normally one read happens.
        if (hasFocus) {
            final String result = getCopyText();
            LogUtil.d(TAG, "剪切板内容：" + result);
            // Empty text, including a missing clip or one made only of spaces, adds no entry.
            if (!TextUtils.isEmpty(result)) {
                // The third argument is the count of all saved entries before this insert, e.g. 3
                // existing rows give 3, so new entries get the next position after the existing
                // ones.
                PasteBeanSqlUtil.getInstance().add(new PasteBean(null, result, PasteBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.getCurrentTime(), false));
            }
            finish();
            // The list is opened after finish() is requested, so it appears without this activity
            // behind it.
            if (mShowMenu)
                LayoutDialogUtil.showPasteList();
        }
    }

    //获取剪切板内容
    private String getCopyText() {
        // Stays empty on any failure, which the caller treats as nothing to save.
        String resultText = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null) {
                    // Only the first item of a multi-item clip is read.
                    ClipData.Item item = clip.getItemAt(0);
                    if (item != null) {
                        // All spaces are removed, not just the outer ones, then trim strips other
                        // outer whitespace, e.g. " a b\n" becomes "ab".
                        resultText = item.getText().toString().replace(" ", "").trim();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a refused clipboard read, is logged and leaves the result
            // empty.
            e.printStackTrace();
        }
        return resultText;
    }

}
