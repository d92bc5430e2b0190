/*
 * Live wallpaper that paints the image whose path DoubleUtils keeps in its preferences. Each
 * engine redraws when it becomes visible or its surface changes. Before every redraw it reads the
 * stored path again, and it decodes the file only when the path or the file's modified time
 * differs from the last one. It then fills the surface with black and draws the bitmap scaled to
 * cover the surface, centred. Engines share nothing but that preference.
 */
package com.drarovia.slpastetool.AD;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.File;

/**
 * The app's live wallpaper: draws the image stored by DoubleUtils, scaled to fill the screen
 * (centre crop), or a plain black surface when there is none.
 */
public class DoubleWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new DoubleEngine();
    }

    /**
     * Each engine keeps its own decoded bitmap and key, so two engines running at once (preview
     * and home screen) decode the file separately.
     */
    private class DoubleEngine extends Engine {
        private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private Bitmap mBitmap;
        /** Path and file time of mBitmap, so a new saved copy is read again. */
        private String mKey;

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops the bitmap reference so the decoded pixels are not held past the engine's
            // life.
            mBitmap = null;
        }

        private void loadBitmap() {
            String path = DoubleUtils.getSaveBitmap(DoubleWallpaperService.this);
            File file = TextUtils.isEmpty(path) ? null : new File(path);
            // The key is "" when no path is stored or the file is gone, otherwise path + "@" +
            // modified time, so rewriting the same path still forces a new decode.
            String key = file != null && file.isFile() ? path + "@" + file.lastModified() : "";
            if (!key.equals(mKey)) {
                mKey = key;
                // If decodeFile returns null for an unreadable file, only black is drawn, and no
                // retry happens until the key changes.
                mBitmap = key.isEmpty() ? null : BitmapFactory.decodeFile(path);
            }
        }

        private void draw() {
            loadBitmap();
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                canvas.drawColor(Color.BLACK);
                if (mBitmap != null) {
                    // The larger ratio covers the whole surface. For a 1080×2400 canvas and a
                    // 1080×1920 bitmap the ratios are 1.0 and 1.25, so the scale is 1.25 and the
                    // bitmap becomes 1350×2400; x shifts by (1080−1350)/2 = −135, cropping 135 px
                    // on each side.
                    float scale = Math.max(canvas.getWidth() / (float) mBitmap.getWidth(),
                            canvas.getHeight() / (float) mBitmap.getHeight());
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    matrix.postTranslate((canvas.getWidth() - mBitmap.getWidth() * scale) / 2f,
                            (canvas.getHeight() - mBitmap.getHeight() * scale) / 2f);
                    canvas.drawBitmap(mBitmap, matrix, mPaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The early return above still passes through here with a null canvas, so unlock
                // is called only when the lock succeeded.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
