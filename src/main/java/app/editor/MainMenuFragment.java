/*
 * Shows a confirm dialog with OK and cancel buttons; OK calls the listener's finishActivity, and
 * cancel only closes the dialog.
 */
package app.editor;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.luma.lumafusion.editor.montage.R;

/** Asks before the photo editor is left; yes tells the listener to close it. */
public class MainMenuFragment extends DialogFragment {
    private MainMenuListener listener;

    public interface MainMenuListener {
        void finishActivity();
    }

    /**
     * The listener lives in a field, not in the arguments, so the fragment must come from here for
     * OK to reach anyone.
     */
    public static MainMenuFragment newInstance(MainMenuListener listener) {
        MainMenuFragment fragment = new MainMenuFragment();
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // AlertDialog closes itself when either button is tapped, so neither handler dismisses it.
        return new AlertDialog.Builder(requireContext(), R.style.MyDialogThemeWhite)
                .setMessage(R.string.leave_editor)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.finishActivity())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
