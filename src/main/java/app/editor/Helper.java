/*
 * drawOver never changes its inputs: it copies the base to a mutable ARGB_8888 bitmap and paints
 * over the copy. fillAssetRow decodes every file in an assets folder at once and appends one
 * square thumbnail per file to the row. Each decoded bitmap is kept for its tap callback.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.luma.lumafusion.editor.montage.R;

import java.io.IOException;

/** Bitmap work the image panels share. */
public class Helper {

    public interface ThumbListener {
        void onThumbPicked(Bitmap asset);
    }

    /** A new bitmap: base with top stretched over all of it at the given alpha (0..255). */
    public static Bitmap drawOver(Bitmap base, Bitmap top, int alpha) {
        Bitmap out = base.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        // A null source rect means all of top, stretched into the full destination with filtering.
        // For example, a 100x100 frame over a 1200x800 photo is scaled 12 times across and 8 times
        // down.
        new Canvas(out).drawBitmap(top, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        return out;
    }

    /** Adds a thumbnail to row for each picture in the assets folder; a tap hands it to listener. */
    public static void fillAssetRow(LinearLayout row, String folder, ThumbListener listener) {
        Context context = row.getContext();
        int size = context.getResources().getDimensionPixelSize(R.dimen._40sdp);
        try {
            for (String name : context.getAssets().list(folder)) {
                Bitmap asset = BitmapUtils.decodeAsset(context.getResources(), folder + "/" + name);
                ImageView thumb = new ImageView(context);
                thumb.setImageBitmap(asset);
                // Each side is padded by an eighth of size, so a 40-pixel thumbnail leaves 30
                // pixels of picture.
                thumb.setPadding(size / 8, size / 8, size / 8, size / 8);
                thumb.setOnClickListener(v -> listener.onThumbPicked(asset));
                row.addView(thumb, new LinearLayout.LayoutParams(size, size));
            }
        } catch (IOException e) {
            // Only listing the folder can throw here, because decodeAsset handles its own errors.
            // A listing failure therefore leaves the row empty.
            AppLog.log("Helper", "assets of " + folder + ": " + e);
        }
    }
}
