/*
 * Renders one date section of video items, with a header and per-item rows, and tracks selection
 * for that section. allItems holds the section's videos, visibleItems the ones whose title matches
 * the current filter, and selectedItems the chosen ones, kept alongside each item's selected flag.
 * selectionMode decides what a tap does: at zero, rows show a more button and a tap opens the
 * item; above zero, rows show checkboxes and a tap toggles selection. A long press toggles in
 * either mode, and every callback carries sectionDate so the listener can tell sections apart.
 */
package app.editor;

import android.content.Context;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.VideoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class VideoSectionAdapter extends BaseAdapterItem implements SelectableSection {

    private final String sectionDate;
    /**
     * allItems is the caller's list by reference; visibleItems starts as a copy and is rebuilt by
     * filter.
     */
    private final List<VideoItem> allItems;
    private final List<VideoItem> visibleItems;
    private final VideoSectionListener listener;
    private final Context context;
    /**
     * Zero means normal mode, and any positive value shows checkboxes. setAllSelected stores the
     * selected count here, so the value can also be a count.
     */
    private int selectionMode = 0;
    private List<VideoItem> selectedItems = new ArrayList<>();

    interface VideoSectionListener {
        void onItemClick(@NonNull String sectionDate, int position, VideoItem item);
        void onItemSelectionToggled(@NonNull String sectionDate, int position, VideoItem item, int selectedCount,
                                    boolean firstSelection);
        void onMoreClick(VideoItem item, String sectionDate, int position);

        void onSelectionChanged(String sectionDate, int position);
        void onSectionSelected(@NonNull String date, @NonNull VideoSectionAdapter section);
    }

    VideoSectionAdapter(@NonNull String sectionDate, @NonNull List<VideoItem> videoItems,
                        @NonNull VideoSectionListener listener, Context context, int maxCount) {
        // Item rows and the header use separate layouts, wrapped by onCreateItemViewHolder and
        // onCreateHeaderViewHolder.
        super(SectionConfig.builder()
                .itemLayout(R.layout.item_section_video)
                .headerLayout(R.layout.item_section_header_draft)
                .build());
        this.sectionDate = sectionDate;
        this.allItems = videoItems;
        this.listener = listener;
        this.context = context;
        this.visibleItems = new ArrayList<>(videoItems);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Unlike setAllSelected, this sets neither the items' selected flags nor selectionMode.
     */
    public void selectAllVisible() {
        selectedItems.clear();
        selectedItems.addAll(visibleItems);
    }

    public List<VideoItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    public String getSectionDate() {
        return sectionDate;
    }

    public int getVisibleCount() {
        return visibleItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(View view) {
        return new VideoViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(View view) {
        return new SimpleTitleViewHolder(view);
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public List<VideoItem> getVisibleItems() {
        return visibleItems;
    }

    /**
     * Flips item.selected and keeps selectedItems in step, then tells the listener once when the
     * toggle came outside selection mode.
     */
    private void toggleSelection(final VideoViewHolder holder, final int adapterPosition, final String sectionName) {
        // adapterPosition is the position captured when the row was bound, and it indexes
        // visibleItems.
        VideoItem item = visibleItems.get(adapterPosition);
        if (item.selected) {
            selectedItems.remove(item);
            item.selected = false;
        } else {
            item.selected = true;
            selectedItems.add(item);
        }
        holder.checkBox.setImageResource(item.selected ? R.drawable.ic_check_box_black_24dp : R.drawable.ic_check_box_outline_blank_black_24dp);
        // Checkbox visibility reflects the bound view and selectionMode reflects the adapter.
        // Either one showing normal mode is enough, so a long press in normal mode reports
        // onSelectionChanged, while a tap in selection mode does not.
        if(holder.checkBox.getVisibility()!= View.VISIBLE)
            listener.onSelectionChanged(sectionName, adapterPosition);
        else if (selectionMode == 0)
            listener.onSelectionChanged(sectionName, adapterPosition);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppLog.log("xxx item position: "+holder.getAdapterPosition()+"___"+position);
        final VideoViewHolder videoHolder = (VideoViewHolder) holder;
        final VideoItem item = visibleItems.get(position);

        // Holders are recycled, so both branches set the more button and checkbox visibility on
        // every bind.
        if (selectionMode > 0) {
            videoHolder.moreButton.setVisibility(View.GONE);
            videoHolder.checkBox.setVisibility(View.VISIBLE);
            videoHolder.checkBox.setImageResource( item.selected?
                    R.drawable.ic_check_box_black_24dp: R.drawable.ic_check_box_outline_blank_black_24dp);
        } else {
            videoHolder.checkBox.setImageResource(item.selected ? R.drawable.ic_check_box_black_24dp: R.drawable.ic_check_box_outline_blank_black_24dp);
            videoHolder.moreButton.setVisibility(View.VISIBLE);
            videoHolder.checkBox.setVisibility(View.GONE);
        }

        // The signature becomes part of Glide's cache key, so the same path with a different
        // duration loads a fresh thumbnail instead of a cached one.
        Glide.with(context)
                .load(item.path)
                .signature(new MediaStoreSignature(
                        "video/*",
                        item.duration,
                        0))
                .into(videoHolder.thumbnailView);
        videoHolder.titleView.setText(item.title);

        // These handlers capture position and item at bind time and keep them until the row is
        // rebound.
        videoHolder.moreButton.setOnClickListener(v -> listener.onMoreClick(item, sectionDate, position));

        videoHolder.rootView.setOnClickListener(v -> {
            if (selectionMode > 0) {
                toggleSelection(videoHolder, position, sectionDate);
                // firstSelection is true only when this toggle selected the first item.
                listener.onItemSelectionToggled(sectionDate, position, item, getSelectedCount(), item.selected && getSelectedCount() == 1);
            } else {
                listener.onItemClick(sectionDate, position, item);

            }
        });

        // A long press toggles selection in any mode. Returning true consumes it, so no click
        // follows on release.
        videoHolder.rootView.setOnLongClickListener(v -> {
            toggleSelection(videoHolder, position, sectionDate);
            listener.onItemSelectionToggled(sectionDate, position, item, getSelectedCount(), item.selected && getSelectedCount() == 1);

            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            return true;
        });
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final SimpleTitleViewHolder simpleTitleViewHolder = (SimpleTitleViewHolder) holder;
        simpleTitleViewHolder.titleText.setText(DateFormatter.format(sectionDate, "dd-MM-yyyy"));
    }


    @Override
    public void filter(@NonNull final String keyword) {
        // TextUtils.isEmpty treats null and "" alike and restores the full list. Otherwise a title
        // matches if it contains the keyword, ignoring case in the default locale, so "trip" keeps
        // "Summer Trip". Selection is not touched, so filtered-out items stay selected.
        if (TextUtils.isEmpty(keyword)) {
            visibleItems.clear();
            visibleItems.addAll(allItems);
            setVisible(true);
        } else {
            visibleItems.clear();

            for (VideoItem item : allItems) {
                if (item.title.toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault())))
                    visibleItems.add(item);
            }

            setVisible(!visibleItems.isEmpty());
        }
    }

    @Override
    public void setAllSelected(boolean selected) {
        // Only visible items get the new flag; hidden items keep theirs, while selectedItems ends
        // up holding visible items only.
        for (VideoItem item : visibleItems) {
            item.selected = selected;
        }
        if (selected) {
            selectedItems.clear();
            selectedItems.addAll(visibleItems);
        } else {
            selectedItems.clear();
        }
        // Selecting all of 12 visible items sets the mode to 12. Deselecting sets 0 and leaves
        // selection mode, as does selecting all of an empty filter result.
        selectionMode = selectedItems.size();
    }

    /**
     * Resets flags on all items, including those hidden by the filter.
     */
    @Override
    public void clearSelection() {
        // Nothing here redraws rows; bound checkboxes change only on the next bind.
        selectionMode = 0;
        selectedItems.clear();
        for (VideoItem item : allItems) {
            item.selected = false;
        }
    }
}
