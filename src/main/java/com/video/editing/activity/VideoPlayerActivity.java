/*
 * Plays a saved video file from the path given in the intent, with its title shown above a
 * VideoView.
 */
package com.video.editing.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.luma.lumafusion.editor.montage.R;

/**
 * Plays a saved video (extra key_video_path) under its title (extra key_video_title).
 */
public class VideoPlayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ((TextView) findViewById(R.id.video_title)).setText(getIntent().getStringExtra("key_video_title"));
        VideoView videoView = findViewById(R.id.video_view);
        // Gives the view the standard play, pause and seek controls, which appear on touch.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("key_video_path"));
        // Playback begins once the video is prepared; no playback position is kept across
        // recreation.
        videoView.start();
    }
}
