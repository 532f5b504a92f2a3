/*
 * Checks that the clip singletons keep their bookkeeping: running duration sums and ids that are
 * never reused in ClipStore, and per-image use counts in SelectedClips. Both are process-wide
 * singletons, so each test clears them first.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.video.editing.model.Clip;
import com.video.editing.model.ImageItem;

import org.junit.Test;

public class ClipStoresTest {
    /**
     * Adds the clip to the shared store, which assigns its id, before handing it back.
     */
    private static Clip clip(long duration) {
        Clip clip = new Clip();
        clip.duration = duration;
        ClipStore.getInstance().addClip(clip);
        return clip;
    }

    @Test
    public void clipStoreSumsDurationsBeforeAnIndexAndNeverReusesIds() {
        ClipStore store = ClipStore.getInstance();
        store.clearClips();
        Clip first = clip(1000);
        clip(2500);
        Clip third = clip(400);
        assertEquals(0, store.getDurationBefore(0));
        // These are the sums of the clips before each index: 1000 + 2500 = 3500 before index 2,
        // and all three make 3900 at index 3, which equals the clip count.
        assertEquals(3500, store.getDurationBefore(2));
        assertEquals(3900, store.getDurationBefore(3));

        // Index 3 is past the end of the three clips, so nothing is removed and null comes back.
        assertNull(store.removeClip(3));
        assertSame(third, store.removeClip(2));
        store.clearClips();
        // Clearing does not reset the id counter, so the next clip gets the id after the third
        // one's.
        assertEquals(third.id + 1, clip(10).id);
        assertEquals(first.id + 2, third.id);
    }

    @Test
    public void selectedClipsKeepEachImagesUseCount() {
        SelectedClips clips = SelectedClips.getInstance();
        clips.clear();
        ImageItem image = new ImageItem();
        clips.addClipAndRetain(image);
        clips.addClipAndRetain(image);
        assertEquals(2, image.useCount);
        clips.removeClipAt(0);
        assertEquals(1, image.useCount);

        // Plain add and discard leave the count alone; an index past the end is ignored.
        clips.addClip(image);
        clips.discardClipAt(1);
        // Index 5 is out of range, so the count of 1 and the single remaining clip are untouched.
        clips.removeClipAt(5);
        assertEquals(1, image.useCount);
        assertEquals(1, clips.getClipCount());
    }
}
