/*
 * Keeps the crop frame in bitmap pixels and maps it to the screen only when drawing or handling
 * touches. fit() recomputes the centred scale each time, and touches are mapped back through its
 * inverse. Setting a bitmap, mode or ratio recentres the largest frame of the mode's ratio. Unlike
 * the library's ImageView-based class, it extends plain View.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for SimpleCropView's CropImageView: shows the bitmap fitted to the view under a crop
 * frame that follows the crop mode. Dragging inside the frame moves it, dragging a corner resizes
 * it (keeping the mode's ratio, except in FREE). The frame is kept in bitmap pixels.
 */
public class CropImageView extends View {

    /**
     * Only four of the library's crop modes; presets such as SQUARE and RATIO_16_9 are absent.
     */
    public enum CropMode { FIT_IMAGE, CIRCLE, FREE, CUSTOM }

    private Bitmap bitmap;
    private CropMode mode = CropMode.FIT_IMAGE;
    private int customX = 1, customY = 1;
    private final RectF frame = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float scale, lastX, lastY;
    private int corner = -1; // 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right
    private boolean moving;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        resetFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        customX = ratioX;
        customY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    /** The frame in the bitmap's own pixels. */
    public RectF getActualCropRect() {
        return new RectF(frame);
    }

    /** The bitmap's part under the frame; in CIRCLE mode everything outside the circle is clear. */
    public Bitmap getCroppedBitmap() {
        Rect r = new Rect();
        frame.round(r);
        Bitmap out = Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
        if (mode != CropMode.CIRCLE) {
            return out;
        }
        Bitmap circle = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(0, 0, out.getWidth(), out.getHeight(), p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(out, 0, 0, p);
        return circle;
    }

    /** Width over height of the frame; 0 lets both change freely. */
    private float ratio() {
        switch (mode) {
            case FIT_IMAGE:
                return (float) bitmap.getWidth() / bitmap.getHeight();
            case CIRCLE:
                return 1f;
            case FREE:
                return 0f;
            default:
                return (float) customX / customY;
        }
    }

    /** The largest frame of the mode's ratio, centred on the bitmap. */
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float bw = bitmap.getWidth(), bh = bitmap.getHeight(), w = bw, h = bh, r = ratio();
        if (r > 0) {
            if (w / h > r) w = h * r;
            else h = w / r;
        }
        frame.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        fit();
        canvas.drawBitmap(bitmap, matrix, paint);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF f = new RectF();
        matrix.mapRect(image);
        matrix.mapRect(f, frame);
        // dim what lies outside the frame, then outline it
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        if (mode == CropMode.CIRCLE) outside.addOval(f, Path.Direction.CW);
        else outside.addRect(f, Path.Direction.CW);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0x99000000);
        canvas.drawPath(outside, p);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(f, p);
    }

    /** Fits the bitmap into the view, centred. */
    private void fit() {
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        fit();
        float[] pt = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(pt);
        float x = pt[0], y = pt[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = cornerAt(x, y, 24 * getResources().getDisplayMetrics().density / scale);
                moving = corner < 0 && frame.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) {
                    resize(x, y);
                } else if (moving) {
                    frame.offset(Math.max(-frame.left, Math.min(x - lastX, bitmap.getWidth() - frame.right)),
                            Math.max(-frame.top, Math.min(y - lastY, bitmap.getHeight() - frame.bottom)));
                }
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private int cornerAt(float x, float y, float reach) {
        for (int i = 0; i < 4; i++) {
            float cx = i % 2 == 0 ? frame.left : frame.right, cy = i < 2 ? frame.top : frame.bottom;
            if (Math.abs(x - cx) <= reach && Math.abs(y - cy) <= reach) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the dragged corner; the opposite one stays, and the frame stays on the bitmap. */
    private void resize(float x, float y) {
        boolean right = corner % 2 == 1, bottom = corner >= 2;
        float ax = right ? frame.left : frame.right, ay = bottom ? frame.top : frame.bottom;
        float min = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        float w = Math.max(Math.abs(x - ax), min), h = Math.max(Math.abs(y - ay), min);
        float maxW = right ? bitmap.getWidth() - ax : ax, maxH = bottom ? bitmap.getHeight() - ay : ay;
        float r = ratio();
        if (r > 0) {
            w = Math.min(Math.min(w, maxW), maxH * r);
            h = w / r;
        } else {
            w = Math.min(w, maxW);
            h = Math.min(h, maxH);
        }
        frame.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
    }
}
