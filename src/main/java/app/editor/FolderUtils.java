package app.editor;

import com.video.editing.MyApplication;

import java.io.File;

public class FolderUtils {

    /**
     * The folder of a theme's frames for transition index, created if missing.
     */
    public static File getImageDir(String themeName, int index) {
        File dir = new File(MyApplication.getInstance().getCacheDir(), "frames/" + themeName + "/" + index);
        dir.mkdirs();
        return dir;
    }
}
