// Replacement of the maker's permission library (com.brabevel.yypermissionlibrary), written from its callers.
package com.brabevel.yypermissionlibrary.SDK;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Transparent proxy that asks the system for runtime permissions. While the system dialog is up,
 * the purpose of the request is shown at the top of the screen. Reports to YYPerUtils and finishes.
 */
public class PerActivity extends Activity {
    static final String EXTRA_ID = "per_id";
    static final String EXTRA_PERMS = "per_perms";
    static final String EXTRA_PURPOSE = "per_purpose";
    private static final int REQUEST = 1001;
    private int mId;
    private boolean mReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getIntent().getIntExtra(EXTRA_ID, 0);
        String[] perms = getIntent().getStringArrayExtra(EXTRA_PERMS);
        String purpose = getIntent().getStringExtra(EXTRA_PURPOSE);
        if (!TextUtils.isEmpty(purpose)) {
            float dp = getResources().getDisplayMetrics().density;
            TextView tip = new TextView(this);
            tip.setText(purpose);
            tip.setTextColor(0xFF333333);
            tip.setTextSize(14);
            tip.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFFFFFFFF);
            bg.setCornerRadius(8 * dp);
            tip.setBackground(bg);
            FrameLayout root = new FrameLayout(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            lp.setMargins((int) (12 * dp), (int) (40 * dp), (int) (12 * dp), 0);
            root.addView(tip, lp);
            setContentView(root);
        }
        if (perms == null || perms.length == 0) {
            finishWith(true);
        } else if (savedInstanceState == null) {
            // After a recreation the system delivers the pending answer to the new instance.
            requestPermissions(perms, REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST) return;
        boolean ok = grantResults.length > 0;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) ok = false;
        }
        finishWith(ok);
    }

    private void finishWith(boolean ok) {
        if (!mReported) {
            mReported = true;
            YYPerUtils.report(mId, ok);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed without an answer (e.g. back pressed): the request counts as refused.
        if (isFinishing() && !mReported) {
            mReported = true;
            YYPerUtils.report(mId, false);
        }
    }
}
