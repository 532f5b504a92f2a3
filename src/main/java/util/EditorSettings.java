/*
 * A lazily created singleton over the private editor_settings preferences file. The first
 * getInstance call binds it to MyApplication's context, so the application must already exist by
 * then.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.video.editing.MyApplication;

/**
 * The editor's settings, kept in the app's shared preferences.
 */
public class EditorSettings {
    private static final String KEY_TRANSITION_TIME = "transition_time";
    private static EditorSettings instance;
    private final SharedPreferences prefs;

    private EditorSettings(Context context) {
        prefs = context.getSharedPreferences("editor_settings", Context.MODE_PRIVATE);
    }

    public static synchronized EditorSettings getInstance() {
        // Being synchronized keeps two threads from each creating an instance on the first call.
        if (instance == null) instance = new EditorSettings(MyApplication.getInstance());
        return instance;
    }

    /** Seconds each clip is shown; 4 until the user picks another. */
    public float getTransitionTime() {
        return prefs.getFloat(KEY_TRANSITION_TIME, 4);
    }

    public void setTransitionTime(float seconds) {
        // apply writes to disk in the background, but a getTransitionTime call right after already
        // reads the new value.
        prefs.edit().putFloat(KEY_TRANSITION_TIME, seconds).apply();
    }
}
