/*
 * Offers a title made of Photo_ and the current date and time. On save it writes the bitmap as a
 * JPEG of quality 95, named the title plus .jpg, in the photo folder. A failed write is logged and
 * shown as a toast, and the listener is then not called. The listener and bitmap are fields that
 * only newInstance sets.
 */
package app.editor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.luma.lumafusion.editor.montage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the flattened photo as a JPEG in the photo folder under a title the user may change (an
 * empty title keeps the offered one), then hands its path and title to the listener.
 */
public class SaveFragment extends DialogFragment {
    private SaveListener listener;
    private Bitmap bitmap;

    public interface SaveListener {
        void onExportResult(String path, String title);
    }

    public static SaveFragment newInstance(SaveListener listener, Bitmap bitmap) {
        SaveFragment fragment = new SaveFragment();
        fragment.listener = listener;
        fragment.bitmap = bitmap;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Locale.US keeps the digits plain ASCII whatever the device language.
        String offered = new SimpleDateFormat("'Photo_'yyyyMMdd_HHmmss", Locale.US).format(new Date());
        EditText input = new EditText(requireContext());
        input.setSingleLine();
        input.setHint(R.string.photo_title);
        input.setText(offered);
        return new AlertDialog.Builder(requireContext(), R.style.MyDialogThemeWhite)
                .setTitle(R.string.save_photo)
                .setView(input)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    // Surrounding spaces are trimmed, so a title of only spaces also falls back to
                    // the offered one.
                    String title = input.getText().toString().trim();
                    save(title.isEmpty() ? offered : title);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void save(String title) {
        // An existing file with the same name is overwritten, because FileOutputStream truncates
        // it.
        File file = new File(MediaUtils.getPhotoFolder(), title + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            AppLog.log("SaveFragment", e.toString());
            Toast.makeText(requireContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The stream is already closed here, so the file is complete when its path is handed on.
        listener.onExportResult(file.getAbsolutePath(), title);
    }
}
