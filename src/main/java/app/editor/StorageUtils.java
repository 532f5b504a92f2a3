/*
 * Returns the bytes the app can use on the volume that holds its cache folder.
 */
package app.editor;

import com.video.editing.MyApplication;

public class StorageUtils {

    /**
     * Free bytes on the storage that holds the frames (FolderUtils' folders).
     */
    public static long getAvailableBytes() {
        return MyApplication.getInstance().getCacheDir().getUsableSpace();
    }
}
