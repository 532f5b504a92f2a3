/*
 * Renders a multi-line string into the layer's bitmap. Every setter changes the text or the
 * TextPaint and then calls redraw, which sizes a fresh ARGB bitmap to the widest line and the
 * number of lines, draws each line aligned by the gravity, and invalidates the collage view. The
 * starting text size is 32 sp in the view's display metrics. getPaint hands out the live paint, so
 * changes made through it show only after the next setter triggers a redraw.
 */
package com.video.editing.edit.photo.make.custom.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;

/** A text layer: its text drawn into its bitmap with its paint, redrawn on every change. */
public class TextLayer extends EditLayer {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int gravity = Gravity.CENTER;

    public TextLayer(CollageView collageView) {
        super(collageView);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                collageView.getResources().getDisplayMetrics()));
    }

    @Override
    public LayerType getType() {
        return LayerType.TEXT;
    }

    public String getText() {
        return text;
    }

    public TextPaint getPaint() {
        return paint;
    }

    public void setText(String text) {
        this.text = text;
        redraw();
    }

    public void setColor(int color) {
        paint.setColor(color);
        redraw();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        redraw();
    }

    /** A tiled texture paints the letters instead of the colour; null goes back to the colour. */
    public void setShader(Shader shader) {
        paint.setShader(shader);
        redraw();
    }

    /** Width 0 fills the letters only; a wider stroke thickens them. */
    public void setStroke(int width) {
        paint.setStrokeWidth(width);
        paint.setStyle(width > 0 ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
        redraw();
    }

    /** Gravity.LEFT, CENTER or RIGHT: how the lines line up with each other. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        redraw();
    }

    private void redraw() {
        // split drops trailing empty strings, so a final newline adds no row, while an empty text
        // still gives one empty line.
        String[] lines = text.split("\n");
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // The margin covers the stroke, which spreads past the glyph outline, plus 4 px. For
        // example, a stroke of 3 gives a pad of 7, so a 100 px line makes a 114 px wide bitmap.
        int pad = (int) Math.ceil(paint.getStrokeWidth()) + 4;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Rows are stacked at ascent-to-descent height with no extra leading. Ascent is negative,
        // so subtracting it puts each baseline that far below its row's top.
        float lineHeight = metrics.descent - metrics.ascent;
        bitmap = Bitmap.createBitmap((int) Math.ceil(width) + 2 * pad,
                (int) Math.ceil(lineHeight * lines.length) + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        paint.setTextAlign(horizontal == Gravity.LEFT ? Paint.Align.LEFT
                : horizontal == Gravity.RIGHT ? Paint.Align.RIGHT : Paint.Align.CENTER);
        // With the paint aligned to match, x is the left edge, the right edge or the middle of the
        // widest line's box, so shorter lines line up against it. For example, width 100 and pad 7
        // give 7, 107 or 57.
        float x = pad + (horizontal == Gravity.LEFT ? 0 : horizontal == Gravity.RIGHT ? width : width / 2);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, pad + i * lineHeight - metrics.ascent, paint);
        }
        collageView.invalidate();
    }
}
