/*
 * A lazily created singleton whose getInstance is synchronized, so both threads get the same
 * object. The synchronized list makes single adds and size reads atomic. getPaths returns that
 * live list itself, so iterating it requires holding the list's own lock.
 */
package app.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The frame paths of the slideshow in showing order, filled by ImageCreatorService on its worker
 * thread and read by the screen on the main thread.
 */
public class ImageProgress {

    private static ImageProgress instance;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());

    private ImageProgress() {
    }

    public static synchronized ImageProgress getInstance() {
        if (instance == null) instance = new ImageProgress();
        return instance;
    }

    public void addPath(String path) {
        paths.add(path);
    }

    public int getCount() {
        return paths.size();
    }

    public List<String> getPaths() {
        return paths;
    }
}
