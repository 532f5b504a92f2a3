/*
 * Decodes a flare group's layers from assets and paints each one stretched to the view's full
 * size. They are drawn in array order, so later layers sit on top. The same drawing serves the
 * screen in onDraw and a fresh off-screen bitmap in getBitmap, both through one paint whose alpha
 * setGroupAlpha sets. Size changes are passed on to an optional listener.
 */
package com.video.editing.custom.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.editor.BitmapUtils;

/**
 * Draws the layers of a flare group stretched over the whole view, at the group's alpha.
 */
public class FlareView extends View {
    private final List<Bitmap> layers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private OnSizeChangedListener sizeChangedListener;

    public FlareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Layers are asset paths, as FlareGroupItem.getGroup gives them. */
    public void setFlareGroup(String[] group) {
        // The previous group's bitmaps are dropped before the new ones are loaded.
        layers.clear();
        for (String path : group) {
            Bitmap layer = BitmapUtils.decodeAsset(getResources(), path);
            // Layers that fail to decode are skipped, so the view may show fewer layers than it
            // was given paths.
            if (layer != null) {
                layers.add(layer);
            }
        }
        invalidate();
    }

    /** alpha from 0 (hidden) to 100 (full). */
    public void setGroupAlpha(int alpha) {
        // Example: 50 gives 50 × 255 / 100 = 127; the alpha is applied to each layer as it is
        // drawn.
        paint.setAlpha(Math.max(0, Math.min(100, alpha)) * 255 / 100);
        invalidate();
    }

    /** The overlay as drawn, at the view's size; null before it has a size or a group. */
    public Bitmap getBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0 || layers.isEmpty()) {
            return null;
        }
        // A new bitmap is created on every call, and the caller owns it.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawLayers(new Canvas(bitmap));
        return bitmap;
    }

    public void setSizeChangedListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLayers(canvas);
    }

    private void drawLayers(Canvas canvas) {
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        for (Bitmap layer : layers) {
            // A null source rectangle draws the whole bitmap scaled into dst, without keeping its
            // aspect ratio.
            canvas.drawBitmap(layer, null, dst, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
