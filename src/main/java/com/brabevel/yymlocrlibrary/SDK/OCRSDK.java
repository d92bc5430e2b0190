/*
 * Runs text recognition on a Bitmap with ML Kit's Chinese recognizer through one shared instance,
 * and reports the outcome to a callback supplied by the caller. Both public methods follow the
 * same path. They create the recognizer client lazily, wrap the bitmap with rotation 0 and start
 * an asynchronous process call. They then answer through the callback and recycle the bitmap,
 * whether the call succeeds, fails or throws synchronously. ocrByText hands back only the
 * recognized text, while ocrByLocation also turns the recognized blocks into a LocationTextBean
 * list by a fastjson round trip. Because the bitmap is recycled afterwards, callers must not draw
 * or reuse it once the callback has returned.
 */
package com.brabevel.yymlocrlibrary.SDK;

import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;

import java.util.List;

/**
 * Describe:文本识别工具类
 */

public class OCRSDK {

    private static final String TAG = "OCRSDK";
    /**
     * Created on the first ocrByText or ocrByLocation call and then reused by both, so the client
     * is built once per process rather than once per image.
     */
    private TextRecognizer mRecognizer;
    /**
     * Built eagerly when the class loads; with the constructor private, getInstance is the only
     * way to reach it.
     */
    private static final OCRSDK ourInstance = new OCRSDK();

    public static OCRSDK getInstance() {
        return ourInstance;
    }

    private OCRSDK() {
    }

    /**
     * 根据文本信息获取文本
     * @param bitmap
     * @param onOcrResultListener
     */
    public void ocrByText(final Bitmap bitmap, final OnOcrListener onOcrResultListener) {
        // Catches synchronous failures, such as from client creation or InputImage.fromBitmap, and
        // reports them through the same callback and recycle step as an asynchronous failure.
        try {
            if (mRecognizer == null) {
                mRecognizer = TextRecognition.getClient(new ChineseTextRecognizerOptions.Builder().build());
            }
            // Rotation 0 makes the recognizer read the bitmap exactly as stored, so a sideways
            // image has to be rotated by the caller first.
            InputImage inputImage = InputImage.fromBitmap(bitmap, 0);
            // process returns a Task, so this method returns before any result arrives; the
            // listeners fire later, on the main thread since no executor is given.
            mRecognizer.process(inputImage)
                    .addOnSuccessListener(new OnSuccessListener<Text>() {
                        @Override
                        public void onSuccess(Text text) {
                            String resultText = text.getText();
                            if (onOcrResultListener != null) {
                                List<Text.TextBlock> textBlocks = text.getTextBlocks();
                                // fastjson serializes each TextBlock through its getters, and the
                                // resulting string feeds the debug log below.
                                String jsonStr = JSON.toJSONString(textBlocks);
                                JSON.parseArray(jsonStr, LocationTextBean.class);
                                Log.d(TAG, "文本识别：" + jsonStr);
                                onOcrResultListener.result(true,resultText);
                            }
                            // Runs after the callback returns, so the listener can still read the
                            // bitmap inside result but not afterwards.
                            recyclBitmap(bitmap);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (onOcrResultListener != null) {
                                // On failure the exception message takes the place of the
                                // recognized text and may itself be null.
                                onOcrResultListener.result(false,e.getMessage());
                            }
                            recyclBitmap(bitmap);
                        }
                    });
        } catch (Exception e) {
            if (onOcrResultListener != null) {
                onOcrResultListener.result(false,e.getMessage());
            }
            recyclBitmap(bitmap);
        }
    }



    /**
     * 根据定位识别文本信息
     * @param bitmap
     * @param onOcrResultListener
     */
    public void ocrByLocation(final Bitmap bitmap, final OnOcrResultListener onOcrResultListener) {
        try {
            if (mRecognizer == null) {
                mRecognizer = TextRecognition.getClient(new ChineseTextRecognizerOptions.Builder().build());
            }
            InputImage inputImage = InputImage.fromBitmap(bitmap, 0);
            mRecognizer.process(inputImage)
                    .addOnSuccessListener(new OnSuccessListener<Text>() {
                        @Override
                        public void onSuccess(Text text) {
                            String resultText = text.getText();
                            if (onOcrResultListener != null) {
                                List<Text.TextBlock> textBlocks = text.getTextBlocks();
                                // Round trip through JSON: the TextBlocks are serialized by their
                                // getters, and parseArray fills LocationTextBean objects from the
                                // keys that match its properties.
                                String jsonStr = JSON.toJSONString(textBlocks);
                                List<LocationTextBean> textBeanList = JSON.parseArray(jsonStr, LocationTextBean.class);
                                Log.d(TAG, "文本识别：" + jsonStr);
                                onOcrResultListener.result(true,resultText,textBeanList);
                            }
                            recyclBitmap(bitmap);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (onOcrResultListener != null) {
                                // Failure passes null for the location list, so listeners must
                                // check the boolean before using it.
                                onOcrResultListener.result(false,e.getMessage(),null);
                            }
                            recyclBitmap(bitmap);
                        }
                    });
        } catch (Exception e) {
            if (onOcrResultListener != null) {
                onOcrResultListener.result(false,e.getMessage(),null);
            }
            recyclBitmap(bitmap);
        }
    }


    /**
     * 释放bmp
     *
     * @param bmps
     */
    private static void recyclBitmap(Bitmap... bmps) {
        // Loops over the varargs; null entries and bitmaps already recycled are skipped, so a
        // second call for the same bitmap does nothing.
        try {
            for (int i = 0; i < bmps.length; i++) {
                Bitmap bmp = bmps[i];
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            // Only a request for garbage collection after freeing pixel memory; the runtime may
            // ignore it.
            System.gc();
        } catch (Exception e) {
            // Errors while recycling are printed and swallowed here, so they do not propagate to
            // the caller or the OCR callback.
            e.printStackTrace();
        }
    }
}
