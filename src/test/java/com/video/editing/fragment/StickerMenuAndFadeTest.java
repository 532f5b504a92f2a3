/*
 * Robolectric tests of two things. The first is EditMenuFragment in a bare AppCompatActivity: its
 * buttons change a Sticker's matrix, and its opacity button opens OpacityFragment as a child
 * panel. The second is FadeOutContainer and FadeInContainer, which change visibility only when
 * their animation ends.
 */
package com.video.editing.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.luma.lumafusion.editor.montage.R;
import com.xiaopo.flying.sticker.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StickerMenuAndFadeTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void stickerMenuTurnsTheStickerAndSetsItsOpacity() {
        Sticker sticker = new Sticker(100, 50).setAlpha(200);
        EditMenuFragment menu = EditMenuFragment.newInstance(sticker);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        // Runs work posted to the main looper, so the fragment's views exist before they are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // A 90-degree clockwise turn of the 100x50 sticker about its centre (50,25) takes corner
        // (0,0), at offset (-50,-25), to offset (25,-50), that is (75,-25).
        activity.findViewById(R.id.btn_rotate_right).performClick();
        float[] corner = {0, 0};
        sticker.getMatrix().mapPoints(corner);
        assertArrayEquals(new float[]{75, -25}, corner, 0.01f);
        activity.findViewById(R.id.btn_rotate_left).performClick();
        // Rotate left undoes the turn; flip left then mirrors across the width, so (0,0) maps to
        // (100,0).
        activity.findViewById(R.id.btn_flip_left).performClick();
        corner = new float[]{0, 0};
        sticker.getMatrix().mapPoints(corner);
        assertArrayEquals(new float[]{100, 0}, corner, 0.01f);

        activity.findViewById(R.id.button_thug_life).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EditMenuFragment", menu.getChildFragmentManager().getBackStackEntryAt(0).getName());
        SeekBar seekBar = activity.findViewById(R.id.btn_seek_bar);
        // The seek bar starts at the sticker's alpha, 200.
        assertEquals(200, seekBar.getProgress());
        OpacityFragment opacity = (OpacityFragment) menu.getChildFragmentManager().findFragmentById(R.id.container_menu_bottom);
        opacity.onProgressChanged(seekBar, 90, true);
        // Only the listener call with fromUser true sets alpha to 90; this later setProgress(30)
        // must leave it there.
        seekBar.setProgress(30);
        assertEquals(90, sticker.getAlpha());
    }

    @Test
    public void fadesHideAndShowTheViewWhenTheyEnd() {
        View view = new View(activity);
        new FadeOutContainer(view).fadeOut(100);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The view stays visible until 300 ms of looper time lets the 100 ms fade finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, view.getVisibility());

        new FadeInContainer(view).fadeIn(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(1f, view.getAlpha(), 0f);
    }
}
