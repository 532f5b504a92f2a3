/*
 * Provides one date-labelled section of a sectioned RecyclerView: a header showing the formatted
 * date, then image thumbnails with titles that can be filtered by title and multi-selected. Item
 * count and binding read filteredItems, a copy of allItems that filter rebuilds. Selection lives
 * in both each item's selected flag and selectedItems, while selectionCount decides whether bound
 * rows show the image container or the checkbox and whether a tap selects or opens. Clicks and
 * long clicks are reported through OnItemActionListener with the section date and the position
 * captured at bind time.
 */
package app.editor;

import android.content.Context;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.ImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ImageSectionAdapter extends BaseAdapterItem implements SelectableSection {
    /**
     * Works as a mode switch: above zero means selection mode for binding and tap handling.
     * toggleSelection never changes it; only setSelectionCount, setAllSelected and clearSelection
     * do, so callers must update it and rebind for rows to switch mode.
     */
    private int selectionCount = 0;
    private final String date;
    private final List<ImageItem> filteredItems;
    private final Context context;
    private final ImageSectionAdapter.OnItemActionListener listener;
    private final List<ImageItem> allItems;
    /**
     * Kept in selection order; getSelectedItems hands out this live list, so later toggles show
     * through it.
     */
    private List<ImageItem> selectedItems = new ArrayList<>();

    ImageSectionAdapter(
            @androidx.annotation.NonNull String dateLabel, 
            @androidx.annotation.NonNull List<ImageItem> items, 
            @androidx.annotation.NonNull OnItemActionListener listener, 
            Context context, 
            int imagesCount) {

        super(SectionConfig.builder()
                .itemLayout(R.layout.item_section_image)
                .headerLayout(R.layout.item_section_header_draft).build());

        this.date = dateLabel;
        this.allItems = items;
        this.listener = listener;
        this.context = context;
        // A separate list so filter can clear and refill it without touching the caller's list,
        // which allItems keeps by reference.
        this.filteredItems = new ArrayList<>(items);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public String getDate() {
        return date;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public List<ImageItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    public void setSelectionCount(int selectedCount) {
        this.selectionCount = selectedCount;
    }

    public int getFilteredCount() {
        return filteredItems.size();
    }

    /**
     * Flips the item's flag and its membership in selectedItems, and redraws this holder's
     * checkbox icon without a rebind. onSelectionChanged fires when the checkbox is hidden, as on
     * a long press in normal mode, or when it is shown while selectionCount is still 0; with the
     * checkbox shown and selectionCount 3, nothing fires.
     */
    private void toggleSelection(ItemViewHolder holder, int position) {
        ImageItem item = filteredItems.get(position);
        if (item.selected) {
            selectedItems.remove(item);
            item.selected = false;
        } else {
            item.selected = true;
            selectedItems.add(item);
        }

        holder.checkBox.setImageResource(item.selected ? R.drawable.ic_check_box_black_24dp :
                R.drawable.ic_check_box_outline_blank_black_24dp);

        if(holder.checkBox.getVisibility() != View.VISIBLE) {
            listener.onSelectionChanged(date, position);
        } else if (selectionCount == 0) {
            listener.onSelectionChanged(date, position);
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        AppLog.log("xxx item position: " + viewHolder.getAdapterPosition() + "___" + position);

        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final ImageItem item = filteredItems.get(position);

        // Both branches set the checkbox icon so a recycled holder never keeps the icon of the
        // item it showed before.
        if (selectionCount > 0) {
            holder.imageContainer.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setImageResource(!item.selected ?
                    R.drawable.ic_check_box_outline_blank_black_24dp :
                    R.drawable.ic_check_box_black_24dp);
        } else {
            holder.checkBox.setImageResource(!item.selected ?
                    R.drawable.ic_check_box_outline_blank_black_24dp :
                    R.drawable.ic_check_box_black_24dp);
            holder.imageContainer.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        }

        // The signature adds createAt to Glide's cache key, so the same path with a new createAt
        // loads fresh instead of reusing a cached image.
        Glide.with(context)
                .load(item.path)
                .signature(new MediaStoreSignature("image/*", item.createAt, 0))
                .into(holder.imageView);

        holder.titleText.setText(item.title);
        // item and position are fixed when the row is bound, so the listener gets them even if the
        // list changes before the click.
        holder.imageContainer.setOnClickListener(view -> listener.onItemClick(item, date, position));

        // The last argument is true only when exactly one item is selected after the toggle, e.g.
        // when this tap selected the first item.
        holder.clickTarget.setOnClickListener(view -> {
            if (selectionCount > 0) {
                toggleSelection(holder, position);
                listener.onItemSelectionToggled(date, position, item, getSelectedCount(),
                        getSelectedCount() == 1);
            } else {
                listener.onImageClick(date, position, item, holder.imageView);
            }
        });

        // Toggles in either mode and returns true to consume the press, so no click follows it.
        holder.clickTarget.setOnLongClickListener(view -> {
            toggleSelection(holder, position);
            listener.onItemSelectionToggled(date, position, item, getSelectedCount(),
                    getSelectedCount() == 1);
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            return true;
        });
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        // The raw date label is shown reformatted to the dd-MM-yyyy pattern.
        String parsedDate = DateFormatter.format(date, "dd-MM-yyyy");
        holder.clickTarget.setText(parsedDate);
    }

    @Override
    public void filter(@androidx.annotation.NonNull String query) {
        // TextUtils.isEmpty also treats null as empty, restoring every item and showing the
        // section. Otherwise titles match by case-insensitive substring in the default locale, so
        // "sun" keeps "Sunset", and the section hides when nothing matches.
        if (TextUtils.isEmpty(query)) {
            filteredItems.clear();
            filteredItems.addAll(allItems);
            setVisible(true);
        } else {
            filteredItems.clear();
            for (ImageItem item : allItems) {
                String lowerCaseQuery = query.toLowerCase(Locale.getDefault());
                String itemName = item.title.toLowerCase(Locale.getDefault());

                if (itemName.contains(lowerCaseQuery)) {
                    filteredItems.add(item);
                }
            }
            setVisible(!filteredItems.isEmpty());
        }
    }

    @Override
    public void setAllSelected(boolean doSelect) {
        // Only visible items change; selectedItems is replaced by the filtered list, so with 4
        // items visible, selecting all gives a selectionCount of 4, and deselecting gives 0.
        for (ImageItem item : filteredItems) {
            item.selected = doSelect;
        }
        if (doSelect) {
            selectedItems.clear();
            selectedItems.addAll(filteredItems);
        } else {
            selectedItems.clear();
        }
        selectionCount = selectedItems.size();
    }

    @Override
    public void clearSelection() {
        // As in setAllSelected, flags on filtered-out items are not reset.
        for (ImageItem item : filteredItems) {
            item.selected = false;
        }
        // Resetting the count returns bound rows and taps to normal mode once they are rebound.
        selectionCount = 0;
        selectedItems.clear();
    }

    /**
     * Receives every tap, long press and selection event from this section, each tagged with the
     * section's date label.
     */
    interface OnItemActionListener {
        void onImageClick(String date, int position, ImageItem item, ImageView imageView);

        void onSelectionChanged(String date, int position);

        void onItemSelectionToggled(@androidx.annotation.NonNull String date,
                                    int position, ImageItem item, int selectedCount, boolean isSelectionMode);

        void onItemClick(ImageItem item, String date, int position);

        void onSectionToggled(@androidx.annotation.NonNull String date, 
                             @androidx.annotation.NonNull ImageSectionAdapter section);
    }
}
