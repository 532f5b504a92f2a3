/*
 * Supplies one dated section of saved drafts to a sectioned list: a header showing the section
 * date, and one row per DraftItem with a preview, the creation time, a delete button and a
 * checkbox. A selectionMode above zero swaps the delete buttons for checkboxes and makes taps
 * toggle selection; long presses toggle in any mode. Selection is kept twice, as each item's
 * selected flag and as selectedItems, and each method here that changes one also changes the
 * other. Opening, deleting and selection changes are reported through DraftActionListener.
 */
package app.editor;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.DraftItem;

import java.util.ArrayList;
import java.util.List;

final class DraftAdapter extends BaseAdapterItem {

    interface DraftActionListener {
        void onDraftClicked(@androidx.annotation.NonNull String sectionTitle, int position, DraftItem draft);

        void onDraftSectionChanged(@androidx.annotation.NonNull String sectionTitle, @androidx.annotation.NonNull DraftAdapter adapter);

        void onDeleteDraftClicked(DraftItem draft);

        void onDraftSelectionChanged(@androidx.annotation.NonNull String sectionTitle, int position, DraftItem draft, int selectedCount);

        void onSelectionChanged();
    }

    private List<DraftItem> selectedItems;
    private int selectionMode;
    private final Context context;
    private final String sectionTitle;
    private final List<DraftItem> drafts;
    private final DraftActionListener listener;
    private RequestOptions imageOptions;
    DraftAdapter(
            @androidx.annotation.NonNull String sectionTitle,
            @androidx.annotation.NonNull List<DraftItem> drafts,
            @androidx.annotation.NonNull DraftActionListener listener, Context context, int selectionMode) {
        super(SectionConfig.builder()
                .itemLayout(R.layout.item_section_draft)
                .headerLayout(R.layout.item_section_header_draft)
                .build());
        selectedItems = new ArrayList<>();
        this.selectionMode = 0;
        this.sectionTitle = sectionTitle;
        this.drafts = drafts;
        this.listener = listener;
        this.context = context;
        this.selectionMode = selectionMode;
        // One shared option set shows ic_no_preview while a preview loads and when loading fails.
        this.imageOptions = new RequestOptions()
                .placeholder(R.drawable.ic_no_preview)
                .error(R.drawable.ic_no_preview);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }
    /**
     * Rebuilds the list from drafts instead of appending, so items that were already selected are
     * not listed twice. Nothing is redrawn here; rows show the change only after they are rebound.
     */
    public void selectAll(){
        selectedItems.clear();
        selectedItems.addAll(drafts);
        for (DraftItem item : drafts){
            item.selected = true;
        }
    }
    @Override
    public int getItemCount() {
        return drafts.size();
    }
    /**
     * Returns the live list, not a copy, so later toggles show up in what the caller holds.
     */
    public List<DraftItem> getSelectedItems(){
        return selectedItems;
    }
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(View view) {
        return new DraftViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(View view) {
        return new DraftHeaderViewHolder(view);
    }
    public void setSelectionMode(int selectionMode){
        this.selectionMode = selectionMode;
    }
    /**
     * Also leaves selection mode by setting it to 0, so rebound rows show delete buttons again.
     */
    public void clearSelection(){
        selectionMode = 0;
        selectedItems.clear();
        for (DraftItem item : drafts){
            item.selected = false;
        }
    }
    /**
     * Flips the flag and the list membership together and updates the checkbox icon at once,
     * without a rebind. onSelectionChanged fires when the checkbox is hidden, as on a long press
     * in normal mode, or when the checkbox is shown while selectionMode is 0. With the checkbox
     * shown in selection mode, it is not called here.
     */
    private void toggleSelection(DraftViewHolder holder, int position) {
        DraftItem item = drafts.get(position);
        if (item.selected) {
            selectedItems.remove(item);
            item.selected = false;
        } else{
            item.selected = true;
            selectedItems.add(item);
        }
        holder.checkBox.setImageResource(item.selected ? R.drawable.ic_check_box_black_24dp : R.drawable.ic_check_box_outline_blank_black_24dp);
        if(holder.checkBox.getVisibility() != View.VISIBLE)
        listener.onSelectionChanged();
        else if(selectionMode == 0 ){
            listener.onSelectionChanged();
        }
    }
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppLog.log("xxx item position: "+ holder.getAdapterPosition()+"___"+ position);
        final DraftViewHolder viewHolder = (DraftViewHolder) holder;
        final DraftItem item = drafts.get(position);
        // Both branches set the checkbox image and both visibilities because recycled holders keep
        // whatever an earlier draft left.
        if(selectionMode > 0){
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setImageResource(item.selected ? R.drawable.ic_check_box_black_24dp : R.drawable.ic_check_box_outline_blank_black_24dp);
        }
        else{
            viewHolder.checkBox.setImageResource(item.selected ? R.drawable.ic_check_box_black_24dp : R.drawable.ic_check_box_outline_blank_black_24dp);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        Glide.with(context).load(item.imagePreview).apply(imageOptions).into(viewHolder.previewImage);
        // createAt is turned into a string before it is formatted as day/month/year with 12-hour
        // time.
        viewHolder.draftLabel.setText(DateFormatter.format(item.createAt+"","dd/MM/yyyy hh:mm:ss"));
        // The handlers capture item and position from this bind, so they act on the draft bound
        // here.
        viewHolder.deleteButton.setOnClickListener(v -> listener.onDeleteDraftClicked(item));
        viewHolder.rootView.setOnClickListener(v ->{
            if(selectionMode > 0){
                toggleSelection(viewHolder, position);
                listener.onDraftSelectionChanged(sectionTitle, position, item, getSelectedCount());
            }
            else
                listener.onDraftClicked(sectionTitle, position, item);

        });
        // Returning true consumes the long press, so the tap handler does not also run and toggle
        // a second time.
        viewHolder.rootView.setOnLongClickListener(v ->{
            toggleSelection(viewHolder, position);
            listener.onDraftSelectionChanged(sectionTitle,position, item, getSelectedCount());
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            return true;
        });
        }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final DraftHeaderViewHolder viewHolder = (DraftHeaderViewHolder) holder;
            // sectionTitle goes through DateFormatter with a day-month-year pattern to give the
            // header text.
            viewHolder.titleText.setText(DateFormatter.format(sectionTitle,"dd-MM-yyyy"));
    }
}
