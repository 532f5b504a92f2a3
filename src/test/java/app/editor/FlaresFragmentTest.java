/*
 * Tests the flares panel on a small black bitmap with real native graphics, so pixels and alpha
 * can be measured. It checks that the overlay fits the drawn image, that choosing a row or moving
 * the seek bar changes the flare, that saving passes a source-sized result to the callback and
 * closes the panel, and that exit closes it without a result.
 */
package app.editor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.custom.flares.FlareView;
import com.video.editing.custom.flares.TagImageView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlaresFragmentTest {
    /**
     * Receives whatever the fragment's save callback passes out, in order.
     */
    private final List<Bitmap> saved = new ArrayList<>();
    /**
     * A 40 x 30 source whose 4:3 ratio the overlay size is checked against.
     */
    private final Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    private FlaresFragment fragment;
    private View view;

    @Before
    public void openFlares() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        source.eraseColor(Color.BLACK);
        fragment = FlaresFragment.newInstance(saved::add, source);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).addToBackStack("FlaresFragmentMv").commit();
        settle();
        view = fragment.requireView();
    }

    private static void settle() {
        // Advances the main clock by 300 ms so delayed posts and short animations finish before
        // assertions.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Totals alpha over every pixel, which measures how much flare is drawn, since a stronger
     * flare means more opaque pixels.
     */
    private static long alphaSum(Bitmap bitmap) {
        long sum = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++) sum += Color.alpha(bitmap.getPixel(x, y));
        return sum;
    }

    private View row(int position) {
        RecyclerView list = view.findViewById(R.id.flares_rview);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsImageWithFirstFlareAndChangesFlareAndIntensity() {
        TagImageView image = view.findViewById(R.id.flare_image);
        FlareView flareView = view.findViewById(R.id.flare_view);
        assertSame(source, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // the overlay is fitted to the drawn image (40x30 scaled)
        assertEquals(Math.round(image.getDrawImageRect().width()), flareView.getWidth());
        assertEquals(Math.round(image.getDrawImageRect().height()), flareView.getHeight());
        // A 40:30 image means width times 3 must equal height times 4, whatever scale it is drawn
        // at.
        assertEquals(flareView.getWidth() * 3, flareView.getHeight() * 4);
        Bitmap first = flareView.getBitmap();
        assertNotNull(first);
        assertTrue(row(0).isSelected());

        row(1).performClick();
        settle();
        assertFalse(row(0).isSelected());
        assertTrue(row(1).isSelected());
        Bitmap second = flareView.getBitmap();
        assertFalse(second.sameAs(first));

        ((DiscreteSeekBar) view.findViewById(R.id.flares_seekbar)).setProgress(50);
        long half = alphaSum(flareView.getBitmap());
        // At 50 the flare must still show, but carry under 60 % of the alpha it had before the
        // seek bar moved.
        assertTrue(half > 0 && half < alphaSum(second) * 6 / 10);
    }

    @Test
    public void saveHandsOverSourceSizedBitmapWithFlareAndLeaves() {
        view.findViewById(R.id.btn_flares_save).performClick();
        settle();
        assertEquals(1, saved.size());
        Bitmap result = saved.get(0);
        assertEquals(40, result.getWidth());
        assertEquals(30, result.getHeight());
        // The result carries the flare, while the source's pixel stays black, so the flare was
        // drawn on a copy.
        assertFalse(result.sameAs(source));
        assertEquals(Color.BLACK, source.getPixel(10, 10));
        assertFalse(fragment.isAdded());
    }

    @Test
    public void exitLeavesWithoutResult() {
        view.findViewById(R.id.btn_flares_exit).performClick();
        settle();
        // Exiting never invokes the callback.
        assertTrue(saved.isEmpty());
        assertFalse(fragment.isAdded());
    }
}
