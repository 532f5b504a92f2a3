/*
 * Robolectric tests, with native graphics, that start ImageCreatorService on solid-colour images
 * and wait until it stops itself. They then check the broadcast actions sent, the frame files
 * written for each transition, the path list in ImageProgress and the progress values. setUp
 * resets the shared singletons and the output size, so each test starts from the same state.
 */
package com.video.editing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.video.editing.MyApplication;
import com.video.editing.mask.MaskUtils;
import com.video.editing.model.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.editor.FolderUtils;
import app.editor.ImageProgress;
import app.editor.SelectedClips;
import app.editor.ThemeRepository;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCreatorServiceTest {
    // The red channel alternates, so it measures each transition.
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.BLUE, Color.RED, Color.BLACK};
    /**
     * Frames per transition, named from img00.jpg upward in each transition's folder.
     */
    private static final int STEPS = MaskUtils.STEPS;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Float> progress = new ArrayList<>();

    @Before
    public void setUp() {
        // A 48x32 output keeps the frame work small; the 96x64 inputs have the same 3:2 shape.
        MyApplication.VIDEO_WIDTH = 48;
        MyApplication.VIDEO_HEIGHT = 32;
        MyApplication.exportCancelled = false;
        MyApplication.getInstance().setProgressListener(progress::add);
        ImageProgress.getInstance().getPaths().clear();
        SelectedClips.getInstance().clear();
        ThemeRepository themes = ThemeRepository.getInstance();
        // Against this current theme, the tests expect a run named "Mix" to go ahead and one named
        // "Classic" to stop.
        themes.setCurrentTheme(themes.getThemes().get(3));
    }

    /**
     * Writes count 96x64 PNGs in the colours of COLORS, in order, and selects them as clips, so
     * count can be at most 5.
     */
    private void addImages(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            File file = new File(app.getFilesDir(), "in" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageItem item = new ImageItem();
            item.path = file.getPath();
            SelectedClips.getInstance().addClip(item);
        }
    }

    /** Starts the service as the theme list does and waits for its worker. */
    private List<String> run(String theme) throws Exception {
        Intent intent = new Intent(app, ImageCreatorService.class)
                .putExtra(ImageCreatorService.EXTRA_SELECTED_THEME, theme);
        ImageCreatorService service = Robolectric.buildService(ImageCreatorService.class, intent)
                .create().startCommand(0, 1).get();
        // Polls up to 400 times at 25 ms, about 10 s, for stopSelf with start id 1, the id passed
        // to startCommand. It then drains the main looper so posted broadcasts get recorded.
        for (int i = 0; i < 400 && shadowOf(service).getStopSelfId() != 1; i++) Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
    }

    /** Each frame in dir moves further from the first colour to the second, ending at the second. */
    private static void assertMoves(int from, int to, File dir) {
        // share places a frame's mean red between the two colours' red values: from BLACK to RED
        // (0 to 255), a mean of 127.5 gives 0.5. COLORS alternates red between 0 and 255, so the
        // divisor is never zero.
        float last = 0;
        for (int j = 0; j < STEPS; j++) {
            Bitmap bitmap = BitmapFactory.decodeFile(new File(dir, String.format("img%02d.jpg", j)).getPath());
            long red = 0;
            for (int x = 0; x < bitmap.getWidth(); x++)
                for (int y = 0; y < bitmap.getHeight(); y++) red += Color.red(bitmap.getPixel(x, y));
            float share = ((float) red / (bitmap.getWidth() * bitmap.getHeight()) - Color.red(from))
                    / (Color.red(to) - Color.red(from));
            // The first frame must match the starting image, and each later frame must be strictly
            // closer to the end.
            if (j == 0) assertEquals(0, share, 0.01);
            else assertTrue("step " + j, share > last);
            last = share;
        }
        assertEquals(1, last, 0.01);
    }

    @Test
    public void writesEachTransitionsFramesAndShowsThem() throws Exception {
        // Mix's four transitions take its four effects in turn.
        addImages(5);
        // Five images give four transitions, and the theme change is the only broadcast.
        assertEquals(Collections.singletonList("MusicVideoMakeraction_change_theme"), run("Mix"));

        List<String> paths = ImageProgress.getInstance().getPaths();
        // Each transition adds 50 paths, 200 in all.
        assertEquals(4 * 50, paths.size());
        for (int t = 0; t < 4; t++) {
            File dir = FolderUtils.getImageDir("Mix", t);
            assertEquals(STEPS, dir.list().length);
            List<String> own = paths.subList(t * 50, t * 50 + 50);
            // Among a transition's 50 paths, img00 and img21 each appear 15 times, and img10 sits
            // at index 24.
            assertEquals(15, Collections.frequency(own, new File(dir, "img00.jpg").getPath()));
            assertEquals(15, Collections.frequency(own, new File(dir, "img21.jpg").getPath()));
            assertEquals(new File(dir, "img10.jpg").getPath(), own.get(24));
            assertMoves(COLORS[t], COLORS[t + 1], dir);
        }
        // One progress value per path, ending at 100.
        assertEquals(paths.size(), progress.size());
        assertEquals(100f, progress.get(progress.size() - 1), 0.01f);
    }

    @Test
    public void failsWithFewerThanThreeImages() throws Exception {
        addImages(2);
        // Two images give only the failure broadcast, no paths and no frames folder.
        assertEquals(Collections.singletonList("MusicVideoMakerfail_stop_service"), run("Mix"));
        assertEquals(0, ImageProgress.getInstance().getCount());
        assertFalse(new File(app.getCacheDir(), "frames").exists());
    }

    @Test
    public void stopsWhenTheThemeIsNoLongerCurrent() throws Exception {
        addImages(3);
        run("Classic");
        assertEquals(0, ImageProgress.getInstance().getCount());
        assertFalse(new File(app.getCacheDir(), "frames").exists());
    }
}
