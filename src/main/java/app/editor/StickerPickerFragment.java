/*
 * One class serves both levels. A tapped pack opens a new instance in containerId with the pack's
 * stickers and showsPacks false, and the new instance keeps this one's arguments, listener and
 * container.
 */
package app.editor;

import android.os.Bundle;

import com.video.editing.fragment.BaseStickerFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The sticker picker: first the packs (one cover each), then, in containerId, the stickers of the
 * tapped pack, which are the files in its cover's asset folder.
 */
public class StickerPickerFragment extends BaseStickerFragment {

    public static StickerPickerFragment newInstance(Bundle args, ArrayList<String> packCovers, AssetPickFragment.AssetPickListener listener, int containerId) {
        StickerPickerFragment fragment = new StickerPickerFragment();
        fragment.setArguments(args);
        fragment.stickers = packCovers;
        fragment.listener = listener;
        fragment.containerId = containerId;
        return fragment;
    }

    @Override
    protected void openPack(int position) {
        String cover = stickers.get(position);
        // The cover's folder is its path up to the last slash, so a/b/c.png gives a/b; a cover
        // path must therefore contain a slash.
        String folder = cover.substring(0, cover.lastIndexOf('/'));
        ArrayList<String> pack = new ArrayList<>();
        try {
            // Every file in that folder is listed, the cover included, sorted by name; a failed
            // listing opens an empty pack.
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            for (String name : names) {
                pack.add(folder + "/" + name);
            }
        } catch (IOException e) {
            AppLog.log("StickerPickerFragment", e.toString());
        }
        StickerPickerFragment fragment = newInstance(getArguments(), pack, listener, containerId);
        fragment.showsPacks = false;
        // The new instance replaces this one and is pushed onto the back stack, so back returns to
        // the pack list.
        getParentFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(StickerPickerFragment.class.getSimpleName())
                .commit();
    }
}
