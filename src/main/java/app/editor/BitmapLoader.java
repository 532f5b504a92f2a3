/*
 * Decodes photos in two passes. A bounds-only decode reads the image size, sampleSize picks a
 * power-of-two subsample, and the real decode then runs at that reduced size. load reads files or
 * content URIs through the activity's resolver and shrinks the result to fit inside the box.
 * loadBitmap reads files only, scales the image to cover the box and crops the overflow evenly on
 * both sides.
 */
package app.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    private final Activity activity;

    public BitmapLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Decodes the photo at path (a file, or a content:// address) to fit within width x height,
     * keeping its shape; null when it cannot be read.
     */
    public Bitmap load(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        // For example, a 4000x3000 photo for a 900x900 box gives 2. At 4 the width would still
        // pass (1000) but the height would fail (750), so the image decodes at 2000x1500.
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap src = decode(path, options);
        if (src == null) return null;
        // The image is never enlarged, because the scale is capped at 1. Continuing the 2000x1500
        // decode for 900x900, the scale is 0.45, giving 900x675. Math.max keeps each side at least
        // 1 pixel.
        float scale = Math.min(1f, Math.min((float) width / src.getWidth(), (float) height / src.getHeight()));
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
    }

    /** The largest power of two that still decodes the image to at least width x height. */
    private static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        int sample = 1;
        // Both sides must stay at or above the target after halving, so the decoded image is never
        // smaller than requested in either direction.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    private Bitmap decode(String path, BitmapFactory.Options options) {
        // Paths starting with content: go through the content resolver, and anything else is
        // opened as a file. Try-with-resources closes the stream either way.
        try (InputStream in = path.startsWith("content:")
                ? activity.getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            AppLog.log("BitmapLoader", e.toString());
            return null;
        }
    }

    /**
     * Decodes the image at path scaled and centre-cropped to exactly width x height; null when it
     * cannot be decoded.
     */
    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(path, options);
        if (src == null) return null;

        // Math.max makes the image cover the box. A 2000x1500 decode for 1000x1000 scales by about
        // 0.667 to about 1333x1000, and is shifted left by about 167 so that the middle shows.
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Only the intermediate decode is recycled; the returned bitmap is a separate one.
        src.recycle();
        return result;
    }
}
