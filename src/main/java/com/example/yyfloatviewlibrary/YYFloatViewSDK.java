/*
 * Keeps one process-wide registry of overlay windows keyed by tag, reached through a single static
 * instance. A Builder collects the start position, float type, content view, listeners and an
 * optional auto-hide delay, and its build() first destroys any window under the same tag, then
 * adds a new YYFloatView with top-left gravity to the window manager and registers it. show and
 * hide only flip the registered view's visibility and leave its window added. destroy removes the
 * window and unregisters it, remembering in mShown whether it was visible. The next build of that
 * tag reuses that state, and a tag with no remembered state starts hidden.
 */
package com.example.yyfloatviewlibrary;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the overlay windows built through {@link #getBulider(Context)}, one per tag.
 */
public class YYFloatViewSDK {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same map and set.
     */
    private static final YYFloatViewSDK ourInstance = new YYFloatViewSDK();
    /**
     * Holds at most one view per tag, because build destroys the earlier entry before it puts the
     * new one.
     */
    private final Map<String, YYFloatView> mViews = new HashMap<>();
    /** Tags whose last destroyed window was shown: the next build of the tag starts shown. */
    private final Set<String> mShown = new HashSet<>();

    public static YYFloatViewSDK getInstance() {
        return ourInstance;
    }

    /**
     * Private, so getInstance's object is the only registry.
     */
    private YYFloatViewSDK() {
    }

    /**
     * Each call returns a fresh Builder, but its build writes into this registry's mViews and
     * mShown.
     */
    public Builder getBulider(Context context) {
        return new Builder(context);
    }

    /**
     * Does nothing for an unknown or destroyed tag.
     */
    public void show(String tag) {
        YYFloatView view = mViews.get(tag);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide(String tag) {
        YYFloatView view = mViews.get(tag);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Removes the window of this tag and forgets it, keeping only whether it was shown. */
    public void destroy(String tag) {
        // remove both fetches and unregisters, so a second destroy of the same tag returns at once
        // and leaves mShown as the first call set it.
        YYFloatView view = mViews.remove(tag);
        if (view == null) {
            return;
        }
        // Example: a window shown, destroyed and rebuilt comes back VISIBLE; one hidden by hide or
        // by its duration comes back GONE.
        if (view.getVisibility() == View.VISIBLE) {
            mShown.add(tag);
        } else {
            mShown.remove(tag);
        }
        // Only a view still attached to its window has a parent, so a detached view is not passed
        // to removeView.
        if (view.getParent() != null) {
            // Uses the view's own context, which is the builder's mContext, so the same window
            // manager that added the view removes it.
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(view);
        }
    }

    public class Builder {
        private final Context mContext;
        private String mTag;
        private int mX, mY;
        /**
         * Move is the default here, and YYFloatView also maps a null type to Move.
         */
        private YYFloatView.FloatType mType = YYFloatView.FloatType.Move;
        private View mView;
        /**
         * Any value not above zero means no automatic hide.
         */
        private int mDuration = -1;
        private YYFloatView.OnMoveListener mMoveListener;
        private YYFloatView.OnViewClickListener mClickListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setStartX(int x) {
            mX = x;
            return this;
        }

        public Builder setStartY(int y) {
            mY = y;
            return this;
        }

        public Builder setFloatType(YYFloatView.FloatType type) {
            mType = type;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        /** Milliseconds until the view hides itself; -1 keeps it until hide or destroy. */
        public Builder setShowDuration(int duration) {
            mDuration = duration;
            return this;
        }

        public Builder setOnMoveListener(YYFloatView.OnMoveListener listener) {
            mMoveListener = listener;
            return this;
        }

        public Builder setOnViewClickListener(YYFloatView.OnViewClickListener listener) {
            mClickListener = listener;
            return this;
        }

        /**
         * Adds the overlay window (replacing one with the same tag) and registers it. It is shown
         * only when the window it replaces, here or by an earlier destroy, was shown.
         */
        public YYFloatView build() {
            // Tears down any earlier window of this tag first, which also records whether that
            // window was visible.
            destroy(mTag);
            // remove reports whether the tag was present and consumes the entry, so the remembered
            // state applies to this build only.
            boolean shown = mShown.remove(mTag);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Top-left gravity makes x and y offsets from the top-left corner, which is what the
            // drag code adds its raw deltas to.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = mX;
            params.y = mY;
            // The view keeps this same params object, so its drags change x and y here and pass it
            // back to updateViewLayout.
            final YYFloatView view = new YYFloatView(mContext, mTag, mView, params, mType, mMoveListener, mClickListener);
            // Visibility is set before the window is added, so a window built hidden is never
            // drawn visible.
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            mViews.put(mTag, view);
            // Only a positive duration schedules the hide, and it fires once even if show was
            // called in the meantime.
            if (mDuration > 0) {
                view.postDelayed(() -> view.setVisibility(View.GONE), mDuration);
            }
            return view;
        }
    }
}
