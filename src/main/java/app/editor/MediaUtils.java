/*
 * Turns milliseconds into clock text and byte counts into sized text, keeps media store rows in
 * step with deleted and renamed files by matching their DATA path, and makes folders under the app
 * folder on external storage. Media store failures are logged and swallowed, so callers never see
 * them.
 */
package app.editor;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * Shown text for durations and sizes, the media store entries of the app's files, and the app's
 * folders on external storage.
 */
public class MediaUtils {
    private static final String appFolder = "MusicVideoMaker";

    /** m:ss, or h:mm:ss from one hour on. */
    public static String format(long duration) {
        // Integer division drops the leftover milliseconds: 3,725,000 ms gives 3725 s, so h = 1, m
        // = 2, s = 5 and the text 1:02:05, while 65,000 ms gives 1:05.
        long seconds = duration / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%d:%02d", m, s);
    }

    /** si: steps of 1000 (kB, MB); else steps of 1024 (KiB, MiB). */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Below one unit, including zero and negatives, the plain byte count is returned.
        if (bytes < unit) return bytes + " B";
        // exp is how many whole unit steps fit: 1536 bytes with si false gives log(1536)/log(1024)
        // ≈ 1.06, so exp is 1, the prefix is Ki and the text is 1.5 KiB; with si true it is 1.5
        // kB.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    public static void removeFromMediaStore(Context context, String path) {
        try {
            // Every row whose DATA column equals path is deleted; no matching row is not an error.
            context.getContentResolver().delete(filesUri(), MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            AppLog.log("MediaUtils", "media store delete failed: " + e);
        }
    }

    /** Points the media store entry of a renamed file at its new path and name. */
    public static void updateMediaStore(String oldPath, String newName, Context context, String newPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newPath);
        // DISPLAY_NAME takes the file part of newPath, while TITLE takes newName as given.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(newPath).getName());
        values.put(MediaStore.MediaColumns.TITLE, newName);
        try {
            context.getContentResolver().update(filesUri(), values, MediaStore.MediaColumns.DATA + "=?", new String[]{oldPath});
        } catch (Exception e) {
            AppLog.log("MediaUtils", "media store update failed: " + e);
        }
    }

    public static String getMusicFolder() {
        return folder("music");
    }

    /** Where the photos copied for the slideshow go. */
    public static String getPhotoFolder() {
        return folder("photo");
    }

    /**
     * Joins the external storage root, the app folder and name, creates any missing folders on
     * each call, and returns the absolute path.
     */
    private static String folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), appFolder + File.separator + name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static Uri filesUri() {
        return MediaStore.Files.getContentUri("external");
    }
}
