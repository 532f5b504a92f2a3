/*
 * Puts a StickerIconMenuFragment for the given sticker into container_menu_bottom and acts as its
 * listener. Rotate and flip callbacks post onto the sticker's matrix, and opacity goes to
 * setAlpha. Create it through newInstance, since the no-argument constructor leaves the sticker
 * null.
 */
package com.video.editing.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.luma.lumafusion.editor.montage.R;
import com.xiaopo.flying.sticker.Sticker;

/**
 * Shows the menu of one sticker in container_menu_bottom and applies its moves to the sticker.
 */
public class EditMenuFragment extends Fragment implements StickerIconMenuFragment.StickerMenuListener {
    private Sticker sticker;

    public EditMenuFragment() {
        super(R.layout.fragment_menu_edit);
    }

    public static EditMenuFragment newInstance(Sticker sticker) {
        EditMenuFragment fragment = new EditMenuFragment();
        fragment.sticker = sticker;
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_menu_bottom, StickerIconMenuFragment.newInstance(null, 0, sticker).setListener(this))
                .commit();
    }

    // Rotations and flips turn the sticker about its centre as it is drawn now.
    private void turn(float degrees, float scaleX, float scaleY) {
        // The local centre mapped through the matrix, so the pivot follows where the sticker is on
        // screen now. For example, a 100 by 60 sticker starts from local (50, 30).
        float[] centre = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        sticker.getMatrix().mapPoints(centre);
        sticker.getMatrix().postRotate(degrees, centre[0], centre[1]);
        // A scale of -1 on one axis about the same point mirrors the sticker in place without
        // moving its centre.
        sticker.getMatrix().postScale(scaleX, scaleY, centre[0], centre[1]);
    }

    @Override
    public void onRotateLeft() {
        turn(-90, 1, 1);
    }

    @Override
    public void onRotateRight() {
        turn(90, 1, 1);
    }

    @Override
    public void onFlipLeft() {
        turn(0, -1, 1);
    }

    @Override
    public void onFlipRight() {
        turn(0, -1, 1);
    }

    @Override
    public void onFlipTop() {
        turn(0, 1, -1);
    }

    @Override
    public void onFlipDown() {
        turn(0, 1, -1);
    }

    @Override
    public void onOpacityChanged(int opacity) {
        sticker.setAlpha(opacity);
    }
}
