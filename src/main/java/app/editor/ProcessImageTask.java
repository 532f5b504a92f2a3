/*
 * The screen size is read when the task is made. doInBackground scales and draws, and
 * onPostExecute delivers the copy to the listener, if one was set before the task finished.
 */
package app.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

/**
 * Turns a panel's finished bitmap (a crop, a frame) into the editor's next photo off the main
 * thread: a new ARGB_8888 bitmap, scaled down to fit the screen as the editor's photo is loaded.
 * resultMode is the editor's (1 store, 2 hand back); both are processed alike.
 */
public class ProcessImageTask extends AsyncTask<Void, Void, Bitmap> {

    public interface ProcessImageListener {
        void onBitmapUpdated(Bitmap result);
    }

    private final Bitmap bitmap;
    private final int maxWidth;
    private final int maxHeight;
    private ProcessImageListener listener;

    public ProcessImageTask(Activity activity, Bitmap bitmap, int resultMode) {
        this.bitmap = bitmap;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        maxWidth = metrics.widthPixels;
        maxHeight = metrics.heightPixels;
    }

    public void setListener(ProcessImageListener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // Scale never exceeds 1, so small bitmaps are copied at their own size; a 4000×3000 bitmap
        // on a 1080×1920 screen gets min(0.27, 0.64) = 0.27 and becomes 1080×810.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        // max(1, …) keeps each side at least one pixel when a very thin bitmap would round to
        // zero.
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(scale, scale);
        // The canvas is scaled rather than the bitmap resized, and the filter flag smooths the
        // shrunk pixels.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // With no listener set, the result is dropped.
        if (listener != null) {
            listener.onBitmapUpdated(result);
        }
    }
}
