/*
 * Describes a picture placed over the photo by a matrix from bitmap to view coordinates, together
 * with the hit test and centre point that CollageView relies on. Subclasses supply the bitmap and
 * their type, and the listener carries the layer's events to the editor.
 */
package com.video.editing.edit.photo.make.custom.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A picture laid over the photo in a CollageView: its bitmap, placed by its matrix (bitmap to
 * view coordinates).
 */
public abstract class EditLayer {

    public enum LayerType {IMAGE, TEXT}

    public interface LayerListener {
        void onLayerSelected(EditLayer layer);

        void onLayerDeselected(EditLayer layer);

        void onLayerAdded(EditLayer layer);

        void onLayerChanged(EditLayer layer);

        void onLayerRemoved(EditLayer layer);

        void openLayerEditor(EditLayer layer, boolean showControl);
    }

    protected final CollageView collageView;
    protected final Matrix matrix = new Matrix();
    protected Bitmap bitmap;
    protected LayerListener listener;

    public EditLayer(CollageView collageView) {
        this.collageView = collageView;
    }

    public abstract LayerType getType();

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setListener(LayerListener listener) {
        this.listener = listener;
    }

    /**
     * Draws with the view's shared paint, through this layer's matrix.
     */
    void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /** Whether the view point lies on the layer's bitmap. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        // A matrix that cannot be inverted, such as one with zero scale, makes every point a miss.
        if (bitmap == null || !matrix.invert(inverse)) return false;
        inverse.mapPoints(point);
        // The point is mapped back into bitmap coordinates and tested against the bitmap's width
        // and height, with the edges counting as inside.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    /** The bitmap's centre in view coordinates. */
    float[] center() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        // Example: a 200 × 100 bitmap scaled by 0.5 and then moved by 30, 40 has its centre at 80,
        // 65.
        matrix.mapPoints(point);
        return point;
    }
}
