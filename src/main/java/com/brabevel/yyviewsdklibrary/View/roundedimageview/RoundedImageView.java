// Replacement of the maker's view library (com.brabevel.yyviewsdklibrary), written from its callers.
package com.brabevel.yyviewsdklibrary.View.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView whose drawing is clipped to a rounded rectangle with 8dp corners. */
public class RoundedImageView extends ImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is recomputed on each resize, so 8dp at density 3.0 gives 24 px corners.
        float radius = 8 * getResources().getDisplayMetrics().density;
        // The clip covers the full view bounds, padding included, not just the image area.
        mRect.set(0, 0, w, h);
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // Before the first layout the path is empty, and the image is drawn unclipped rather than
        // clipped to nothing.
        if (!mPath.isEmpty()) canvas.clipPath(mPath);
        super.onDraw(canvas);
        // Restoring removes the clip, so drawing that follows this method in the view's draw pass
        // is not cut to the rounded shape.
        canvas.restoreToCount(save);
    }
}
