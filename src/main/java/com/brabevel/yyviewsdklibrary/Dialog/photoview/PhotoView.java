// Replacement of the maker's view library (com.brabevel.yyviewsdklibrary), written from its callers.
package com.brabevel.yyviewsdklibrary.Dialog.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Image view for previews: the whole picture is shown centred (fit-center); no caller zooms. */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        // Every constructor ends in the three-argument one, so each instance gets fit-center.
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after super, so it overrides any scaleType given in XML.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
