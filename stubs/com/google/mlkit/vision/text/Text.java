/*
 * Replacement written for this project: ML Kit's recognized Text, which no package registry
 * serves. It holds the full text and its blocks, each with its text and bounding box as plain
 * int getters (left, top, right, bottom), so fastjson can serialize them off-device too.
 */
package com.google.mlkit.vision.text;

import java.util.Collections;
import java.util.List;

public class Text {

    private final String text;
    private final List<TextBlock> textBlocks;

    public Text(String text, List<TextBlock> textBlocks) {
        this.text = text;
        this.textBlocks = Collections.unmodifiableList(textBlocks);
    }

    /** All recognized text: the lines of every block, joined with "\n". */
    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    /** A block of text (a paragraph or column) with its box in the image's pixels. */
    public static class TextBlock {
        private final String text;
        private final int left;
        private final int top;
        private final int right;
        private final int bottom;

        public TextBlock(String text, int left, int top, int right, int bottom) {
            this.text = text;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public String getText() {
            return text;
        }

        /**
         * The box comes as four ints here, unlike ML Kit's TextBlock, which gives a Rect from
         * getBoundingBox().
         */
        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }
}
