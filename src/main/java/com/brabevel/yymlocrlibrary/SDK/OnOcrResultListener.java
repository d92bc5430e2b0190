package com.brabevel.yymlocrlibrary.SDK;

import java.util.List;

/**
 * Answer of OCRSDK.ocrByLocation: the recognized text (or the error message) and the text blocks
 * with their boxes (null on failure).
 */
public interface OnOcrResultListener {
    void result(boolean success, String result, List<LocationTextBean> list);
}
