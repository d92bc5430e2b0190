/*
 * Replacement written for this project: ML Kit's TextRecognition entry point, which no package
 * registry serves. Its clients hand the image on to Debian's tesseract (see TextRecognizer).
 */
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;

public class TextRecognition {

    private TextRecognition() {
    }

    public static TextRecognizer getClient(ChineseTextRecognizerOptions options) {
        return new TextRecognizer(options.getTesseractLanguages());
    }
}
