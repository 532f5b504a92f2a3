package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.filter.FilterFragment;
import com.isseiaoki.simplecropview.CropImageView;
import com.luma.lumafusion.editor.montage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPanelsTest {

    /** Takes the editor's place: records each call a panel makes and the bitmap it hands over. */
    static class Editor implements FilterFragment.FilterListener, OverlayFragment.OverlayListener,
            AdjustFragment.AdjustListener, EffectFragment.EffectListener, FrameEditFragment.FrameEditListener,
            ProcessImageTask.ProcessImageListener, CropFragment.CropCallback {
        final List<String> calls = new ArrayList<>();
        Bitmap result;

        void got(String call, Bitmap bitmap) {
            calls.add(call);
            result = bitmap;
        }

        public void onImageReady(Bitmap b) { got("filter", b); }
        public void onBitmapPicked(Bitmap b) { got("overlay", b); }
        public void applyBitmap(Bitmap b) { got("adjust", b); }
        public void processImage(Bitmap b) { got("processImage", b); }
        public void openFrameEditor(Bitmap b) { got("openFrameEditor", b); }
        public void processBitmap(Bitmap b) { got("frame", b); }
        public void onBitmapUpdated(Bitmap b) { got("updated", b); }
        public void onCropped(Bitmap b) { got("crop", b); }
    }

    private final Editor editor = new Editor();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private void show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).addToBackStack(null).commit();
        idle();
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void clickText(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    private void pickFirst(int rowId) {
        ((LinearLayout) activity.findViewById(rowId)).getChildAt(0).performClick();
    }

    private void pickRatio(int position) {
        RecyclerView ratios = activity.findViewById(R.id.recycler_ratio);
        ratios.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private RectF cropRect() {
        return ((CropImageView) activity.findViewById(R.id.cropImageView)).getActualCropRect();
    }

    @Test
    public void filterAppliesTheChosenFilterAndLeaves() {
        show(FilterFragment.newInstance(solid(8, 6, Color.rgb(200, 50, 50)), editor));
        clickText("Mono");
        clickText("OK");
        int p = editor.result.getPixel(3, 3);
        assertEquals("filter", editor.calls.get(0));
        assertEquals(8, editor.result.getWidth());
        assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
        assertNull(top());
    }

    @Test
    public void overlayBlendsTheTextureOverThePhoto() {
        Bundle args = new Bundle();
        args.putString("OVERLAY", "TEXTURE");
        show(OverlayFragment.newInstance(args, editor, solid(10, 10, Color.RED)));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.layout_overlays)).getChildCount());
        pickFirst(R.id.layout_overlays);
        click(R.id.btn_overlay_done);
        int p = editor.result.getPixel(5, 5);
        assertEquals("overlay", editor.calls.get(0));
        assertTrue(Color.red(p) > 100 && Color.red(p) < 160 && Color.blue(p) > 100 && Color.blue(p) < 160);
        assertNull(top());
    }

    @Test
    public void adjustAppliesBrightnessContrastAndSaturation() {
        Bitmap photo = solid(6, 6, Color.rgb(180, 90, 40));
        show(AdjustFragment.newInstance(editor, photo));
        ((SeekBar) activity.findViewById(R.id.seek_contrast)).setProgress(0);
        ((SeekBar) activity.findViewById(R.id.seek_brightness)).setProgress(150);
        click(R.id.btn_adjust_done);
        // no contrast leaves mid grey, raised by half the brightness range
        assertEquals(Color.rgb(192, 192, 192), editor.result.getPixel(2, 2));

        show(AdjustFragment.newInstance(editor, photo));
        ((SeekBar) activity.findViewById(R.id.seek_saturation)).setProgress(0);
        click(R.id.btn_adjust_done);
        int p = editor.result.getPixel(2, 2);
        assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p) && Color.red(p) < 150);
        assertEquals(2, editor.calls.size());
    }

    @Test
    public void cancelLeavesThePhotoAsItWas() {
        Bitmap photo = solid(10, 10, Color.RED);
        Bundle args = new Bundle();
        args.putString("OVERLAY", "TEXTURE");
        show(OverlayFragment.newInstance(args, editor, photo));
        pickFirst(R.id.layout_overlays);
        click(R.id.btn_overlay_exit);
        show(AdjustFragment.newInstance(editor, photo));
        ((SeekBar) activity.findViewById(R.id.seek_brightness)).setProgress(0);
        click(R.id.btn_adjust_exit);
        show(FrameEditFragment.newInstance(photo).setListener(editor));
        pickFirst(R.id.layout_frames);
        click(R.id.btn_frame_exit);
        show(EffectFragment.newInstance(photo, editor));
        click(R.id.btn_effect_exit);
        show(CropFragment.newInstance(photo, editor));
        click(R.id.btn_crop_exit);
        show(FilterFragment.newInstance(photo, editor));
        clickText("Mono");
        clickText("Cancel");
        assertTrue(editor.calls.isEmpty());
        assertNull(top());
        assertEquals(Color.RED, photo.getPixel(0, 0));
    }

    @Test
    public void editOpensTheFrameEditorWhoseFrameRunsAlongTheEdges() {
        Bitmap photo = solid(64, 64, Color.WHITE);
        show(EffectFragment.newInstance(photo, editor));
        click(R.id.btn_effect_frame);
        assertEquals("openFrameEditor", editor.calls.get(0));
        assertSame(photo, editor.result);
        assertNull(top());

        show(FrameEditFragment.newInstance(photo).setListener(editor));
        pickFirst(R.id.layout_frames);
        click(R.id.btn_frame_done);
        assertEquals("frame", editor.calls.get(1));
        assertEquals(Color.RED, editor.result.getPixel(1, 1));
        assertEquals(Color.WHITE, editor.result.getPixel(32, 32));
        assertNull(top());
    }

    @Test
    public void editCropsACircleAndHandsItToProcessImage() {
        show(EffectFragment.newInstance(solid(200, 100, Color.BLUE), editor));
        click(R.id.btn_effect_crop);
        assertTrue(top() instanceof CropFragment);
        pickRatio(2);
        click(R.id.btn_crop_done);
        assertEquals("processImage", editor.calls.get(0));
        assertEquals(100, editor.result.getWidth());
        assertEquals(100, editor.result.getHeight());
        assertEquals(0, Color.alpha(editor.result.getPixel(2, 2)));
        assertEquals(Color.BLUE, editor.result.getPixel(50, 50));
        assertNull(top());
    }

    @Test
    public void cropRatiosShapeTheFrameAndFreeResizesOneSide() {
        show(CropFragment.newInstance(solid(200, 100, Color.GREEN), editor));
        assertEquals(new RectF(0, 0, 200, 100), cropRect());
        pickRatio(4); // 4:5
        assertEquals(new RectF(60, 0, 140, 100), cropRect());
        pickRatio(0); // fit
        assertEquals(new RectF(0, 0, 200, 100), cropRect());

        pickRatio(1); // free: drag the bottom-right corner 50 image pixels to the left
        CropImageView view = activity.findViewById(R.id.cropImageView);
        float s = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float x = (view.getWidth() + 200 * s) / 2, y = (view.getHeight() + 100 * s) / 2;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - 50 * s, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - 50 * s, y, 0));
        RectF free = cropRect();
        assertEquals(150, free.width(), 0.5f);
        assertEquals(100, free.height(), 0.5f);

        click(R.id.btn_crop_done);
        assertEquals("crop", editor.calls.get(0));
        assertEquals(150, editor.result.getWidth());
        assertNull(top());
    }

    @Test
    public void processImageTaskHandsBackACopyThatFitsTheScreen() throws Exception {
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        ProcessImageTask task = new ProcessImageTask(activity, solid(screen * 2, screen, Color.CYAN), 2);
        task.setListener(editor);
        task.execute().get();
        idle();
        assertEquals(screen, editor.result.getWidth());
        assertEquals(screen / 2, editor.result.getHeight());

        Bitmap small = solid(20, 10, Color.MAGENTA);
        task = new ProcessImageTask(activity, small, 1);
        task.setListener(editor);
        task.execute().get();
        idle();
        assertEquals(20, editor.result.getWidth());
        assertEquals(Color.MAGENTA, editor.result.getPixel(10, 5));
        assertTrue(editor.result != small && editor.result.isMutable());
    }
}
