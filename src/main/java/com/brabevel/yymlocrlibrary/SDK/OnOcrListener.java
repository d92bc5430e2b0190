package com.brabevel.yymlocrlibrary.SDK;

/**
 * Answer of OCRSDK.ocrByText: on success the recognized text, on failure the error message.
 */
public interface OnOcrListener {
    void result(boolean success, String result);
}
