/*
 * Runs one slideshow project. It gathers the photos from a reopened draft or from a multiple-image
 * share, keeps them in clips, and on every pause stores them as a draft whose id survives
 * recreation. Frames are rendered elsewhere: this screen hears their progress through
 * ProgressListener and their outcome through four local broadcasts. When the done broadcast
 * arrives, showNextFrame loops over the frame paths on the main handler, paced by secondsPerClip,
 * and stops posting itself whenever the screen is not at least started; onStart picks the loop
 * back up.
 */
package com.video.editing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.MyApplication;
import com.video.editing.fragment.EditorHostFragment;
import com.video.editing.model.DraftItem;
import com.video.editing.model.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.editor.AppLog;
import app.editor.ImageProgress;
import app.editor.MediaUtils;
import app.editor.ProgressListener;
import app.editor.SelectedClips;
import app.editor.ThemeRepository;
import app.editor.VideoRepository;
import util.EditorSettings;

/**
 * The slideshow project: its photos (handed in, or those of a reopened draft), the editor's tabs,
 * and the rendered frames played in the preview. Left with photos, it is kept as a draft.
 */
public class PreviewActivity extends AppCompatActivity implements ProgressListener {
    private static final String ACTION_FRAMES_DONE = "MusicVideoMakeraction_change_theme";
    private static final String ACTION_FRAMES_FAILED = "action_create_image_failed_v2";
    private static final String ACTION_TOO_FEW_IMAGES = "MusicVideoMakerfail_stop_service";
    private static final String ACTION_NO_STORAGE = "MusicVideoMakeraction_not_enough_space_storage";

    /**
     * Seconds each transition lasts; read from the saved settings and changed through
     * applySecondsPerClip.
     */
    public int secondsPerClip;
    private final List<ImageItem> clips = new ArrayList<>();
    /**
     * Zero means no draft row exists yet. The first pause that has photos sets it, and later
     * pauses then update that same row.
     */
    private int draftId;
    private ImageView preview;
    private TextView progressText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index of the next frame to show; it is reset to 0 when new frames arrive and wraps back to 0
     * when it passes the end.
     */
    private int frame;
    /** Set when a run's frames are done: they play one after another while the screen is seen. */
    private boolean playing;

    private final Runnable showNextFrame = new Runnable() {
        @Override
        public void run() {
            List<String> paths = ImageProgress.getInstance().getPaths();
            // Returning without posting again ends the loop; when frames have been rendered,
            // onStart restarts it through play.
            if (paths.isEmpty() || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;
            if (frame >= paths.size()) frame = 0;
            preview.setImageBitmap(BitmapFactory.decodeFile(paths.get(frame++)));
            // Each transition's frames together last secondsPerClip.
            int transitions = Math.max(1, clips.size() - 1);
            // Example: 3 seconds, 4 clips and 90 frames give 3 × 1000 × 3 / 90 = 100 ms per frame,
            // and a single clip still counts as one transition. The delay is recomputed for every
            // frame, so a new secondsPerClip takes effect on the next one.
            handler.postDelayed(this, secondsPerClip * 1000L * transitions / paths.size());
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the four actions ends a run, so the progress text is hidden before the
            // outcome is handled.
            progressText.setVisibility(View.GONE);
            switch (intent.getAction()) {
                case ACTION_FRAMES_DONE:
                    frame = 0;
                    playing = true;
                    play();
                    break;
                case ACTION_FRAMES_FAILED:
                    Toast.makeText(context, R.string.msg_frames_failed, Toast.LENGTH_SHORT).show();
                    break;
                case ACTION_TOO_FEW_IMAGES:
                    Toast.makeText(context, R.string.msg_need_three_images, Toast.LENGTH_SHORT).show();
                    break;
                case ACTION_NO_STORAGE:
                    Toast.makeText(context, R.string.msg_not_enough_storage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        preview = findViewById(R.id.iv_frame);
        progressText = findViewById(R.id.tv_progress);
        secondsPerClip = (int) EditorSettings.getInstance().getTransitionTime();
        // A turn of the screen reopens the draft this project was already kept as.
        draftId = savedInstanceState != null ? savedInstanceState.getInt("key_draft_id")
                : getIntent().getIntExtra("key_draft_id", 0);
        // A draft id takes precedence over a share intent, so a recreated share screen reloads its
        // draft instead of copying the images again.
        if (draftId != 0) {
            openDraft(VideoRepository.getInstance(this).getDraft(draftId));
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
            ArrayList<Uri> images = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (images != null) {
                // A failed copy gives a null path, and addClip skips it.
                for (Uri uri : images) addClip(pathOf(uri));
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FRAMES_DONE);
        filter.addAction(ACTION_FRAMES_FAILED);
        filter.addAction(ACTION_TOO_FEW_IMAGES);
        filter.addAction(ACTION_NO_STORAGE);
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // After recreation the fragment manager restores the host fragment itself; adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new EditorHostFragment()).commit();
        }
    }

    private void openDraft(DraftItem draft) {
        if (draft == null) return;
        // draft.theme is an index into the theme list, the same form onPause stores.
        ThemeRepository.getInstance().setCurrentTheme(ThemeRepository.getInstance().getThemes().get(draft.theme));
        applySecondsPerClip(draft.duration);
        // imageTransition holds the photo paths as a JSON array, the form onPause writes.
        List<String> paths = new Gson().fromJson(draft.imageTransition, new TypeToken<ArrayList<String>>() {
        }.getType());
        for (String path : paths) addClip(path);
    }

    private void addClip(String path) {
        if (path == null) return;
        File file = new File(path);
        // Size and date are read from the file at this moment; a missing file gives 0 for both.
        clips.add(new ImageItem(0, path, file.getName(), file.length(), file.lastModified()));
    }

    /** A file's own path; other images are copied into the app's photo folder first. */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // The clip count in the name keeps copies made in the same millisecond apart, because each
        // successful copy is added to clips before the next one is made.
        File copy = new File(MediaUtils.getPhotoFolder(), System.currentTimeMillis() + "_" + clips.size() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return copy.getPath();
        } catch (Exception e) {
            AppLog.log("PreviewActivity", "cannot read " + uri + ": " + e);
            return null;
        }
    }

    /** Stores the seconds each clip is shown; the playing frames follow it at once. */
    public void applySecondsPerClip(int seconds) {
        secondsPerClip = seconds;
        // Also saved in the settings, so onCreate of the next project starts with this duration.
        EditorSettings.getInstance().setTransitionTime(seconds);
    }

    @Override
    public void onProgress(float percent) {
        progressText.setVisibility(View.VISIBLE);
        // percent is truncated to a whole number for the message.
        progressText.setText(getString(R.string.msg_making_frames, (int) percent));
    }

    private void play() {
        // Removing the pending callback first keeps a single loop running when play is called
        // again, as on a second done broadcast or on each onStart.
        handler.removeCallbacks(showNextFrame);
        handler.post(showNextFrame);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playing) play();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selection is the app's one list; this project's photos are put back in it.
        SelectedClips.getInstance().clear();
        SelectedClips.getInstance().addAllClips(clips);
        // Registered on every resume, so the service's progress reaches whichever project screen
        // is in front.
        MyApplication.getInstance().setProgressListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A project with no photos is never stored as a draft.
        if (clips.isEmpty()) return;
        List<String> paths = new ArrayList<>();
        for (ImageItem clip : clips) paths.add(clip.path);
        // The current theme is stored as its index in the theme list; the first photo's path is
        // passed alongside the JSON list of all paths, and the remaining constructor values are
        // zeros and nulls.
        DraftItem draft = new DraftItem(ThemeRepository.getInstance().getThemes().indexOf(ThemeRepository.getInstance().getCurrentTheme()),
                secondsPerClip, null, 0, System.currentTimeMillis(), 0, paths.get(0), new Gson().toJson(paths), null, 0, 0);
        if (draftId != 0) {
            draft.id = draftId;
            VideoRepository.getInstance(this).updateDraft(draft);
        } else {
            // The returned row id is cast to int and kept, so later pauses and onSaveInstanceState
            // use it.
            draftId = (int) VideoRepository.getInstance(this).insertDraft(draft);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_draft_id", draftId);
    }

    @Override
    protected void onDestroy() {
        // Stops the frame loop so that no posted callback runs against a destroyed screen.
        handler.removeCallbacks(showNextFrame);
        unregisterReceiver(receiver);
        // Cleared only if no newer screen has already registered itself in onResume.
        if (MyApplication.getInstance().getProgressListener() == this) {
            MyApplication.getInstance().setProgressListener(null);
        }
        super.onDestroy();
    }
}
