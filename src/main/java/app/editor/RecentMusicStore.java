/*
 * Persists a recently used music list as one JSON array string in private SharedPreferences.
 * saveRecentMusic writes each track's id, title, path and duration, keeping at most the first
 * twenty. loadRecentMusic parses them back into MusicTrack objects and drops any track whose file
 * is gone from disk. Both go through getPrefs, so they share one preferences file and key.
 */
package app.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.video.editing.model.MusicTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentMusicStore {

    private static final String PREFS_NAME = "slideshow_music";
    private static final String RECENT_MUSIC_KEY = "recent_music";
    private static final int MAX_RECENT_COUNT = 20;

    private static final String ID_KEY = "id";
    private static final String TITLE_KEY = "title";
    private static final String PATH_KEY = "path";
    private static final String DURATION_KEY = "duration";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static List<MusicTrack> loadRecentMusic(Context context) {
        List<MusicTrack> list = new ArrayList<>();

        SharedPreferences prefs = getPrefs(context);

        String json = prefs.getString(RECENT_MUSIC_KEY, null);

        // With nothing saved yet, the result is an empty list.
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    int id = obj.getInt(ID_KEY);
                    String title = obj.getString(TITLE_KEY);
                    String path = obj.getString(PATH_KEY);
                    long duration = obj.getLong(DURATION_KEY);

                    File file = new File(path);
                    // Missing files are skipped on load only; the stored JSON still holds them
                    // until the next save.
                    if (file.exists()) {
                        list.add(new MusicTrack(id, title, path, duration));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    public static boolean isRecentMusicEmpty(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String json = prefs.getString(RECENT_MUSIC_KEY, null);
        // Looks only at the stored text, not at files: after saving an empty list the value is
        // "[]", which counts as not empty.
        return TextUtils.isEmpty(json);
    }

    public static void saveRecentMusic(Context context, List<MusicTrack> tracks) {
        JSONArray array = new JSONArray();
        int count = 0;
        for (MusicTrack track : tracks) {
            try {
                JSONObject obj = new JSONObject();
                obj.put(ID_KEY, track.id);
                obj.put(TITLE_KEY, track.title);
                obj.put(PATH_KEY, track.path);
                obj.put(DURATION_KEY, track.duration);

                array.put(obj);

                // count rises only after a successful put, so a track that fails to serialize does
                // not use up a slot; with 25 tracks, the first 20 are written.
                count++;
                if (count >= MAX_RECENT_COUNT) {
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after this sees the new list.
        getPrefs(context)
                .edit()
                .putString(RECENT_MUSIC_KEY, array.toString())
                .apply();
    }
}
