/*
 * Robolectric tests that drive the photo editor through the helpers of EditorScreen: each test
 * starts the screen, presses menu entries and buttons, and reads back the shown bitmap or the top
 * panel. The starting photo is 200 pixels wide, with a left half equal to RED and a right half of
 * pure blue, so pixel checks at x = 10 and x = 190 tell whether an edit reached each half. The
 * tests cover opening the panels, the undo and reset history, a screen turn, saving to the photo
 * folder, returning a result to a caller, text layers and stickers. Every test calls start first,
 * because the other helpers read the activity and collage it sets up.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.filter.FilterFragment;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.activity.PreviewPhotoActivity;
import com.video.editing.edit.photo.make.custom.text.EditLayer;
import com.video.editing.edit.photo.make.custom.text.ImageLayer;
import com.video.editing.edit.photo.make.custom.text.TextLayer;
import com.video.editing.model.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Native graphics mode makes bitmaps hold real drawn pixels, which every getPixel assertion below
 * relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest extends EditorScreen {

    /**
     * Opens menu entry 3, which the first test shows is AdjustFragment, moves only the brightness
     * bar and confirms with done. Each call therefore adds one edit, and one undo takes that edit
     * back.
     */
    private void brighten(int progress) {
        menu(3);
        ((SeekBar) activity.findViewById(R.id.seek_brightness)).setProgress(progress);
        click(R.id.btn_adjust_done);
    }

    private void tap(float x, float y) {
        // The down and up events share one timestamp and one point, so the collage sees a tap
        // rather than a drag; the coordinates are in collage view pixels.
        long t = SystemClock.uptimeMillis();
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the work the tap posted, such as closing or opening a panel, before the
        // caller asserts anything.
        idle();
    }

    private void tapCentre(EditLayer layer) {
        // The centre is taken in the layer bitmap's own pixels, for example (20, 10) for a 40 x 20
        // bitmap, and mapPoints then moves it to where the layer's matrix draws it on the collage.
        float[] c = {layer.getBitmap().getWidth() / 2f, layer.getBitmap().getHeight() / 2f};
        layer.getMatrix().mapPoints(c);
        tap(c[0], c[1]);
    }

    @Test
    public void photoShowsAndTheSevenMenuEntriesOpenTheirPanels() throws Exception {
        // Menu entries 0 to 6 must open the panels in the order of this array, and back must close
        // each one so that nothing stays over the editor.
        start(false);
        assertEquals(200, shown().getWidth());
        assertEquals(RED, shown().getPixel(10, 50));
        assertEquals(Color.BLUE, shown().getPixel(190, 50));
        Class<?>[] panels = {FlaresFragment.class, OverlayFragment.class, FilterFragment.class, AdjustFragment.class,
                EffectFragment.class, TextOptionsFragment.class, StickerPickerFragment.class};
        for (int i = 0; i < panels.length; i++) {
            menu(i);
            assertEquals(panels[i], top().getClass());
            back();
            assertNull(top()); // no panel over the editor
        }
        assertEquals(RED, shown().getPixel(10, 50));
    }

    @Test
    public void aGalleryPhotoWiderThanTheScreenIsFittedKeepingItsShape() throws Exception {
        // Writes a 1600 x 400 photo and serves its bytes through the shadow content resolver, so
        // the editor reads it as it would read a gallery item from a content uri.
        byte[] png = Files.readAllBytes(writePhoto(1600, 400).toPath());
        Uri uri = Uri.parse("content://media/external/images/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        start(new Intent(Intent.ACTION_EDIT, uri), false);
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // The 4:1 photo is scaled to the screen width and keeps its shape; for a 1080 pixel screen
        // that is 1080 x 270, and the blue right half reaches the last columns.
        assertEquals(screen, shown().getWidth());
        assertEquals(screen / 4, shown().getHeight());
        assertEquals(Color.BLUE, shown().getPixel(screen - 5, 5));
    }

    @Test
    public void panelResultsAreShownUndoneOneByOneAndResetAfterAsking() throws Exception {
        start(false);
        click(R.id.btn_reset);
        // With no edits yet, reset opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog()); // nothing to reset yet
        brighten(150);
        Bitmap first = shown();
        // A brightness of 150 lifts the red channel of the left half past 200, while the right
        // half stays pure blue.
        assertTrue(Color.red(first.getPixel(10, 50)) > 200 && Color.blue(first.getPixel(190, 50)) == 255);
        brighten(200);
        // Each confirmed edit shows a new bitmap object, and undo brings back that exact earlier
        // object rather than a copy.
        assertNotSame(first, shown());
        click(R.id.btn_undo);
        assertSame(first, shown());
        // The first of these undos reaches the original photo; the second has nothing left to undo
        // and must neither throw nor change the picture.
        click(R.id.btn_undo);
        click(R.id.btn_undo);
        assertEquals(RED, shown().getPixel(10, 50));

        brighten(200);
        click(R.id.btn_reset);
        // The negative button of the reset dialog keeps the brightened photo; the positive one
        // restores the original.
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Color.red(shown().getPixel(10, 50)) > 200);
        click(R.id.btn_reset);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(RED, shown().getPixel(10, 50));
        // After a reset an undo still shows the original, so reset also empties the undo history.
        click(R.id.btn_undo);
        assertEquals(RED, shown().getPixel(10, 50));
    }

    @Test
    public void aTurnOfTheScreenKeepsTheEditedPhotoAndItsUndo() throws Exception {
        start(false);
        brighten(200);
        Bitmap edited = shown();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = 800;
        landscape.screenHeightDp = 400;
        // The configuration change keeps the same activity instance, so the edited bitmap and its
        // undo history are never rebuilt from scratch.
        controller.configurationChange(landscape);
        idle();
        assertSame(activity, controller.get());
        assertSame(edited, shown());
        click(R.id.btn_undo);
        assertEquals(RED, shown().getPixel(10, 50));
    }

    @Test
    public void saveStoresTheFlattenedPhotoAndShowsIt() throws Exception {
        // Clearing the static instance field makes getInstance build a fresh repository, so the
        // saved photo is the first and only image in it.
        Field instance = VideoRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        start(false);
        // A brightness of 0 darkens the photo, which the saved file must show as a red channel
        // under 150.
        brighten(0);
        click(R.id.btn_save_photo);
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0)).setText("Beach");
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        String path = new File(MediaUtils.getPhotoFolder(), "Beach.jpg").getPath();
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(200, saved.getWidth());
        assertTrue(Color.red(saved.getPixel(10, 50)) < 150);
        List<ImageItem> images = VideoRepository.getInstance(activity).getImages();
        assertEquals(path, images.get(0).path);
        assertEquals("Beach", images.get(0).title);
        // Saving without a caller opens the preview screen with the saved path and finishes the
        // editor.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(path, preview.getStringExtra("key_photo_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savingForACallerHandsBackPathAndTitleWithTheTextDrawnIn() throws Exception {
        // This test starts with true and, unlike the one above, expects a result handed back
        // rather than a preview screen.
        start(true);
        menu(5);
        // The white text drawn over the photo makes pixels in row 50 whose red and green channels
        // are both above 200, which the blue half alone can never give.
        enterText("WWW");
        back();
        click(R.id.btn_save_photo);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String title = result.getStringExtra("key_photo_title");
        assertTrue(title.startsWith("Photo_"));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("key_photo_path"));
        // The default title starts with Photo_, and the returned path ends with that title plus
        // .jpg.
        assertTrue(result.getStringExtra("key_photo_path").endsWith(title + ".jpg"));
        int white = 0;
        for (int x = 0; x < 200; x++) {
            int p = saved.getPixel(x, 50);
            if (Color.green(p) > 200 && Color.red(p) > 200) white++;
        }
        assertTrue(white > 5);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void textLayerIsAddedRecolouredAndRetextedAndEmptyTextIsRefused() throws Exception {
        start(false);
        menu(5);
        // Entering text from menu entry 5 adds one text layer, selects it and shows the text menu.
        enterText("Hi");
        assertTrue(top() instanceof TextMenuFragment);
        TextLayer layer = (TextLayer) collage.getListItem().get(0);
        assertSame(layer, collage.getCurrentItem());
        assertEquals("Hi", layer.getText());
        ((ViewGroup) activity.findViewById(R.id.tabs_text_menu)).getChildAt(1).performClick();
        idle();
        row(R.id.recycler_color, 3);
        assertEquals(Color.RED, layer.getPaint().getColor());

        // The point (1, 1) lies outside the text's area, so the tap clears the selection and
        // closes the text menu.
        tap(1, 1); // beside the text, seen under its menu: deselected, and the menu closes
        assertNull(collage.getCurrentItem());
        assertNull(top());
        Bitmap before = layer.getBitmap();
        // Tapping the text again reopens the text options with the current text already filled in;
        // new text is applied to that same layer.
        tapCentre(layer);
        assertTrue(top() instanceof TextOptionsFragment);
        assertEquals("Hi", ((EditText) activity.findViewById(R.id.edt_text)).getText().toString());
        enterText("Hello");
        assertEquals("Hello", layer.getText());
        // Longer text gives the layer a wider bitmap.
        assertTrue(layer.getBitmap().getWidth() > before.getWidth());

        menu(5);
        // Empty text only shows a toast, and the layer count stays 1.
        enterText("");
        assertEquals("Text must not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(1, collage.getListItem().size());
    }

    @Test
    public void aPickedStickerOpensItsPanelWhoseButtonsMoveItAndBackLeavesAfterAsking() throws Exception {
        start(new Intent(Intent.ACTION_EDIT, Uri.fromFile(writePhoto(200, 100))), false);
        assertEquals(Color.BLUE, shown().getPixel(190, 50));
        // Every pack folder sticker/1 to sticker/13 must list exactly the files in stickerMap,
        // sorted by name, so the map and the assets have to change together.
        for (int i = 1; i <= 13; i++) { // the packs' assets are the files stickerPaths names
            List<String> files = new ArrayList<>();
            for (String name : activity.getAssets().list("sticker/" + i)) files.add("sticker/" + i + "/" + name);
            Collections.sort(files);
            assertEquals(StickerStore.stickerMap.get("sticker" + i), files);
        }
        menu(6);
        // The picker first lists the 13 packs; the third pack holds 88 stickers, and its tenth row
        // is sticker/3/010.webp.
        assertEquals(13, ((RecyclerView) activity.findViewById(R.id.recycler_sticker)).getAdapter().getItemCount());
        row(R.id.recycler_sticker, 2);
        assertEquals(88, ((RecyclerView) activity.findViewById(R.id.recycler_sticker)).getAdapter().getItemCount());
        row(R.id.recycler_sticker, 9);
        assertTrue(top() instanceof ImageEditFragment);
        ImageLayer sticker = (ImageLayer) collage.getCurrentItem();
        assertTrue(sticker.getBitmap().sameAs(BitmapUtils.decodeAsset(activity.getResources(), "sticker/3/010.webp")));
        Matrix placed = new Matrix(sticker.getMatrix());
        float[] v = new float[9];
        // Moving up and then down restores the exact starting matrix, so the two buttons move by
        // the same step.
        click(R.id.btn_move_up);
        click(R.id.btn_move_down);
        assertEquals(placed, sticker.getMatrix());
        click(R.id.btn_zoom_in);
        sticker.getMatrix().getValues(v);
        float scaled = v[Matrix.MSCALE_X];
        click(R.id.btn_rotate_right);
        sticker.getMatrix().getValues(v);
        // Rotating right by 5 degrees changes the matrix's x scale entry to scale times cos 5°,
        // about 0.9962 of the zoomed value.
        assertEquals(scaled * Math.cos(Math.toRadians(5)), v[Matrix.MSCALE_X], 1e-4);
        ((SeekBar) activity.findViewById(R.id.seek_alpha)).setProgress(0);
        // An alpha bar at 0 still leaves the sticker at alpha 20.
        assertEquals(20, sticker.getAlpha());
        click(R.id.btn_image_edit_done);
        // Done closes the sticker panel, and one back press closes the panel left under it.
        back();
        assertNull(top()); // no panel over the editor

        // Leaving with unsaved edits asks first, and the positive answer finishes the editor.
        click(R.id.btn_back);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
