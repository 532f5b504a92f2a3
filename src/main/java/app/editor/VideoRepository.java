/*
 * Keeps records of saved videos, saved images and editing drafts in an SQLite database on external
 * storage and returns them as model objects. getInstance ensures the database folder exists and
 * hands out one shared helper, and onCreate builds the three tables the first time the file is
 * opened. Insert and update methods map model fields to columns, and list methods read rows newest
 * first through the cursorTo converters. Reading videos or images also deletes rows whose file has
 * vanished. deleteDraft removes a draft's own files from disk before deleting its row.
 */
package app.editor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.video.editing.model.DraftItem;
import com.video.editing.model.ImageItem;
import com.video.editing.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class VideoRepository extends SQLiteOpenHelper {
    public static final int defaultVersion = 1;
    public static final int noneValue = 0;
    private static final String draftTable = "tbl_draft";
    private static final String videoTable = "tbl_video";
    private static final String imageTable = "tbl_image";
    private static final String idColumn = "id";
    private static final String videoPathColumn = "video_path";
    private static final String videoTitleColumn = "video_title";
    private static final String videoDurationColumn = "video_duration";
    private static final String videoSizeColumn = "video_size";
    private static final String videoCreateAtColumn = "video_create_at";
    private static final String videoResolutionColumn = "video_resolution";
    private static final String imagePathColumn = "image_path";
    private static final String imageTitleColumn = "image_title";
    private static final String imageSizeColumn = "image_size";
    private static final String imageCreateAtColumn = "image_create_at";
    private static final String themeColumn = "theme";
    private static final String musicColumn = "music";
    private static final String musicTitleColumn = "music_title";
    private static final String frameColumn = "frame";
    private static final String effectColumn = "effect";
    private static final String imagePreviewColumn = "image_preview";
    private static final String imageTransitionColumn = "image_transition";
    private static final String createAtColumn = "create_at";
    private static final String durationColumn = "duration";
    private static final String alphaEffectColumn = "alpha_effect";
    private static final String musicDurationColumn = "music_duration";
    /**
     * Passed to SQLiteOpenHelper as the schema version; a higher value makes the helper call
     * onUpgrade on a database that already exists.
     */
    private static final int databaseVersion = 1;
    private static final String appFolderName = "Musicvideomaker";
    /**
     * Directory part of the database location, relative to external storage; getInstance creates
     * it, and the constructor appends appFolderName as the file name, giving external
     * storage/MusicVideoMaker/.db/Musicvideomaker.
     */
    private static final String databasePath = "MusicVideoMaker" + File.separator + ".db";
    /**
     * Shared helper returned by getInstance; the read methods set it back to null after closing it
     * when the database cannot be opened.
     */
    private static VideoRepository instance = null;
    /**
     * Built once per helper in the constructor and executed only by onCreate.
     */
    private String createDraftTableSql;
    private String createVideoTableSql;
    private String createImageTableSql;

    public VideoRepository(@NonNull Context context) {
        // An absolute path is passed as the name, so the file lives outside app-private storage;
        // its parent directory must already exist, which getInstance ensures but direct
        // construction does not.
        super(context, Environment.getExternalStorageDirectory() + File.separator +
                databasePath + File.separator + appFolderName, null, databaseVersion);

        // SQLite gives the LONG columns numeric affinity, so timestamps and sizes stored from Java
        // longs read back whole through getLong; the converters find columns by name, so the
        // column order here does not matter.
        createDraftTableSql = "CREATE TABLE " + draftTable + "(" +
                idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," + // id auto increment
                themeColumn + " INTEGER," + // theme
                musicColumn + " TEXT," +  // music
                frameColumn + " INTEGER," +// frame
                effectColumn + " INTEGER," + // effect
                imagePreviewColumn + " TEXT," +// image preview in draft
                imageTransitionColumn + " TEXT," +// image transition in draft
                createAtColumn + " LONG," +// create at
                durationColumn + " INTEGER," + // duration
                musicTitleColumn + " TEXT," + // music title
                alphaEffectColumn + " INTEGER," +
                musicDurationColumn + " LONG" +
                ")";

        createVideoTableSql = "CREATE TABLE " + videoTable + "(" +
                idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," + // id auto increment
                videoPathColumn + " TEXT," + // video path
                videoTitleColumn + " TEXT," +  // title
                videoDurationColumn + " LONG," +// duration
                videoSizeColumn + " LONG," + // size
                videoCreateAtColumn + " LONG," +// create at
                videoResolutionColumn + " TEXT" +// resolution
                ")";

        createImageTableSql = "CREATE TABLE " + imageTable + "(" +
                idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," + // id auto increment
                imagePathColumn + " TEXT," + // image path
                imageTitleColumn + " TEXT," +  // title
                imageSizeColumn + " LONG," +// size
                imageCreateAtColumn + " LONG" +// create at
                ")";
    }

    /**
     * Synchronized so that concurrent callers cannot build two helpers; the directory check runs
     * on every call, so the folder is recreated if it was removed after the helper was built.
     */
    public static synchronized VideoRepository getInstance(Context context) {
        String directoryPath = Environment.getExternalStorageDirectory() + File.separator + databasePath;
        File f = new File(directoryPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        if (instance == null) {
            // Keeps the application context so the long-lived singleton holds no reference to an
            // Activity.
            instance = new VideoRepository(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(createDraftTableSql);
            db.execSQL(createVideoTableSql);
            db.execSQL(createImageTableSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id, or -1 when an exception is caught, and SQLiteDatabase.insert itself
     * also returns -1 on failure. On success the database stays open; only the failure path closes
     * it.
     */
    public long insertVideo(VideoItem item) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(videoPathColumn, item.path);
            values.put(videoTitleColumn, item.title);
            values.put(videoDurationColumn, item.duration);
            values.put(videoSizeColumn, item.size);
            // The creation time is the current epoch milliseconds rather than a value from the
            // item, so getVideos orders videos by when they were recorded here.
            Calendar cal = Calendar.getInstance();
            long createAt = cal.getTimeInMillis();
            values.put(videoCreateAtColumn, createAt);
            values.put(videoResolutionColumn, item.resolution);

            return writableDatabase.insert(videoTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("ExoPlayer", "Error while trying to add call to database");
            try {
                writableDatabase.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * Only path and title are rewritten; duration, size, creation time and resolution keep their
     * stored values. Returns the number of rows changed, which is 0 when no row has item.id, or -1
     * on an exception.
     */
    public long updateVideo(VideoItem item) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(videoPathColumn, item.path);
            values.put(videoTitleColumn, item.title);

            return writableDatabase.update(videoTable,
                    values,
                    idColumn + "=?",
                    new String[]{String.valueOf(item.id)});
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("ExoPlayer", "Error while trying to add call to database");
            try {
                writableDatabase.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * Returns videos newest first by stored creation time, keeping only rows whose file still
     * exists at its path. An empty list comes back both for an empty table and for a failed query.
     */
    public List<VideoItem> getVideos() {
        List<VideoItem> videos = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            try {
                // Null columns select every column; cursorToVideo then looks each one up by name.
                Cursor cursor = readableDatabase.query(videoTable, null, null, null, null, null, videoCreateAtColumn + " DESC");
                if (cursor.moveToFirst()) {
                    do {
                        AppLog.log("xxx 1221459460360lkgsjkfgkjs ");
                        VideoItem item = cursorToVideo(cursor);
                        if (item != null) {
                            File file = new File(item.path);
                            if (file.exists()) {
                                videos.add(item);
                            } else {
                                // A row whose file is gone is removed from the table as soon as it
                                // is found, so later calls do not see it.
                                deleteVideoById(item.id);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Reached when the database cannot be opened; the helper is closed and the singleton
            // cleared so the next getInstance builds a fresh helper, while this caller still gets
            // an empty list.
            e.printStackTrace();
            super.close();
            instance = null;
        }

        return videos;
    }

    /**
     * Works like getVideos on the image table: newest first by image creation time, and rows whose
     * file is missing are deleted.
     */
    public List<ImageItem> getImages() {
        List<ImageItem> items = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            try {
                Cursor cursor = readableDatabase.query(imageTable, null, null, null, null, null, imageCreateAtColumn + " DESC");
                if (cursor.moveToFirst()) {
                    do {
                        ImageItem item = cursorToImage(cursor);
                        if (item != null) {
                            File file = new File(item.path);
                            if (file.exists()) {
                                items.add(item);
                            } else {
                                deleteImageById(item.id);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            super.close();
            instance = null;
        }

        return items;
    }

    /**
     * Like insertVideo, stamps the row with the current time and returns the new id or -1.
     */
    public long insertImage(ImageItem item) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(imagePathColumn, item.path);
            values.put(imageSizeColumn, item.size);
            values.put(imageTitleColumn, item.title);
            Calendar cal = Calendar.getInstance();
            long createAt = cal.getTimeInMillis();
            values.put(imageCreateAtColumn, createAt);
            return writableDatabase.insert(imageTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("ExoPlayer", "Error while trying to add call to database");
            try {
                writableDatabase.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * Changes only path and title; size and creation time are kept. Returns rows changed, or -1 on
     * an exception.
     */
    public int updateImage(ImageItem item) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(imagePathColumn, item.path);
            values.put(imageTitleColumn, item.title);

            return writableDatabase.update(imageTable,
                    values,
                    idColumn + "=?",
                    new String[]{String.valueOf(item.id)});
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("ExoPlayer", "Error while trying to add call to database");
            try {
                writableDatabase.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * Returns the rows deleted, at most 1 since id is the primary key, or -1 if delete throws. The
     * database is closed in every case, and the next getWritableDatabase call reopens it.
     */
    public int deleteImageById(int id) {
        int result = -1;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            result = writableDatabase.delete(imageTable,
                    idColumn + "=?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            AppLog.log("ExoPlayer", "Error while trying to updateImage call from database");
        }
        try {
            writableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same removal as deleteVideoById, taking the id from the item and widening the result to
     * long.
     */
    public long deleteVideo(VideoItem item) {
        long result = -1;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            result = writableDatabase.delete(videoTable,
                    idColumn + "=?",
                    new String[]{String.valueOf(item.id)});
        } catch (Exception e) {
            AppLog.log("ExoPlayer", "Error while trying to updateImage call from database");
        }
        try {
            writableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int deleteVideoById(int id) {
        int result = -1;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            result = writableDatabase.delete(videoTable,
                    idColumn + "=?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            AppLog.log("ExoPlayer", "Error while trying to updateImage call from database");
        }
        try {
            writableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns drafts newest first by createAt, a value supplied by the caller rather than the
     * clock. Unlike videos and images, no file check is made here.
     */
    public List<DraftItem> getDrafts() {
        List<DraftItem> items = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            try {
                Cursor cursor = readableDatabase.query(draftTable, null, null, null, null, null, createAtColumn + " DESC");
                if (cursor.moveToFirst()) {
                    do {
                        DraftItem item = cursorToDraft(cursor);
                        // cursorToDraft returns null only for a null cursor, so every row read
                        // here is added.
                        items.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            super.close();
            instance = null;
        }

        return items;
    }

    /**
     * Scans every draft row and compares ids in Java instead of filtering in the query; returns
     * the first match, or null when no row matches or an error occurs. Example: rows with ids 3,
     * 5, 7 and id 5 convert two rows and return the second.
     */
    public DraftItem getDraft(int id) {
        List<DraftItem> items = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            try {
                Cursor cursor = readableDatabase.query(draftTable, null, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        DraftItem item = cursorToDraft(cursor);
                        if (item.id == id) {
                            // Closed here because the early return skips the close after the loop.
                            cursor.close();
                            return item;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            super.close();
            instance = null;
        }
        return null;
    }

    /**
     * Returns the new row id or -1. Unlike insertVideo, createAt comes from the item, and the
     * database is closed after a successful insert; the exception path returns -1 without closing
     * it.
     */
    public long insertDraft(DraftItem item) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(themeColumn, item.theme);
            values.put(durationColumn, item.duration);
            values.put(musicColumn, item.music);
            values.put(frameColumn, item.frame);
            values.put(effectColumn, item.effect);
            values.put(imagePreviewColumn, item.imagePreview);
            values.put(imageTransitionColumn, item.imageTransition);
            values.put(createAtColumn, item.createAt);
            values.put(musicTitleColumn, item.musicTitle);
            values.put(alphaEffectColumn, item.alphaEffect);
            values.put(musicDurationColumn, item.musicDuration);

            long insert = writableDatabase.insert(draftTable, null, values);
            try {
                writableDatabase.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            return insert;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("ExoPlayer", "Error while trying to add call to database");
            return -1;
        }
    }

    /**
     * Rewrites every draft column, createAt included, so changing createAt moves the draft in the
     * getDrafts order. Returns rows changed, or -1 on an exception.
     */
    public long updateDraft(DraftItem item) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(themeColumn, item.theme);
            values.put(durationColumn, item.duration);
            values.put(musicColumn, item.music);
            values.put(musicTitleColumn, item.musicTitle);
            values.put(frameColumn, item.frame);
            values.put(effectColumn, item.effect);
            values.put(imagePreviewColumn, item.imagePreview);
            values.put(imageTransitionColumn, item.imageTransition);
            values.put(createAtColumn, item.createAt);
            values.put(alphaEffectColumn, item.alphaEffect);
            values.put(musicDurationColumn, item.musicDuration);

            long update = writableDatabase.update(draftTable,
                    values,
                    idColumn + "=?",
                    new String[]{String.valueOf(item.id)});

            try {
                writableDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return update;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("ExoPlayer", "Error while trying to add call to database");
            return -1;
        }
    }

    /**
     * Returns -1 for id 0 or an unknown id. Otherwise it deletes the draft's music file unless
     * that is the default track, deletes the images listed in imageTransition that lie under the
     * photo folder, then deletes the row and returns the rows removed.
     */
    public int deleteDraft(int draftId) {
        AppLog.log("xxx delete draft");
        DraftItem draft = getDraft(draftId);
        if (draftId == 0 || draft == null) {
            return -1;
        }
        String imageTrans = getDraft(draftId).imageTransition;
        String musicPath = getDraft(draftId).music;
        // Example: music at the music folder's Default music1.mp3 is kept, while any other
        // non-empty path is deleted; an empty or null path deletes nothing.
        if (!TextUtils.isEmpty(musicPath) && !musicPath.equals(new File(MediaUtils.getMusicFolder(), "Default music1.mp3").getAbsolutePath())) {
            //delete music
            File media = new File(musicPath);
            media.delete();
        }
        // imageTransition holds a JSON array of path strings, such as ["/a/1.jpg", "/b/2.jpg"],
        // which Gson turns into a list of paths.
        List<String> paths = new Gson().fromJson(imageTrans, new TypeToken<ArrayList<String>>() {
        }.getType());
        String photoFolder = MediaUtils.getPhotoFolder();
        for (String path : paths) {
            // Plain string prefix test: with a photo folder of /x/photos, /x/photos/1.jpg is
            // deleted while /y/1.jpg stays on disk.
            if (path.startsWith(photoFolder)) {
                File file = new File(path);
                if (file.exists()) {
                    AppLog.log("xxx photoFolder: delete iamge path: " + path);
                    file.delete();
                }
            }
        }

        int result = -1;
        // The row is deleted after the file cleanup; File.delete reports failure without throwing,
        // so a file that could not be removed does not stop the row deletion.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            result = writableDatabase.delete(draftTable,
                    idColumn + "=?",
                    new String[]{String.valueOf(draftId)});
        } catch (Exception e) {
            AppLog.log("ExoPlayer", "Error while trying to updateImage call from database");
        }
        try {
            writableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads each column by name from the cursor's current row, which must be a valid row. Returns
     * null only for a null cursor.
     */
    private DraftItem cursorToDraft(Cursor cursor) {
        if (cursor == null) return null;
        int draftId = cursor.getInt(cursor.getColumnIndex(idColumn));
        int theme = cursor.getInt(cursor.getColumnIndex(themeColumn));
        int frame = cursor.getInt(cursor.getColumnIndex(frameColumn));
        int effect = cursor.getInt(cursor.getColumnIndex(effectColumn));
        int duration = cursor.getInt(cursor.getColumnIndex(durationColumn));
        String imagePreview = cursor.getString(cursor.getColumnIndex(imagePreviewColumn));
        String music = cursor.getString(cursor.getColumnIndex(musicColumn));
        String imageTransition = cursor.getString(cursor.getColumnIndex(imageTransitionColumn));
        long createAt = cursor.getLong(cursor.getColumnIndex(createAtColumn));
        String musicTitle = cursor.getString(cursor.getColumnIndex(musicTitleColumn));
        int alphaEffect = cursor.getInt(cursor.getColumnIndex(alphaEffectColumn));
        long musicDuration = cursor.getLong(cursor.getColumnIndex(musicDurationColumn));
        DraftItem item = new DraftItem(theme, duration, music, frame, createAt, effect, imagePreview, imageTransition, musicTitle, alphaEffect, musicDuration);
        // Set after construction because the DraftItem constructor takes no id.
        item.id = draftId;
        AppLog.log("xxx draft id: " + draftId + "___" + item.id);
        return item;
    }

    /**
     * Reads each column by name from the current row; returns null only for a null cursor.
     */
    private ImageItem cursorToImage(Cursor cursor) {
        if (cursor == null) return null;
        int id = cursor.getInt(cursor.getColumnIndex(idColumn));
        String path = cursor.getString(cursor.getColumnIndex(imagePathColumn));
        String title = cursor.getString(cursor.getColumnIndex(imageTitleColumn));
        long size = cursor.getLong(cursor.getColumnIndex(imageSizeColumn));
        long createAt = cursor.getLong(cursor.getColumnIndex(imageCreateAtColumn));
        return new ImageItem(id, path, title, size, createAt);
    }

    /**
     * Reads each column by name from the current row; returns null only for a null cursor, and is
     * public, unlike the other two converters.
     */
    public VideoItem cursorToVideo(Cursor cursor) {
        if (cursor == null) return null;
        int id = cursor.getInt(cursor.getColumnIndex(idColumn));
        String path = cursor.getString(cursor.getColumnIndex(videoPathColumn));
        String title = cursor.getString(cursor.getColumnIndex(videoTitleColumn));
        long duration = cursor.getLong(cursor.getColumnIndex(videoDurationColumn));
        long size = cursor.getLong(cursor.getColumnIndex(videoSizeColumn));
        long createAt = cursor.getLong(cursor.getColumnIndex(videoCreateAtColumn));
        String resolution = cursor.getString(cursor.getColumnIndex(videoResolutionColumn));
        return new VideoItem(id, path, title, duration, size, createAt, resolution);
    }

}
