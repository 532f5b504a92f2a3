/*
 * Shows the stickers list in a five-column grid and routes taps by showsPacks. While it is true, a
 * tap calls the subclass's openPack; otherwise the tapped entry's string goes to the inherited
 * listener. Subclasses fill stickers and switch showsPacks off; the adapter is built once in
 * initViews over this list.
 */
package com.video.editing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;

import java.util.ArrayList;

import app.editor.AssetPickFragment;
import app.editor.StickerAdapter2;

/**
 * Grid of sticker assets. At the pack level each entry is a pack's cover and a tap opens that
 * pack; at the sticker level a tap hands the sticker's asset path to the listener.
 */
public abstract class BaseStickerFragment extends AssetPickFragment {
    protected ArrayList<String> stickers = new ArrayList<>();
    protected int containerId;
    protected boolean showsPacks = true;

    /** Shows the stickers of the pack whose cover is at position. */
    protected abstract void openPack(int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void initViews() {
        RecyclerView recycler = (RecyclerView) findView(R.id.recycler_sticker);
        recycler.setLayoutManager(new GridLayoutManager(context, 5));
        recycler.setAdapter(new StickerAdapter2(context, stickers).setOnStickerSelectedListener(position -> {
            if (showsPacks) {
                openPack(position);
            } else {
                // Indexes the same list the adapter was built with, so the position must lie
                // within it.
                listener.onStickerPicked(stickers.get(position));
            }
        }));
    }
}
