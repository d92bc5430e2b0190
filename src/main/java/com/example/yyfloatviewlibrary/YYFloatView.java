package com.example.yyfloatviewlibrary;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The root of one overlay window: holds the caller's view and moves its own window on drags.
 * A touch that stays within the touch slop is a tap and goes to the click listener.
 */
public class YYFloatView extends FrameLayout {

    /** Move: dragged freely. Stop: stays where it is put. Slid: dragged, then settles on the nearer side edge. */
    public enum FloatType {Move, Stop, Slid}

    public interface OnMoveListener {
        void onMove(int x, int y);
    }

    public interface OnViewClickListener {
        void onClick(String tag, View view);
    }

    final String mTag;
    final View mView;
    final WindowManager.LayoutParams mParams;
    private final WindowManager mWindowManager;
    private final FloatType mType;
    private final OnMoveListener mMoveListener;
    private final OnViewClickListener mClickListener;
    private final int mSlop;
    private float mDownX, mDownY;
    private int mStartX, mStartY;
    private boolean mDragging;

    YYFloatView(Context context, String tag, View view, WindowManager.LayoutParams params, FloatType type,
                OnMoveListener moveListener, OnViewClickListener clickListener) {
        super(context);
        mTag = tag;
        mView = view;
        mParams = params;
        mType = type == null ? FloatType.Move : type;
        mMoveListener = moveListener;
        mClickListener = clickListener;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (view != null) {
            addView(view);
        }
    }

    /** Takes every touch of the window, so children of the caller's view never consume it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Measured from the last ACTION_DOWN. On ACTION_DOWN itself they come from the previous
        // gesture and are not used.
        float dx = event.getRawX() - mDownX;
        float dy = event.getRawY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = mParams.x;
                mStartY = mParams.y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the pointer is a slop away from the down point, the gesture stays a drag
                // even if it comes back inside the slop.
                if (!mDragging && Math.hypot(dx, dy) >= mSlop) {
                    mDragging = true;
                }
                // A Stop window still counts as dragged, so the release is not a tap, but the
                // window does not move.
                if (mDragging && mType != FloatType.Stop) {
                    // Offsets from the window position at down, so rounding never builds up.
                    // Example: start x 100, pointer moved 12.6 px, window goes to 113.
                    moveTo(mStartX + Math.round(dx), mStartY + Math.round(dy));
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs both conditions: never became a drag, and released within the slop.
                if (!mDragging && Math.hypot(dx, dy) < mSlop) {
                    if (mClickListener != null) {
                        mClickListener.onClick(mTag, mView);
                    }
                } else if (mType == FloatType.Slid) {
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // Snaps by the window's centre against half the screen width. Example: screen
                    // 1080, view 100 wide: at x 400 the centre is 450 < 540, so x becomes 0; at x
                    // 600 it becomes 980.
                    moveTo(mParams.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth(), mParams.y);
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the gesture with neither a click nor a snap.
                mDragging = false;
                break;
        }
        return true;
    }

    private void moveTo(int x, int y) {
        mParams.x = x;
        mParams.y = y;
        // The window root's parent is its ViewRootImpl while the window manager holds it.
        if (getParent() != null) {
            mWindowManager.updateViewLayout(this, mParams);
        }
        // Called even when the window is not attached, after the params already hold the new
        // position.
        if (mMoveListener != null) {
            mMoveListener.onMove(x, y);
        }
    }
}
