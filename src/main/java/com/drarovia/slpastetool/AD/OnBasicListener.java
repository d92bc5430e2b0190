/*
 * Callback that reports whether an operation succeeded, together with a string.
 */
package com.drarovia.slpastetool.AD;

/**
 * description 其他回调
 */
public interface OnBasicListener{
    void result(boolean success,String s);
}
