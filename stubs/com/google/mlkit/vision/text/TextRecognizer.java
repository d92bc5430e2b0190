/*
 * Replacement written for this project: ML Kit's TextRecognizer, which no package registry serves
 * (nor its Chinese model, and ML Kit's native code does not run here). process() hands the bitmap
 * on to Debian's tesseract (packages tesseract-ocr and tesseract-ocr-chi-sim): the image is
 * written as a PNG to a temp file, `tesseract <png> stdout -l <languages> tsv` reads it on a
 * background thread, and its TSV becomes a Text with one TextBlock per tesseract block.
 */
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike ML Kit's TextRecognizer, this has no close(), and it holds nothing between calls.
 */
public class TextRecognizer {

    private final String languages;

    TextRecognizer(String languages) {
        this.languages = languages;
    }

    /** Recognizes the image on a background thread; a failure of tesseract fails the task. */
    public Task<Text> process(final InputImage image) {
        final TaskCompletionSource<Text> source = new TaskCompletionSource<>();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(recognize(image));
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }, "TextRecognizer");
        worker.setDaemon(true);
        worker.start();
        return source.getTask();
    }

    private Text recognize(InputImage image) throws IOException, InterruptedException {
        Bitmap bitmap = image.getBitmapInternal();
        if (image.getRotationDegrees() != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(image.getRotationDegrees());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File png = File.createTempFile("ocr", ".png");
        File err = File.createTempFile("ocr", ".err");
        try {
            try (OutputStream out = new FileOutputStream(png)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Could not write the image as PNG");
                }
            } finally {
                if (bitmap != image.getBitmapInternal()) {
                    bitmap.recycle();
                }
            }
            Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", languages, "tsv")
                    .redirectError(err).start();
            String tsv;
            try (InputStream in = process.getInputStream()) {
                tsv = readAll(in);
            }
            int code = process.waitFor();
            if (code != 0) {
                String message;
                try (InputStream in = new FileInputStream(err)) {
                    message = readAll(in).trim();
                }
                throw new IOException("tesseract exited with " + code + ": " + message);
            }
            return parseTsv(tsv);
        } finally {
            png.delete();
            err.delete();
        }
    }

    /**
     * Builds a Text from tesseract's TSV (level, page, block, par, line, word, left, top, width,
     * height, conf, text): level 2 rows give a block's box, level 5 rows its words.
     */
    static Text parseTsv(String tsv) {
        Map<String, int[]> boxes = new LinkedHashMap<>();
        Map<String, Map<String, StringBuilder>> lines = new LinkedHashMap<>();
        for (String row : tsv.split("\r?\n")) {
            String[] c = row.split("\t", 12);
            if (c.length < 11 || !c[0].matches("\\d+")) {
                continue;
            }
            int level = Integer.parseInt(c[0]);
            String block = c[1] + "/" + c[2];
            if (level == 2) {
                int left = Integer.parseInt(c[6]);
                int top = Integer.parseInt(c[7]);
                boxes.put(block, new int[]{left, top, left + Integer.parseInt(c[8]), top + Integer.parseInt(c[9])});
                lines.put(block, new LinkedHashMap<String, StringBuilder>());
            } else if (level == 5 && c.length == 12 && !c[11].trim().isEmpty() && lines.containsKey(block)) {
                String word = c[11].trim();
                Map<String, StringBuilder> blockLines = lines.get(block);
                String lineKey = c[3] + "/" + c[4];
                StringBuilder line = blockLines.get(lineKey);
                if (line == null) {
                    line = new StringBuilder();
                    blockLines.put(lineKey, line);
                } else if (!(isCjk(line.codePointBefore(line.length())) && isCjk(word.codePointAt(0)))) {
                    line.append(' ');
                }
                line.append(word);
            }
        }
        List<Text.TextBlock> blocks = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        for (Map.Entry<String, int[]> entry : boxes.entrySet()) {
            StringBuilder text = new StringBuilder();
            for (StringBuilder line : lines.get(entry.getKey()).values()) {
                text.append(text.length() > 0 ? "\n" : "").append(line);
            }
            if (text.length() == 0) {
                continue;
            }
            int[] box = entry.getValue();
            blocks.add(new Text.TextBlock(text.toString(), box[0], box[1], box[2], box[3]));
            all.append(all.length() > 0 ? "\n" : "").append(text);
        }
        return new Text(all.toString(), blocks);
    }

    /** Chinese characters and CJK punctuation, which tesseract separates with spaces. */
    private static boolean isCjk(int codePoint) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
        return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
