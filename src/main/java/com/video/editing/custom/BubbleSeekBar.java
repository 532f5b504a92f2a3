/*
 * Draws and drives a sectioned slider whose value runs from min to max. A touch becomes a fraction
 * along the inset track, is snapped to the nearest of the sectionCount + 1 marks, and is reported
 * through ProgressListener: onProgressChanged for each new mark during a drag, then
 * onProgressActionUp and onProgressFinally on release. setProgress reports changed and finally
 * with fromUser false. Labels for the marks come from a CustomSectionTextArray, keyed by mark
 * index.
 */
package com.video.editing.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.luma.lumafusion.editor.montage.R;

/**
 * A seek bar from bsb_min to bsb_max split into bsb_section_count sections; the thumb stops on
 * the section marks, each mark can carry a label, and the value shows above the thumb.
 */
public class BubbleSeekBar extends View {
    private final float min;
    private final float max;
    private final int sectionCount;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Held as a float: setProgress can leave it between marks, and getProgress rounds it.
     */
    private float progress;
    /**
     * Keys are mark indexes from 0 to sectionCount; a mark with no key draws no label.
     */
    private SparseArray<String> sectionTexts = new SparseArray<>();
    private ProgressListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        min = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0);
        max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100);
        sectionCount = a.getInt(R.styleable.BubbleSeekBar_bsb_section_count, 10);
        a.recycle();
        // Starts at min, so the thumb sits at the left end until a value is set.
        progress = min;
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
    }

    public void setCustomSectionTextArray(CustomSectionTextArray customizer) {
        // The customizer receives the current labels and returns the array used from then on.
        sectionTexts = customizer.onCustomize(sectionCount, sectionTexts);
        invalidate();
    }

    public void setOnProgressChangedListener(ProgressListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        // Rounds half up, so 37.5 reads as 38.
        return Math.round(progress);
    }

    /** Sets the value from code: the listener hears it with fromUser false. */
    public void setProgress(float value) {
        // Clamped to the range but not snapped to a mark: with marks every 10, 37 stays 37,
        // whereas a touch at the same spot would move the thumb to 40.
        progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, false);
            listener.onProgressFinally(this, getProgress(), progress, false);
        }
    }

    private float trackLeft() {
        // Leaves 16 dp at each end of the track, beyond the 10 dp thumb radius drawn there.
        return getPaddingLeft() + 16 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 16 * density;
    }

    private float xOf(float value) {
        // A linear map: with min 0, max 100 and a 300 px track starting at 50 px, the value 40
        // sits at 50 + 300 × 0.4 = 170 px.
        return trackLeft() + (trackRight() - trackLeft()) * (value - min) / (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height asks for 80 dp and is trimmed if the spec allows
        // less.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (80 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float thumbX = xOf(progress);
        paint.setStrokeWidth(4 * density);
        paint.setColor(Color.LTGRAY);
        // The grey segment runs to the right of the thumb and the coloured one to its left, so the
        // fill shows the value.
        canvas.drawLine(thumbX, y, trackRight(), y, paint);
        paint.setColor(Color.rgb(0, 137, 123));
        canvas.drawLine(trackLeft(), y, thumbX, y, paint);
        for (int i = 0; i <= sectionCount; i++) {
            // Mark i sits at the value min + (max - min) × i / sectionCount; with a range of 0 to
            // 100 and 10 sections, mark 4 is at 40.
            float x = xOf(min + (max - min) * i / sectionCount);
            // Marks at or to the left of the thumb take the fill colour.
            paint.setColor(x <= thumbX ? Color.rgb(0, 137, 123) : Color.LTGRAY);
            canvas.drawCircle(x, y, 4 * density, paint);
            String text = sectionTexts.get(i);
            if (text != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(text, x, y + 30 * density, paint);
            }
        }
        paint.setColor(Color.rgb(0, 137, 123));
        canvas.drawCircle(thumbX, y, 10 * density, paint);
        // The rounded value is drawn 18 dp above the track and is centred on the thumb by the
        // CENTER alignment set in the constructor.
        canvas.drawText(String.valueOf(getProgress()), thumbX, y - 18 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag once the thumb is touched.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release point is applied as well, so a quick tap lands on the nearest mark.
                moveTo(event.getX());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onProgressActionUp(this, getProgress(), progress);
                    listener.onProgressFinally(this, getProgress(), progress, true);
                }
                return true;
        }
        // Any other action is left to View.
        return super.onTouchEvent(event);
    }

    /** Puts the thumb on the section mark nearest to x and tells the listener of a change. */
    private void moveTo(float x) {
        float fraction = (x - trackLeft()) / (trackRight() - trackLeft());
        // Example: min 0, max 100, 10 sections and a touch 37% along the track give round(3.7) =
        // 4, so the value is 40. Touches past either end clamp to mark 0 or to mark sectionCount.
        int section = Math.max(0, Math.min(sectionCount, Math.round(fraction * sectionCount)));
        float value = min + (max - min) * section / sectionCount;
        // Only a move to a different mark is reported, so dragging within one section fires
        // nothing.
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, getProgress(), progress, true);
            }
        }
    }

    public interface CustomSectionTextArray {
        @NonNull
        SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array);
    }

    public interface ProgressListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void onProgressFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void onProgressActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }
}
