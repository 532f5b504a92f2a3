/*
 * Holds a layer's bitmap, matrix and paint as given, without copies, so later changes to those
 * objects also show here.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

/** A text layer as it was flattened into a saved photo: bitmap, placement in photo pixels, paint. */
public class TextLayerState {
    public final Bitmap bitmap;
    public final Matrix matrix;
    public final Paint paint;

    public TextLayerState(Bitmap bitmap, Matrix matrix, Paint paint) {
        this.bitmap = bitmap;
        this.matrix = matrix;
        this.paint = paint;
    }
}
