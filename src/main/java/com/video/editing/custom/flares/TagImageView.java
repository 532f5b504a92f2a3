/*
 * Reports the on-screen rectangle that an ImageView's picture occupies, so other things can be
 * placed over the picture itself rather than over the whole view.
 */
package com.video.editing.custom.flares;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that tells where in it its bitmap is drawn.
 */
public class TagImageView extends AppCompatImageView {
    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The drawable's bounds after the image matrix, in view pixels; empty with no image. */
    public RectF getDrawImageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(rect);
            // The image matrix works in content coordinates, so the padding is added after
            // mapping. Example: a 200 × 100 image scaled by 2 with 10 px padding gives 10, 10,
            // 410, 210.
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        return rect;
    }
}
