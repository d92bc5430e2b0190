package com.ZxindSDK;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes over zxing core.
 */
public class ZxingSdk {

    /**
     * A size x size QR code of text (UTF-8, error correction H, the standard quiet zone of 4
     * modules; with less, a scanner misses some codes), with logo scaled to a fifth of the size in
     * its middle when logo is not null. Null when text cannot be encoded.
     */
    public static Bitmap createQRCode(String text, int size, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 4);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        int logoSize = size / 5;
        if (logo != null && logoSize > 0) {
            // Composited by hand (source over) so the logo lands in the pixels on every graphics backend.
            int[] lp = new int[logoSize * logoSize];
            Bitmap.createScaledBitmap(logo, logoSize, logoSize, true).getPixels(lp, 0, logoSize, 0, 0, logoSize, logoSize);
            int offset = (size - logoSize) / 2;
            for (int y = 0; y < logoSize; y++) {
                for (int x = 0; x < logoSize; x++) {
                    int c = lp[y * logoSize + x], a = Color.alpha(c), i = (offset + y) * size + offset + x;
                    int b = pixels[i];
                    pixels[i] = Color.rgb((Color.red(c) * a + Color.red(b) * (255 - a)) / 255,
                            (Color.green(c) * a + Color.green(b) * (255 - a)) / 255,
                            (Color.blue(c) * a + Color.blue(b) * (255 - a)) / 255);
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}
