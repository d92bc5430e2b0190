// Replacement of the maker's view library (com.brabevel.yyviewsdklibrary), written from its callers.
package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.brabevel.yyviewsdklibrary.R;

/**
 * Settings row built in code: name (ndName), detail (ndDetail) and an arrow, or a SwitchCompat
 * when ndSwitch is true. A click on the row goes to the listener set by setOnClickListener (if
 * any) and then to onItemClick; only a user toggle of the switch calls onChecked.
 */
public class MyNameDetailView extends LinearLayout {
    private TextView mName;
    private TextView mDetail;
    private SwitchCompat mSwitch;
    private onItemClickListener mListener;
    private OnClickListener mClick;
    /**
     * True only while setChecked runs, so the switch listener can skip onChecked for changes made
     * in code.
     */
    private boolean mSilent;

    public interface onItemClickListener {
        void onItemClick(View v);

        void onChecked(boolean isChecked);
    }

    public MyNameDetailView(Context context) {
        this(context, null);
    }

    public MyNameDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNameDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The code-only constructors pass null attrs. The array then holds defaults: null name and
        // detail, and no switch.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyNameDetailView);
        String name = a.getString(R.styleable.MyNameDetailView_ndName);
        String detail = a.getString(R.styleable.MyNameDetailView_ndDetail);
        boolean hasSwitch = a.getBoolean(R.styleable.MyNameDetailView_ndSwitch, false);
        a.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(50));
        // Default padding is applied only when the layout gave no horizontal padding; at density
        // 2.0, dp(16) is 32 px.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) setPadding(dp(16), dp(8), dp(16), dp(8));
        // The theme's selectable background gives touch feedback, and it is used only when the
        // layout set no background.
        if (getBackground() == null) {
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv, true)) {
                setBackgroundResource(tv.resourceId);
            }
        }

        mName = text(name, 15, 0xFF333333);
        addView(mName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mDetail = text(detail, 13, 0xFF999999);
        mDetail.setGravity(Gravity.END);
        mDetail.setPadding(dp(8), 0, dp(8), 0);
        // Width 0 with weight 1 lets the detail text take all the space left between the name and
        // the trailing view. Its END gravity keeps it next to the arrow or switch.
        addView(mDetail, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (hasSwitch) {
            mSwitch = new SwitchCompat(context);
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // This listener fires for user toggles and for setChecked alike, and mSilent
                    // is what tells the two apart.
                    if (!mSilent && mListener != null) mListener.onChecked(isChecked);
                }
            });
            addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        } else {
            // The arrow is shown only on rows without a switch.
            addView(text(">", 16, 0xFF999999), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        // super is called because this class overrides setOnClickListener to store into mClick.
        // Going through the override would only set mClick, and this combined dispatcher would
        // never be installed.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The external listener runs first, then the item listener, and either may be
                // absent.
                if (mClick != null) mClick.onClick(v);
                if (mListener != null) mListener.onItemClick(v);
            }
        });
    }

    private TextView text(String s, int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int v) {
        // Adding 0.5 rounds to the nearest pixel: 50dp at density 1.75 is 87.5, which becomes 88
        // rather than 87.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Kept beside the item listener instead of replacing the row's own click handling. */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mClick = l;
        // The framework setter is bypassed, so this line does its clickable step. Passing null
        // clears mClick, but the row stays clickable.
        setClickable(true);
    }

    public void setDetail(String detail) {
        mDetail.setText(detail);
    }

    /** Moves the switch without calling onChecked. */
    public void setChecked(boolean checked) {
        // On rows built without ndSwitch there is no switch, so this does nothing.
        if (mSwitch == null) return;
        mSilent = true;
        // The change listener runs during this call, so resetting mSilent afterwards affects only
        // later user toggles.
        mSwitch.setChecked(checked);
        mSilent = false;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }
}
