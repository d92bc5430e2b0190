package com.brabevel.yycutsdklibrary.SDK;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Opens {@link CutActivity} on an image file; the listener hears the cropped image.
 */
public class YYCutSDK {

    public enum CutShape {Rect}

    public interface OnYYCutListener {
        void result(boolean isSuccess, String path, Bitmap bitmap);
    }

    private static YYCutSDK ourInstance;
    /** Held while the crop screen runs; CutActivity clears it when it answers. */
    static OnYYCutListener sListener;
    private final Context mContext;

    public static synchronized YYCutSDK getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new YYCutSDK(context.getApplicationContext());
        }
        return ourInstance;
    }

    private YYCutSDK(Context context) {
        mContext = context;
    }

    /**
     * @param free  kept for the callers' signature: the selection is always a free rectangle
     * @param shape only {@link CutShape#Rect} exists
     */
    public void cut(String path, boolean free, CutShape shape, OnYYCutListener listener) {
        sListener = listener;
        Intent intent = new Intent(mContext, CutActivity.class);
        intent.putExtra(CutActivity.EXTRA_PATH, path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
