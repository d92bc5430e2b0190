package com.brabevel.yychosesdk.SDK;

import android.app.Activity;
import android.content.Intent;

import com.brabevel.yychosesdk.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * Picks images from the system gallery or takes one with the camera, through the transparent
 * {@link ChoseActivity}; the listener hears the resulting file paths.
 */
public class YYChoseSDK {

    public interface OnSelectListener {
        void onResult(ArrayList<Photo> list, boolean isOriginal);

        void onCancel();
    }

    /** Held while the proxy activity runs; ChoseActivity clears it when it answers. */
    static OnSelectListener sListener;
    private final Activity mActivity;

    public static YYChoseSDK getInstance(Activity activity) {
        return new YYChoseSDK(activity);
    }

    private YYChoseSDK(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param showCamera the system picker offers no camera entry here; use {@link #camera}
     * @param count      up to this many images (more than one asks the picker for multiple)
     */
    public void chosePic(boolean showCamera, int count, OnSelectListener listener) {
        start(false, count, listener);
    }

    public void camera(OnSelectListener listener) {
        start(true, 1, listener);
    }

    private void start(boolean camera, int count, OnSelectListener listener) {
        sListener = listener;
        Intent intent = new Intent(mActivity, ChoseActivity.class);
        intent.putExtra(ChoseActivity.EXTRA_CAMERA, camera);
        intent.putExtra(ChoseActivity.EXTRA_COUNT, count);
        mActivity.startActivity(intent);
    }
}
