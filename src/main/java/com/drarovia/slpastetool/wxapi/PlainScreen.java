package com.drarovia.slpastetool.wxapi;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the simple screens built in code (the wxapi stand-ins, About us, the debug tool): a
 * vertical list with a title, one text line per entry and a 返回 button that finishes the screen.
 */
public class PlainScreen {

    public static LinearLayout show(final Activity activity, String title, String... lines) {
        // 16dp in pixels, e.g. 32 at density 2.0; each text line gets half of it as top padding.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);
        // No lines gives only the title and the button.
        for (String line : lines) {
            TextView text = new TextView(activity);
            text.setText(line);
            text.setTextSize(15);
            text.setPadding(0, pad / 2, 0, 0);
            root.addView(text);
        }
        Button back = new Button(activity);
        back.setText("返回");
        // Finishes the passed activity, as the system back key would.
        back.setOnClickListener(v -> activity.finish());
        root.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Replaces the activity's whole content; the root is returned so callers can add views.
        activity.setContentView(root);
        return root;
    }
}
