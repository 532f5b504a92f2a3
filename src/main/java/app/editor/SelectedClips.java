/*
 * Keeps one process-wide, ordered list of selected image items, reached through getInstance. Only
 * addClipAndRetain and removeClipAt touch an item's useCount, raising or lowering it by one; the
 * other add, insert, discard and clear methods change the list alone.
 */
package app.editor;

import com.video.editing.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class SelectedClips {

    private List<ImageItem> selected = new ArrayList<>();
    private static volatile SelectedClips instance;

    private SelectedClips() {

    }

    /**
     * The instance is created on the first call, and that same one is returned afterwards.
     */
    public static synchronized SelectedClips getInstance() {
        if (instance == null) { //if there is no instance available... create new one
            synchronized (SelectedClips.class) {
                if (instance == null) {
                    instance = new SelectedClips();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the live list, so changes by callers alter the shared selection.
     */
    public List<ImageItem> getClips() {
        return selected;
    }

    public void clear() {
        selected.clear();
    }

    public void removeClipAt(int index) {
        // An index at or past the end is ignored.
        if (index < selected.size()) {
            selected.remove(index).useCount--;
        }
    }

    public void addClip(ImageItem item) {
        selected.add(item);
    }

    public void addClipAndRetain(ImageItem item) {
        selected.add(item);
        item.useCount += 1;
    }


    public int getClipCount() {
        return selected.size();
    }

    public void insertClip(ImageItem item, int index) {
        selected.add(index, item);
    }

    /**
     * Leaves useCount unchanged and returns null in every case, even when an item was removed.
     */
    public ImageItem discardClipAt(int index) {
        if (index >= 0 && index < selected.size())
            selected.remove(index);
        return null;
    }

    public void addAllClips(List<ImageItem> clips) {
        selected.addAll(clips);
    }

}
