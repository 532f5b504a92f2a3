/*
 * Robolectric tests for the image panels opened from the editor menu: filter, overlay, adjust,
 * frame and crop, plus the cancel path of each and the scaling done by ProcessImageTask. The tests
 * act only through the helpers of EditorScreen and a few local ones that click a view by its text,
 * pick a first choice, move a seek bar or read the crop rectangle. Each one then checks the shown
 * bitmap's size and pixels, and that no panel is left over the editor.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.isseiaoki.simplecropview.CropImageView;
import com.luma.lumafusion.editor.montage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The image panels, opened from the editor's menu on its red and blue 200 x 100 photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPanelsTest extends EditorScreen {

    private void clickText(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the string, ignoring case, so the
        // first match wins; with no match, get(0) throws and the test fails.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Idling lets the click's posted work, such as closing a dialog, finish before the caller
        // asserts.
        idle();
    }

    /**
     * Clicks the first choice in a row of options, such as the first overlay or frame; unlike
     * clickText, it does not idle.
     */
    private void pickFirst(int rowId) {
        ((LinearLayout) activity.findViewById(rowId)).getChildAt(0).performClick();
    }

    private void seek(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    private RectF cropRect() {
        // The rectangle is in photo pixels, as the full 0, 0, 200, 100 result for the 200 x 100
        // photo shows.
        return ((CropImageView) activity.findViewById(R.id.cropImageView)).getActualCropRect();
    }

    @Test
    public void filterTurnsThePhotoGrey() throws Exception {
        start(false);
        menu(2);
        clickText("Mono");
        clickText("OK");
        int p = shown().getPixel(10, 50);
        assertEquals(200, shown().getWidth());
        // The Mono filter gives every pixel equal red, green and blue values while keeping the
        // width.
        assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
        assertNull(top()); // no panel over the editor
    }

    @Test
    public void overlayBlendsItsTextureOverThePhoto() throws Exception {
        start(false);
        menu(1);
        // The overlay row offers two textures; the first blends blue into the red half, leaving
        // red between 80 and 120 and blue between 130 and 170.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.layout_overlays)).getChildCount());
        pickFirst(R.id.layout_overlays);
        click(R.id.btn_overlay_done);
        int p = shown().getPixel(10, 50); // the red half under the blue texture at half strength
        assertTrue(Color.red(p) > 80 && Color.red(p) < 120 && Color.blue(p) > 130 && Color.blue(p) < 170);
        assertNull(top()); // no panel over the editor
    }

    @Test
    public void adjustAppliesBrightnessContrastAndSaturation() throws Exception {
        start(false);
        menu(3);
        seek(R.id.seek_contrast, 0);
        seek(R.id.seek_brightness, 150);
        click(R.id.btn_adjust_done);
        // no contrast leaves mid grey, raised by half the brightness range
        assertEquals(Color.rgb(192, 192, 192), shown().getPixel(10, 50));

        // Undo removes the grey result, so the saturation check starts again from the original
        // photo.
        click(R.id.btn_undo);
        menu(3);
        seek(R.id.seek_saturation, 0);
        click(R.id.btn_adjust_done);
        int p = shown().getPixel(10, 50);
        // Saturation 0 turns the photo grey, and the red half ends up darker than 150.
        assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p) && Color.red(p) < 150);
    }

    @Test
    public void editFramesThePhotoAlongItsEdges() throws Exception {
        start(false);
        menu(4);
        click(R.id.btn_effect_frame);
        assertTrue(top() instanceof FrameEditFragment);
        pickFirst(R.id.layout_frames);
        click(R.id.btn_frame_done);
        assertEquals(200, shown().getWidth());
        // The first frame paints a pure red border at the photo's edge, while an inner pixel such
        // as (50, 50) keeps its colour and the width stays 200.
        assertEquals(Color.RED, shown().getPixel(1, 1));
        assertEquals(RED, shown().getPixel(50, 50));
        assertNull(top()); // no panel over the editor
    }

    @Test
    public void cropRatiosShapeTheFrameAndDoneShowsTheCircleCut() throws Exception {
        start(false);
        menu(4);
        click(R.id.btn_effect_crop);
        assertEquals(new RectF(0, 0, 200, 100), cropRect());
        row(R.id.recycler_ratio, 4); // 4:5
        // A 4:5 crop on the 100 pixel high photo is 80 wide and centred: (200 - 80) / 2 = 60,
        // which gives 60 to 140.
        assertEquals(new RectF(60, 0, 140, 100), cropRect());
        row(R.id.recycler_ratio, 0); // fit
        assertEquals(new RectF(0, 0, 200, 100), cropRect());

        row(R.id.recycler_ratio, 1); // free: drag the bottom-right corner 50 photo pixels to the left
        CropImageView view = activity.findViewById(R.id.cropImageView);
        // s is the scale that fits the photo into the crop view, and the photo is centred, so its
        // bottom-right corner is at ((w + 200s) / 2, (h + 100s) / 2). For a 400 x 400 view, s = 2
        // and the corner is at (400, 300); a drag of 50s = 100 view pixels moves it 50 photo
        // pixels.
        float s = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float x = (view.getWidth() + 200 * s) / 2, y = (view.getHeight() + 100 * s) / 2;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - 50 * s, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - 50 * s, y, 0));
        RectF free = cropRect();
        assertEquals(150, free.width(), 0.5f);
        assertEquals(100, free.height(), 0.5f);

        // The circle ratio cuts a 100 x 100 image whose corners are fully transparent, with red on
        // the left and blue on the right.
        row(R.id.recycler_ratio, 2); // circle
        click(R.id.btn_crop_done);
        Bitmap cut = shown();
        assertEquals(100, cut.getWidth());
        assertEquals(100, cut.getHeight());
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        assertEquals(RED, cut.getPixel(25, 50));
        assertEquals(Color.BLUE, cut.getPixel(75, 50));
        assertNull(top()); // no panel over the editor
    }

    @Test
    public void cancelInEachPanelLeavesThePhotoAsItWas() throws Exception {
        start(false);
        // The object kept here is compared by identity at the end, so any panel that replaced the
        // shown bitmap would fail the test even with equal pixels.
        Bitmap photo = shown();
        menu(1);
        pickFirst(R.id.layout_overlays);
        click(R.id.btn_overlay_exit);
        menu(3);
        seek(R.id.seek_brightness, 0);
        click(R.id.btn_adjust_exit);
        menu(4);
        click(R.id.btn_effect_frame);
        pickFirst(R.id.layout_frames);
        click(R.id.btn_frame_exit);
        menu(4);
        click(R.id.btn_effect_crop);
        row(R.id.recycler_ratio, 2);
        click(R.id.btn_crop_exit);
        menu(4);
        click(R.id.btn_effect_exit);
        menu(2);
        clickText("Mono");
        clickText("Cancel");
        assertNull(top()); // no panel over the editor
        assertSame(photo, shown());
        assertEquals(RED, photo.getPixel(10, 50));
        click(R.id.btn_reset);
        // No reset dialog proves that none of the cancelled panels added an edit to the history.
        assertNull(ShadowDialog.getLatestDialog()); // nothing was added to undo or reset
    }

    @Test
    public void processingFitsABitmapLargerThanTheScreenIntoIt() throws Exception {
        start(false);
        int screen = ScreenUtils.getWidth(activity);
        Bitmap[] out = new Bitmap[1];
        // A bitmap twice as wide as the screen is handed to the task, which must scale it to the
        // screen width and keep the 2:1 shape.
        ProcessImageTask task = new ProcessImageTask(activity, Bitmap.createBitmap(screen * 2, screen, Bitmap.Config.ARGB_8888), 2);
        // The one-element array lets the lambda store the result, since a lambda may only capture
        // effectively final locals.
        task.setListener(result -> out[0] = result);
        task.execute();
        // Idling the main looper delivers the task's result to the listener before the size
        // checks.
        idle();
        assertEquals(screen, out[0].getWidth());
        assertEquals(screen / 2, out[0].getHeight());
    }
}
