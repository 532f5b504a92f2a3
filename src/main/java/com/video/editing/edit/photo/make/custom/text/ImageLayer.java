/*
 * Places and fades a bitmap layer by changing the matrix and alpha it inherits from EditLayer.
 * Every edit is posted onto the matrix, so it acts in view coordinates after the edits before it.
 * Rotations and scales pivot on center(). draw sets the alpha only for its own drawing.
 */
package com.video.editing.edit.photo.make.custom.text;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A sticker layer: moved, rotated and sized by the image edit panel, drawn with its alpha. */
public class ImageLayer extends EditLayer {
    private int alpha = 255;

    public ImageLayer(CollageView collageView) {
        super(collageView);
    }

    @Override
    public LayerType getType() {
        return LayerType.IMAGE;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** Mode 1 and 2 move by (dx, dy) view pixels, 3 and 4 rotate by dx degrees about the centre. */
    public void transform(int mode, float dx, float dy) {
        // Every mode other than 3 and 4 moves the layer, not only 1 and 2, and dy is ignored when
        // rotating.
        if (mode == 3 || mode == 4) {
            float[] c = center();
            matrix.postRotate(dx, c[0], c[1]);
        } else {
            matrix.postTranslate(dx, dy);
        }
    }

    /** Grows (or, negative, shrinks) the shown width by delta pixels on each side. */
    public void resize(float delta) {
        // Maps the bitmap's top edge into view space, so the measured width already includes any
        // scaling and rotation. For example, a 200 px edge shown at 100 px with delta 10 gives a
        // factor of 120 / 100 = 1.2.
        float[] corners = {0, 0, bitmap.getWidth(), 0};
        matrix.mapPoints(corners);
        float width = (float) Math.hypot(corners[2] - corners[0], corners[3] - corners[1]);
        scale((width + 2 * delta) / width);
    }

    public void scale(float factor) {
        float[] c = center();
        matrix.postScale(factor, factor, c[0], c[1]);
    }

    @Override
    void draw(Canvas canvas, Paint paint) {
        paint.setAlpha(alpha);
        super.draw(canvas, paint);
        // Puts the passed paint back to opaque so whatever draws with it next is not faded.
        paint.setAlpha(255);
    }
}
