/*
 * Replacement written for this project: ML Kit's Chinese text recognizer options, which no package
 * registry serves. Here they choose tesseract's languages: simplified Chinese plus English (the
 * ML Kit Chinese model reads Latin script too).
 */
package com.google.mlkit.vision.text.chinese;

public class ChineseTextRecognizerOptions {

    private ChineseTextRecognizerOptions() {
    }

    /** The tesseract language argument of these options. */
    public String getTesseractLanguages() {
        return "chi_sim+eng";
    }

    public static class Builder {
        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions();
        }
    }
}
