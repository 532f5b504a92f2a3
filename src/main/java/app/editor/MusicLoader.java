/*
 * Reads the device's shared audio collection through MediaStore, sorted by title ascending. Each
 * usable row becomes a MusicData holding its id, title, file path and duration. getInstance lazily
 * creates one shared loader under a class lock.
 */
package app.editor;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.video.editing.model.MusicData;

import java.util.ArrayList;

public class MusicLoader {
    private Context context;
    private static MusicLoader instance;

    public static synchronized MusicLoader getInstance() {
        if (instance == null) {
            instance = new MusicLoader();
        }
        return instance;
    }

    public MusicLoader() {
    }

    /**
     * The caller's Context supplies the ContentResolver. A null cursor or an empty result gives an
     * empty list.
     */
    public ArrayList<MusicData> loadLocalMusic(Context context) {
        ArrayList<MusicData> musicList = new ArrayList<>();

        final Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // Column projection
        String[] columnProjection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DATE_MODIFIED,
        };

        Uri albumArtFolder = Uri.parse("content://media/external/audio/albumart");
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        Cursor cur = context.getContentResolver().query(mediaUri, columnProjection, null, null, sortOrder);
        // moveToNext on a fresh cursor moves to the first row, so the do-while reads that row
        // before advancing.
        if (cur != null && cur.moveToNext()) {
            do {
                String id = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media._ID));
                String name = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String album = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                String artist = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String url = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
                String duration = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DURATION));
                int albumId = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String time = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));

                Uri uri = ContentUris.withAppendedId(albumArtFolder, albumId);
                String albumArtUri = uri.toString();
                // A row is kept only if it has a path and a duration over 1000 ms, so "1000" is
                // dropped and "1001" is kept. Non-numeric duration text makes Long.parseLong
                // throw; the catch logs it and skips just that row.
                try {
                    if (url != null && duration != null && Long.parseLong(duration) > 1000) {
                        MusicData music = new MusicData(id, name, url, Long.parseLong(duration));
                        musicList.add(music);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cur.moveToNext());
        }
        // The cursor is closed after the loop to release the query's resources, including when it
        // held no rows.
        if (cur != null) {
            cur.close();
        }

        return musicList;
    }
}
