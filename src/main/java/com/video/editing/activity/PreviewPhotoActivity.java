/*
 * Displays one saved photo, loading it with Glide from the path given in the intent.
 */
package com.video.editing.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.luma.lumafusion.editor.montage.R;

/**
 * Shows a saved photo (extra key_photo_path); its image is the shared element "profile".
 */
public class PreviewPhotoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photo);
        ImageView photo = findViewById(R.id.iv_photo);
        // The name must match the one the opening screen gives its own view, so the shared-element
        // animation can pair the two views.
        ViewCompat.setTransitionName(photo, "profile");
        Glide.with(this).load(getIntent().getStringExtra("key_photo_path")).into(photo);
    }
}
