// Replacement of the maker's view library (com.brabevel.yyviewsdklibrary), written from its callers.
package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.R;

/**
 * Title bar built in code: back button on the left (attr tbBack, default "返回"), title in the
 * middle (tbTitle) and, only when tbMenu is set, a menu button on the right.
 */
public class TitleBarView extends RelativeLayout {
    private TextView mBack;
    private TextView mTitle;
    private TextView mMenu;
    private onItemClickListener mListener;

    public interface onItemClickListener {
        void onBackClick(View v);

        void onTitleClick(View v);

        void onMenuClick(View v);
    }

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        String title = a.getString(R.styleable.TitleBarView_tbTitle);
        // hasValue tells a missing attribute (default "返回") apart from one given as empty. An
        // empty back text hides the button below.
        String back = a.hasValue(R.styleable.TitleBarView_tbBack) ? a.getString(R.styleable.TitleBarView_tbBack) : "返回";
        String menu = a.getString(R.styleable.TitleBarView_tbMenu);
        a.recycle();
        setMinimumHeight(dp(48));

        mBack = button(back);
        // A fixed 48dp height keeps the tap area full height, whatever the size of the text.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        addView(mBack, lp);
        if (TextUtils.isEmpty(back)) mBack.setVisibility(GONE);

        mTitle = new TextView(context);
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(0xFF333333);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // The title is capped at 3/5 of the screen width so it ellipsizes instead of running under
        // the buttons. On a 1080 px screen that is 648 px, which leaves 216 px on each side.
        mTitle.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 3 / 5);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole bar, not between the buttons, so it stays on screen
        // centre whatever their widths.
        lp.addRule(CENTER_IN_PARENT);
        addView(mTitle, lp);

        // With no tbMenu, mMenu stays null and no right-hand button exists.
        if (!TextUtils.isEmpty(menu)) {
            mMenu = button(menu);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
            lp.addRule(ALIGN_PARENT_END);
            lp.addRule(CENTER_VERTICAL);
            addView(mMenu, lp);
        }

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before setOnItemClickListener are ignored.
                if (mListener == null) return;
                if (v == mBack) mListener.onBackClick(v);
                else if (v == mTitle) mListener.onTitleClick(v);
                else mListener.onMenuClick(v);
            }
        };
        mBack.setOnClickListener(click);
        mTitle.setOnClickListener(click);
        if (mMenu != null) mMenu.setOnClickListener(click);
    }

    private TextView button(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(0xFF333333);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), 0, dp(16), 0);
        return tv;
    }

    private int dp(int v) {
        // Adding 0.5 rounds: 48dp at density 2.625 is 126.0, which becomes 126 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }
}
