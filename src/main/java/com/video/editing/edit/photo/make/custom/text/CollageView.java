/*
 * Holds the layers laid over a photo, paints them in list order, and turns single-finger touches
 * into selection and dragging. ACTION_DOWN picks the topmost layer under the finger and deselects
 * the previous one at once; ACTION_MOVE translates the current layer's matrix; ACTION_UP reports
 * one outcome to the layer's listener: changed after a drag, selected after a tap on a new layer,
 * or an editor request after a tap on the current one. Every layer needs its listener set before
 * it reaches this view.
 */
package com.video.editing.edit.photo.make.custom.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the layers over the photo, later ones on top, with a frame around the current one. A tap
 * on a layer selects it (a tap on the current one opens its editor), a drag moves it, a touch
 * beside every layer deselects.
 */
public class CollageView extends View {
    private final ArrayList<EditLayer> layers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EditLayer current;
    /**
     * Position of the previous event, updated after every event, so each move translates the layer
     * by the distance since the last one.
     */
    private float lastX, lastY;
    /**
     * Gesture flags set on ACTION_DOWN and read on ACTION_UP to choose which callback fires.
     */
    private boolean tapOnCurrent, selectedNow, moved;

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Returns the live list, not a copy; changes to it show on the next redraw.
     */
    public ArrayList<EditLayer> getListItem() {
        return layers;
    }

    public EditLayer getCurrentItem() {
        return current;
    }

    /** Adds the layer centred in the view's width and the given height, scaled down to fit half of them. */
    public void addLayer(EditLayer layer, int height) {
        float w = layer.bitmap.getWidth(), h = layer.bitmap.getHeight();
        // Example: a view 1080 wide, a height of 1200 and a 1000 × 400 bitmap give min(1, 540 /
        // 1000, 600 / 400) = 0.54. A smaller bitmap keeps scale 1, and the scale also stays 1
        // while the view has no width yet.
        float scale = getWidth() == 0 ? 1 : Math.min(1, Math.min(getWidth() / 2f / w, height / 2f / h));
        layer.matrix.setScale(scale, scale);
        // Centres the scaled bitmap: with the numbers above, (1080 − 540) / 2 = 270 and (1200 −
        // 216) / 2 = 492.
        layer.matrix.postTranslate((getWidth() - w * scale) / 2, (height - h * scale) / 2);
        layers.add(layer);
        current = layer;
        layer.listener.onLayerAdded(layer);
        // A new sticker opens its panel at once; the editor opens a new text's menu itself.
        if (layer.getType() == EditLayer.LayerType.IMAGE) {
            layer.listener.openLayerEditor(layer, true);
        }
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (EditLayer layer : layers) {
            layer.draw(canvas, paint);
        }
        if (current != null) {
            // The frame is drawn in bitmap coordinates through the layer's matrix, so it follows
            // the layer's position and scale, and its 2 px stroke scales too.
            RectF frame = new RectF(0, 0, current.bitmap.getWidth(), current.bitmap.getHeight());
            canvas.save();
            canvas.concat(current.matrix);
            canvas.drawRect(frame, framePaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                EditLayer hit = null;
                // Searches from the end of the list, which is the layer drawn last, so the topmost
                // layer under the finger wins.
                for (int i = layers.size() - 1; i >= 0 && hit == null; i--) {
                    if (layers.get(i).contains(x, y)) hit = layers.get(i);
                }
                tapOnCurrent = hit != null && hit == current;
                selectedNow = hit != null && hit != current;
                moved = false;
                // A touch on no layer makes current null, so the frame disappears and later moves
                // drag nothing.
                if (hit != current) {
                    EditLayer previous = current;
                    current = hit;
                    if (previous != null) previous.listener.onLayerDeselected(previous);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Because lastX and lastY hold the previous event's point, the first move is
                // measured from the touch-down point.
                if (current != null && (x != lastX || y != lastY)) {
                    current.matrix.postTranslate(x - lastX, y - lastY);
                    moved = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag takes priority: moving a newly selected layer reports only
                // onLayerChanged.
                if (current != null && moved) {
                    current.listener.onLayerChanged(current);
                } else if (selectedNow) {
                    current.listener.onLayerSelected(current);
                } else if (tapOnCurrent) {
                    current.listener.openLayerEditor(current, true);
                }
                break;
        }
        lastX = x;
        lastY = y;
        // Always returns true, so the view receives the rest of every gesture, even one that
        // starts away from all layers.
        return true;
    }
}
