/*
 * Each button only forwards to the matching ImageProcessListener method. The panel keeps no layer
 * state beyond the starting alpha, and done pops it off the back stack.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.edit.photo.make.custom.text.CollageView;
import com.video.editing.fragment.BaseEditorFragment;

/**
 * Panel of the selected image layer (a sticker in collageView): rotate, move, zoom, enlarge or
 * shrink it and set its opacity through the listener.
 */
public class ImageEditFragment extends BaseEditorFragment {
    private ImageProcessFragment.ImageProcessListener listener;
    private int alpha;

    public static ImageEditFragment newInstance(CollageView collageView, int alpha, ImageProcessFragment.ImageProcessListener listener) {
        ImageEditFragment fragment = new ImageEditFragment();
        fragment.alpha = alpha;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_edit, container, false);
    }

    @Override
    public void initViews() {
        findView(R.id.btn_rotate_left).setOnClickListener(v -> listener.rotateLeft());
        findView(R.id.btn_rotate_right).setOnClickListener(v -> listener.rotateRight());
        findView(R.id.btn_move_up).setOnClickListener(v -> listener.moveItemUp());
        findView(R.id.btn_move_down).setOnClickListener(v -> listener.moveItemDown());
        findView(R.id.btn_zoom_in).setOnClickListener(v -> listener.zoomInItem());
        findView(R.id.btn_zoom_out).setOnClickListener(v -> listener.zoomOutItem());
        findView(R.id.btn_enlarge).setOnClickListener(v -> listener.enlargeItem());
        findView(R.id.btn_shrink).setOnClickListener(v -> listener.shrinkItem());
        findView(R.id.btn_image_edit_done).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        SeekBar seekAlpha = (SeekBar) findView(R.id.seek_alpha);
        // The listener adds 20 to the progress, so the bar starts at the layer's alpha less 20.
        seekAlpha.setProgress(alpha - 20);
        // The listener is attached after setProgress, so placing the bar at its start does not
        // call setItemAlpha. For example, a layer at alpha 200 starts the bar at 180.
        seekAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress goes out unchanged, whether the user or code moved the bar.
                listener.setItemAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
