/*
 * Builds an AlertDialog whose only content is a spinning ProgressBar and marks the fragment
 * non-cancelable, so back presses and outside taps do not dismiss it.
 */
package com.video.editing.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A spinner shown while work runs; it cannot be cancelled, the work's owner removes it. */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment, so DialogFragment applies it to the dialog it shows.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext()).setView(new ProgressBar(requireContext())).create();
    }
}
