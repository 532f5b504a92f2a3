/*
 * Shows music tracks in a RecyclerView and reports taps back through MusicItemListener. Two lists
 * back it: items, the caller's list that is displayed and rewritten in place, and allItems, a
 * private master copy that filter searches. Binding branches on isRemote: remote tracks get a
 * download control whose Lottie animation runs while isDownloading is set, and local tracks show
 * their duration and accept taps on the whole row. replaceAll changes only the master copy, so new
 * tracks appear after the next filter call.
 */
package app.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.MusicTrack;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {
    private Context context;
    private List<MusicTrack> items;
    private List<MusicTrack> allItems;
    private MusicItemListener listener;

    public interface MusicItemListener {
        void onItemClick(int pos);

        void onDownloadClick(int pos);
    }

    public MusicListAdapter(Context context, List<MusicTrack> items, MusicItemListener listener) {
        this.context = context;
        // items is kept by reference, so filter's clear and refill also change the list the caller
        // passed in.
        this.items = items;
        // The master copy is taken once here; later changes to the caller's list do not reach it.
        allItems = new ArrayList<>();
        allItems.addAll(items);
        this.listener = listener;
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inf = LayoutInflater.from(parent.getContext());
        View v = inf.inflate(R.layout.item_music, parent, false);
        return new MusicViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        MusicTrack item = items.get(position);
        holder.titleView.setText(item.title);

        if (item.isRemote) {
            holder.durationView.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            if (item.isDownloading) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadAnimation.setVisibility(View.VISIBLE);
                holder.downloadAnimation.playAnimation();
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadAnimation.cancelAnimation();
                holder.downloadAnimation.setVisibility(View.GONE);
            }
            // Remote rows react only to the download icon; the row itself is made unclickable so a
            // listener left from a local binding of this recycled holder does not fire.
            holder.itemView.setClickable(false);
            holder.downloadIcon.setOnClickListener(view -> {
                // getAdapterPosition is read when the tap happens, so it follows inserts and
                // removals made since binding; it can be NO_POSITION (-1) while the row is being
                // removed.
                listener.onDownloadClick(holder.getAdapterPosition());
            });
        } else {
            holder.durationView.setText(MediaUtils.format(item.duration));
            holder.durationView.setVisibility(View.VISIBLE);
            // Holders are recycled, so an animation started for a remote track must be stopped
            // before the holder shows a local one.
            holder.downloadAnimation.cancelAnimation();
            holder.downloadButton.setVisibility(View.GONE);
            holder.itemView.setClickable(true);
            holder.itemView.setOnClickListener(view -> {
                listener.onItemClick(holder.getAdapterPosition());
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView durationView;
        View downloadButton;
        LottieAnimationView downloadAnimation;
        View downloadIcon;

        MusicViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.music_title);
            durationView = v.findViewById(R.id.music_duration);
            downloadButton = v.findViewById(R.id.btn_download);
            downloadAnimation = v.findViewById(R.id.lottie_download);
            downloadIcon = v.findViewById(R.id.ic_download);
        }
    }

    /**
     * Returns the live master list, not a copy.
     */
    public List<MusicTrack> getAllItems() {
        return allItems;
    }

    /**
     * A query of exactly one space is ignored and leaves the list as it is. Otherwise each title
     * in allItems is tested for the query as a case-insensitive substring, so an empty query
     * restores every track, and "rock" keeps "Soft Rock Mix".
     */
    public void filter(String searchQuery) {
        if (searchQuery.equals(" ")) {
            return;
        }
        items.clear();
        searchQuery = searchQuery.toLowerCase();
        for (MusicTrack item : allItems) {
            String titleLowerCase = item.title.toLowerCase();
            if (titleLowerCase.contains(searchQuery)) {
                items.add(item);
            }
        }
        // Every row is rebound, since any number of items may have been added or dropped.
        notifyDataSetChanged();
    }

    /**
     * Only the master copy is replaced and no redraw is requested; the shown list changes when
     * filter runs next.
     */
    public void replaceAll(List<MusicTrack> latestList) {
        allItems.clear();
        allItems.addAll(latestList);
    }
}
