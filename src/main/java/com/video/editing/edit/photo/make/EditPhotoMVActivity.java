/*
 * Hosts the photo editor fragment and passes it the photo path and a mode saying whether to return
 * the result or show it. showExportedPhoto opens a saved photo in PreviewPhotoActivity and can
 * also close the editor.
 */
package com.video.editing.edit.photo.make;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.video.editing.activity.PreviewPhotoActivity;

import app.editor.EditPhotoMvFragment;

/**
 * The photo editor. The photo comes as extra key_photo_path or as the intent's data (ACTION_EDIT).
 * Started for a result, the saved photo is handed back (mode 2); else it is stored and shown (1).
 * The editor's panels open in its own container_edit_photo, over the photo and its layers.
 */
public class EditPhotoMVActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the editor; adding it again would stack a
        // second one.
        if (savedInstanceState == null) {
            String path = getIntent().getStringExtra("key_photo_path");
            Uri data = getIntent().getData();
            // The extra takes precedence over the data; a file URI gives its plain path, and any
            // other URI is passed as its string.
            if (path == null && data != null) {
                path = "file".equals(data.getScheme()) ? data.getPath() : data.toString();
            }
            // getCallingActivity is non-null only when this screen was started for a result.
            int resultMode = getCallingActivity() != null ? 2 : 1;
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, EditPhotoMvFragment.newInstance(path, resultMode))
                    .commit();
        }
    }

    /** Opens the saved photo; closeEditor also leaves the editor, so back returns to the host. */
    public void showExportedPhoto(String path, boolean closeEditor) {
        startActivity(new Intent(this, PreviewPhotoActivity.class).putExtra("key_photo_path", path));
        if (closeEditor) {
            finish();
        }
    }
}
