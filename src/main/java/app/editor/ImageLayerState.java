/*
 * An immutable holder whose three fields are set once in the constructor and read directly. The
 * bitmap and matrix are kept by reference, so changing those objects later also changes what this
 * record holds.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** An image layer as it was flattened into a saved photo: bitmap, placement in photo pixels, alpha. */
public class ImageLayerState {
    public final Bitmap bitmap;
    public final Matrix matrix;
    public final int alpha;

    public ImageLayerState(Bitmap bitmap, Matrix matrix, int alpha) {
        this.bitmap = bitmap;
        this.matrix = matrix;
        this.alpha = alpha;
    }
}
