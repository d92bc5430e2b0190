package com.brabevel.yymlocrlibrary.SDK;

/**
 * One recognized text block and its box in the image's pixels. OCRSDK fills it with fastjson from
 * the recognizer's TextBlocks by property name (text, left, top, right, bottom).
 */
public class LocationTextBean {
    private String text;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public LocationTextBean() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
