/*
 * Holds one shared, ordered list of Clip objects, reached through getInstance, and stamps each
 * added clip with an id from a running counter. Callers read, add, remove and replace clips by
 * list index, and getDurationBefore sums durations up to an index.
 */
package app.editor;

import com.video.editing.model.Clip;

import java.util.ArrayList;
import java.util.List;

public class ClipStore {
    private static volatile ClipStore instance;
    private List<Clip> clips;
    private int nextId;

    private ClipStore() {
        // private constructor to prevent direct instantiation
        clips = new ArrayList<>();
        nextId = 0;
    }
    public static ClipStore getInstance() {
        if (instance == null) {
            synchronized (ClipStore.class) {
                if (instance == null) {
                    instance = new ClipStore();
                }
            }
        }
        return instance;
    }
    /**
     * Adds the durations of clips 0 to index-1, so durations 2000, 3000 and 1500 with index 2 give
     * 5000. Index 0 gives 0, and index must not exceed getClipCount().
     */
    public long getDurationBefore(int index){
        long duration = 0;
        for (int i = 0; i< index; i++){
            duration+= clips.get(i).duration;
        }
    return duration;
    }
    public int getClipCount() {
        return clips.size();
    }

    /**
     * The counter is never reset, so ids keep rising after removals or clears.
     */
    public void addClip(Clip clip) {
        clip.id = nextId;
        clips.add(clip);
        nextId++;
    }

    public Clip removeClip(int index) {
        if(clips.size() == 0 || index > clips.size() - 1){
            return  null;
        }
        else return clips.remove(index);
    }
    public List<Clip> getClips() {
        return clips;
    }

    public boolean isEmpty() {
        return clips.isEmpty();
    }

    public Clip getClip(int index) {
        return clips.get(index);
    }
    public void clearClips() {
        clips.clear();
    }
    public void replaceClips(List<Clip> newClips){
        clips.clear();
        clips.addAll(newClips);
    }
}
