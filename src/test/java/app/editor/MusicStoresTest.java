/*
 * Tests the two music sources. MusicLoader reads device audio through a fake media store that
 * returns the rows each test sets, and RecentMusicStore saves and reloads the recent tracks in app
 * storage.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.video.editing.model.MusicData;
import com.video.editing.model.MusicTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicStoresTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Stands in for the device's media store: answers every query with the rows set here. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static because the provider is created by Robolectric, not by the test, and it must be
         * set before each loadMusic query.
         */
        static Object[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's own projection, so each row's values must follow the
            // loader's column order, as audio builds them.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A row in MusicLoader's column order: id, title, artist, album, duration, path, album id, date. */
    private static Object[] audio(int id, String title, Object duration, String path) {
        // Artist, album, album id and date are fixed, since the loader copies none of them into
        // MusicData.
        return new Object[]{id, title, "artist", "album", duration, path, 7, 100};
    }

    private List<MusicData> loadMusic(Object[]... rows) {
        FakeMediaStore.rows = rows;
        // Registers the fake under the media authority, so the loader's media-store query reaches
        // it.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        return MusicLoader.getInstance().loadLocalMusic(app);
    }

    @Test
    public void musicLoaderListsDeviceAudio() {
        List<MusicData> music = loadMusic(audio(1, "Rain", 5000, "/sd/rain.mp3"), audio(2, "Sun", 200000, "/sd/sun.mp3"));
        assertEquals(2, music.size());
        MusicData rain = music.get(0);
        assertEquals("1", rain.id);
        assertEquals("Rain", rain.name);
        assertEquals("/sd/rain.mp3", rain.url);
        assertEquals(5000, rain.duration);
        assertEquals(200000, music.get(1).duration);
    }

    @Test
    public void musicLoaderKeepsOnlyRowsWithAPathAndOverASecondAndGoesOnAfterABadRow() {
        // Dropped rows: a null path, 1000 ms (which is not over a second), a null duration, and
        // "n/a", which fails to parse without stopping the rows after it; only the 1001 ms row is
        // kept.
        List<MusicData> music = loadMusic(audio(1, "NoPath", 5000, null), audio(2, "Short", 1000, "/sd/a.mp3"),
                audio(3, "NoDuration", null, "/sd/b.mp3"), audio(4, "Bad", "n/a", "/sd/c.mp3"),
                audio(5, "Kept", 1001, "/sd/d.mp3"));
        assertEquals(1, music.size());
        assertEquals("Kept", music.get(0).name);
        // No rows gives an empty list, not an error.
        assertTrue(loadMusic().isEmpty());
    }

    @Test
    public void recentMusicSavesAtMostTwentyAndLoadsThoseOnDisk() throws Exception {
        List<MusicTrack> tracks = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            // Creates each track's file on disk, so the reload can find it.
            String path = VideoRepositoryTest.file(app.getFilesDir().getPath(), i + ".mp3").getPath();
            tracks.add(new MusicTrack(i, "t" + i, path, 2000 + i));
        }
        RecentMusicStore.saveRecentMusic(app, tracks);
        // Of the 25 saved tracks, only the first 20 (t0 to t19) are kept, and deleting t3's file
        // leaves 19 to load.
        new File(tracks.get(3).path).delete();
        List<MusicTrack> loaded = RecentMusicStore.loadRecentMusic(app);
        assertEquals(19, loaded.size());
        // t3 is skipped, so index 3 holds t4 and the last index, 18, holds t19 with duration 2000
        // + 19 = 2019.
        assertEquals("t4", loaded.get(3).title);
        assertEquals(tracks.get(19).path, loaded.get(18).path);
        assertEquals(2019, loaded.get(18).duration);
        assertEquals(19, loaded.get(18).id);
    }

    @Test
    public void recentMusicIsEmptyOnlyBeforeAnySave() {
        assertTrue(RecentMusicStore.isRecentMusicEmpty(app));
        assertTrue(RecentMusicStore.loadRecentMusic(app).isEmpty());
        // Saving even an empty list marks recent music as saved, so emptiness tracks whether any
        // save happened, not the size of the list.
        RecentMusicStore.saveRecentMusic(app, new ArrayList<>());
        assertFalse(RecentMusicStore.isRecentMusicEmpty(app));
        assertTrue(RecentMusicStore.loadRecentMusic(app).isEmpty());
    }
}
