/*
 * Runs real screens under Robolectric with native graphics and saves a 480 x 800 PNG of each to
 * target. Each test builds its intent, starts the activity through shoot, lets the looper and
 * background work settle, then draw lays out the window and writes the picture. The helpers are
 * static so other tests can build the same photo and share intents.
 */
package app.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.video.editing.activity.PreviewActivity;
import com.video.editing.edit.photo.make.EditPhotoMVActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The start command (see README): runs the app under Robolectric and writes a picture of each
 * screen to target/. One method a screen; shoot() takes any activity and intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Before
    public void freshApp() throws Exception {
        // Starts each screen from an empty repository.
        Screens.repository();
    }

    @Test
    public void previewEmpty() throws Exception {
        // No images are handed in, so the preview shows its empty state.
        shoot(PreviewActivity.class, new Intent(Intent.ACTION_MAIN), "preview-empty");
    }

    /** Three photos handed in; then the first theme is picked and its frames play. */
    @Test
    public void previewWithImages() throws Exception {
        Activity activity = shoot(PreviewActivity.class, images(3), "preview-images");
        Screens.pickTheme((PreviewActivity) activity, 0);
        // Into the first transition: 15 held frames, then the blend, each shown 80 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        draw(activity, "preview-frames");
    }

    /** The photo editor, opened on a photo (red and blue halves) as the host's edit action does. */
    @Test
    public void photoEditor() throws Exception {
        // The photo is passed as a file URI in the intent's data, not as an extra.
        shoot(EditPhotoMVActivity.class, new Intent(Intent.ACTION_EDIT, Uri.fromFile(PhotoEditorTest.writePhoto(600, 400))), "photo-editor");
    }

    static Intent images(int count) throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        // Only three colours exist, so count must be from 1 to 3; a larger count overruns the
        // array, and 0 makes the set below use index -1.
        int[] colors = {Color.RED, Color.rgb(255, 200, 0), Color.BLUE};
        for (int i = 0; i < count; i++) uris.add(Uri.fromFile(image("photo" + i + ".jpg", colors[i])));
        // Another app shares a content URI; the app copies it.
        uris.set(count - 1, FileUriProvider.getUri(RuntimeEnvironment.getApplication(), new File(uris.get(count - 1).getPath())));
        return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    /** A photo of one colour, written to the device's storage. */
    static File image(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Written to external storage, where the app can read the file URIs handed to it.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Starts the activity, lets its work settle and writes the screen to target/name.png. */
    static Activity shoot(Class<? extends Activity> screen, Intent intent, String name) throws Exception {
        Activity activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        // Twenty rounds of draining the looper and sleeping 50 ms give background threads about a
        // second to post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        draw(activity, name);
        return activity;
    }

    static void draw(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 480 x 800 gives the same picture size whatever the
        // configured screen is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist relative to the working directory, or opening
        // the stream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
