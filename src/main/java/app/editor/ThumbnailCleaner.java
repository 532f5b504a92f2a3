/*
 * The path is only logged. Every image in Glide's memory cache is dropped, not just this file's,
 * and its disk cache is left alone.
 */
package app.editor;

import com.bumptech.glide.Glide;
import com.video.editing.MyApplication;

/**
 * Drops the thumbnail the lists hold for a file that was deleted. Glide's memory cache has no
 * handle by path, so it is emptied as a whole; it must be called on the main thread.
 */
public class ThumbnailCleaner {
    public static void clean(String path) {
        AppLog.log("drop thumbnail of " + path);
        Glide.get(MyApplication.getInstance()).clearMemory();
    }
}
