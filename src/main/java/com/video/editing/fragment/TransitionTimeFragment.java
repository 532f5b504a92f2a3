/*
 * Bottom-menu fragment that lets the user choose how many seconds each clip is shown, using a
 * BubbleSeekBar whose sections are labelled 3s to 8s. onAttach must run first because it captures
 * the hosting PreviewActivity. initViews then seeds the bar from the transition time saved in
 * EditorSettings. Each user drag writes the new value into the activity and asks it to apply that
 * value.
 */
package com.video.editing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.activity.PreviewActivity;
import com.video.editing.custom.BubbleSeekBar;

import app.editor.AppLog;
import util.EditorSettings;

public class TransitionTimeFragment extends BaseEditorFragment implements BubbleSeekBar.ProgressListener
{
    /**
     * Set in onAttach by casting the context, so the fragment works only inside PreviewActivity;
     * any other host makes the cast throw ClassCastException.
     */
    private PreviewActivity activity;

    private BubbleSeekBar seekBar;

    @Override
    public void initViews()
    {
        seekBar = (BubbleSeekBar) findView(R.id.demo_3_seek_bar_1);
        seekBar.setOnProgressChangedListener(this);
        // Section labels for the selectable durations
        seekBar.setCustomSectionTextArray((sectionCount, array) -> {
            array.clear();
            array.put(0, "3s");
            array.put(1, "4s");
            array.put(2, "5s");
            array.put(3, "6s");
            array.put(4, "7s");
            array.put(5, "8s");
            return array;
        });
        AppLog.debug("xxx transition time: " + EditorSettings.getInstance().getTransitionTime());
        // Example: a saved time of 6 gives progress 6, while 5.5 or 10 is not in the list and
        // gives 4.
        seekBar.setProgress(snapToDuration(EditorSettings.getInstance().getTransitionTime()));
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        activity = (PreviewActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_time, container, false);
    }

    // Returns the duration if it is one of the offered values, else 4 seconds
    private float snapToDuration(float duration)
    {
        float[] durations = {3,4,5,6,7,8};
        for (int i = 0; i < durations.length; i++)
        {
            if (duration == durations[i])
            {
                return durations[i];
            }
        }
        return 4;
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser)
    {
        AppLog.debug("xxx progress: " + progress + "___" + progressFloat + "__" + bubbleSeekBar.getProgress());
        if (fromUser)
        {
            // Only user drags reach the activity; the integer progress is stored in secondsPerClip
            // before applySecondsPerClip is called with the same value.
            activity.secondsPerClip = progress;
            activity.applySecondsPerClip(progress);
        }
    }

    @Override
    public void onProgressFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser)
    {

    }

    @Override
    public void onProgressActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat)
    {

    }
}
