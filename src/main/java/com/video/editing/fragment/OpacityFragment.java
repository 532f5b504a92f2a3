/*
 * Bottom-menu fragment that lets the user pick an opacity from 0 to 255 with a SeekBar. Callers
 * chain withOpacity and setListener before showing the fragment. initViews then binds the bar,
 * seeds it with the stored opacity, and forwards only the user's drags to the OpacityListener.
 */
package com.video.editing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.luma.lumafusion.editor.montage.R;

public class OpacityFragment extends BaseEditorFragment implements SeekBar.OnSeekBarChangeListener
{
    private int opacity;
    private SeekBar seekBar;
    private String tag = OpacityFragment.class.getSimpleName();

    private void bindViews()
    {
        seekBar = (SeekBar) findView(R.id.btn_seek_bar);
    }

    private void configureSeekBar()
    {
        // 255 is the top of the range sent to listeners, so the right end of the bar reports 255
        // and the left end reports 0.
        seekBar.setMax(255);

        // Progress is set before this fragment becomes the change listener, so seeding the bar
        // never triggers onProgressChanged.
        seekBar.setProgress(opacity);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void initViews()
    {
        bindViews();
        configureSeekBar();
    }

    public OpacityFragment withOpacity(int opacity)
    {
        this.opacity = opacity;
        return this;
    }

    public OpacityFragment setListener(OpacityListener listener)
    {
        this.listener = listener;
        return this;
    }

    private OpacityListener listener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_opacity, container, false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Both checks are needed: setListener may never have been called, and programmatic
        // progress changes must not be reported as user edits.
        if (listener != null && fromUser)
        {
            listener.onOpacityChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

    public interface OpacityListener
    {
        void onOpacityChanged(int opacity);
    }
}
