/*
 * Editing menu for one selected sticker, whose buttons map one-to-one onto StickerMenuListener
 * calls for rotating and flipping. One button swaps in an OpacityFragment seeded with the
 * sticker's alpha. This fragment registers itself as that editor's listener and relays each
 * opacity change to its own StickerMenuListener, so the caller needs only one listener.
 * newInstance must supply the sticker before that button is tapped.
 */
package com.video.editing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.luma.lumafusion.editor.montage.R;
import com.xiaopo.flying.sticker.Sticker;

public class StickerIconMenuFragment extends BaseEditorFragment implements View.OnClickListener, OpacityFragment.OpacityListener
{
    private Sticker sticker;
    private int index;

    public interface StickerMenuListener
    {
        public void onFlipDown();
        public void onRotateRight();
        public void onFlipTop();
        public void onRotateLeft();
        public void onFlipRight();
        public void onOpacityChanged(int opacity);
        public void onFlipLeft();
    }
    /**
     * May be null, and every callback checks it first, so clicks made before setListener are
     * ignored.
     */
    public StickerMenuListener listener = null;

    /**
     * All seven buttons share this fragment as their click handler, and onClick picks the action
     * from the view id.
     */
    private void setupClickListeners()
    {
        findView(R.id.button_thug_life).setOnClickListener(this);
        findView(R.id.btn_rotate_left).setOnClickListener(this);
        findView(R.id.btn_rotate_right).setOnClickListener(this);
        findView(R.id.btn_flip_left).setOnClickListener(this);
        findView(R.id.btn_flip_right).setOnClickListener(this);
        findView(R.id.btn_flip_top).setOnClickListener(this);
        findView(R.id.btn_flip_down).setOnClickListener(this);
    }

    /**
     * Builds the menu for the given sticker; args become the fragment arguments, while index and
     * sticker are held in plain fields.
     */
    public static StickerIconMenuFragment newInstance(Bundle args, int index, Sticker sticker)
    {
        StickerIconMenuFragment stickerIconMenuFragment = new StickerIconMenuFragment();
        stickerIconMenuFragment.index = index;
        stickerIconMenuFragment.setArguments(args);
        stickerIconMenuFragment.sticker = sticker;
        return stickerIconMenuFragment;
    }

    @Override
    public void initViews()
    {
        setupClickListeners();
        setupDefaults();
    }

    /**
     * Called by the child OpacityFragment as the user drags; the progress runs from 0 to 255 and
     * is passed through unchanged.
     */
    @Override
    public void onOpacityChanged(int progress)
    {
        if (listener != null)
        {
            listener.onOpacityChanged(progress);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each rotate or flip id calls the matching listener method once per click; any other id
        // matches no case and has no effect.
        switch (v.getId())
        {
            case R.id.btn_rotate_left:
                if (listener != null)
                {
                    listener.onRotateLeft();
                }
                break;
            case R.id.btn_rotate_right:
                if (listener != null)
                {
                    listener.onRotateRight();
                }
                break;
            case R.id.btn_flip_left:
                if (listener != null)
                {
                    listener.onFlipLeft();
                }
                break;
            case R.id.btn_flip_right:
                if (listener != null)
                {
                    listener.onFlipRight();
                }
                break;
            case R.id.btn_flip_top:
                if (listener != null)
                {
                    listener.onFlipTop();
                }
                break;
            case R.id.btn_flip_down:
                if (listener != null)
                {
                    listener.onFlipDown();
                }
                break;
            // replace swaps the opacity editor into the bottom menu container, and the back-stack
            // entry lets Back return to this menu.
            case R.id.button_thug_life:
                // Opens the opacity editor for the current sticker in the bottom menu container
                getFragmentManager().beginTransaction()
                        .replace(R.id.container_menu_bottom, new OpacityFragment().withOpacity(sticker.getAlpha())
                                .setListener(this))
                        .addToBackStack(EditMenuFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_menu_edit_icon, container, false);
    }

    private void setupDefaults()
    {
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public StickerIconMenuFragment setListener(StickerMenuListener listener)
    {
        this.listener = listener;
        return this;
    }

}
