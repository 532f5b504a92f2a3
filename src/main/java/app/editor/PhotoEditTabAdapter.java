/*
 * Shows image tabs as a horizontal row of thumbnails, each a fifth of the screen wide, and tracks
 * one selected tab, which shows a badge and has its item flagged as highlighted. Taps reach the
 * listener at once and move the selection 250 ms later. Long presses move the selection
 * immediately and start a drag through the listener. Drags arrive through onItemMove, which keeps
 * the first two and last two positions out of reach and reports the new selected position.
 * Disabled items show no frame and ignore taps and long presses.
 */
package app.editor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.ImageItem;

import java.util.Collections;
import java.util.List;

public class PhotoEditTabAdapter extends RecyclerView.Adapter<PhotoEditTabAdapter.PhotoTabHolder> implements ItemMoveCallback {

    private List<ImageItem> videos ;
    private Context context;
    private PhotoTabListener listener;
    /**
     * Starts at 2, so the constructor needs at least three items or get(2) throws.
     */
    private int selectedIndex = 2;
    private boolean animating = false;

    public PhotoEditTabAdapter( List<ImageItem> videos, Context context, PhotoTabListener listener) {
        this.videos = videos;
        this.context = context;
        this.listener = listener;
        this.videos.get(selectedIndex).highlighted = true;
    }

  /**
   * Flags and redraws only the new tab; the previous tab's flag and row are left as they are.
   */
  public void selectTab(int index){
        selectedIndex = index;
          videos.get(selectedIndex).highlighted = true;
        notifyItemChanged(selectedIndex);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull PhotoTabHolder holder, int position) {
        // The badge shows only on the selected position, and on no row at all when the selected
        // item is disabled.
        holder.selectedBadge.setVisibility(videos.get(selectedIndex).disabled?View.GONE: selectedIndex==position?View.VISIBLE:View.GONE);
        holder.frame.setVisibility(videos.get(holder.getAdapterPosition()).disabled?View.GONE:View.VISIBLE);
        Glide.with(context)
                .load(videos.get(holder.getAdapterPosition()).path)
                .into(holder.thumbnail);
        holder.itemView.setOnClickListener(view -> {
            if (videos.get(holder.getAdapterPosition()).disabled) return;
            // The listener hears the tap immediately; the highlight moves only after the delay
            // below.
            listener.onItemClicked(holder.getAdapterPosition());
            // The Handler runs the update on the thread that handled the click, 250 ms later; by
            // then the holder may no longer be bound, which the check below catches.
            new Handler().postDelayed(() -> {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Clears and redraws the old row before moving selectedIndex, then flags and
                // redraws the new one, so both badges update.
                videos.get(selectedIndex).highlighted = false;
                notifyItemChanged(selectedIndex);
                selectedIndex = holder.getAdapterPosition();
                videos.get(holder.getAdapterPosition()).highlighted = true;
                notifyItemChanged(selectedIndex);

            }, 250);

        });
        // Moves the selection without delay, hands the holder to the listener to start a drag,
        // then reports the press as a click. Returning false leaves the long press unconsumed.
        holder.itemView.setOnLongClickListener(v -> {
            if (videos.get(holder.getAdapterPosition()).disabled) return false;
            if (selectedIndex != holder.getAdapterPosition()) {
                videos.get(selectedIndex).highlighted = false;
                notifyItemChanged(selectedIndex);
            }
            selectedIndex = holder.getAdapterPosition();
            videos.get(selectedIndex).highlighted = true;
            listener.onStartDrag(holder);
            listener.onItemClicked(holder.getAdapterPosition());
            return false;
        });

        applyTabWidth(holder);
    }

    @androidx.annotation.NonNull
    @Override
    public PhotoTabHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_photo_edit_tab, parent, false);
       return new PhotoTabHolder(view);
    }

    public void applyTabWidth(PhotoTabHolder holder) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a screen 1080 pixels wide gives 216-pixel tabs, so five fit across. The cast
        // above requires the context to be an Activity.
        int tabWidth = metrics.widthPixels / 5;
        holder.itemView.getLayoutParams().width = tabWidth;
    }

    @Override
    public int getItemCount() {
        return  videos.size();
    }



    @Override
    public boolean onItemMove(int fromPosition, int toPosition, RecyclerView.ViewHolder viewHolder) {
        AppLog.log("pos   "+fromPosition+"___"+toPosition);
        // Positions past the end are ignored but still reported as handled.
        if (fromPosition >= videos.size() || toPosition >= videos.size()) return true;
        // the first two and the last two tabs cannot be a drop target
        if (toPosition == videos.size() - 1 || toPosition == videos.size() - 2)
            toPosition = videos.size() - 3;
        // With the check above, drop targets are clamped to positions 2 through size - 3. With 8
        // tabs, a drop on 6 or 7 lands on 5 and a drop on 0 or 1 lands on 2. The source position
        // is not clamped.
        if (toPosition == 1 || toPosition == 0)
            toPosition = 2;
        // Adjacent swaps carry the dragged item step by step to the target while the items in
        // between keep their order; moving 2 to 4 shifts the items at 3 and 4 down by one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(videos, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(videos, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        // The dropped tab becomes the selection and the listener is told its new position.
        selectedIndex = toPosition;
        listener.onSelectionChanged(selectedIndex);
        return true;
    }

    @Override
    public void onItemDismiss(int position, RecyclerView.ViewHolder viewHolder) {

    }

    public class PhotoTabHolder  extends  RecyclerView.ViewHolder implements ItemTouchViewHolder {
        private ImageView thumbnail ;
        private  ImageView selectedBadge;
        private ImageView frame;
        public PhotoTabHolder(View view){
            super(view);
            this.thumbnail =  view.findViewById(R.id.iv_thumb);
            selectedBadge = view.findViewById(R.id.iv_selected);
            frame = view.findViewById(R.id.view);

        }

        @Override
        public void onItemSelected() {
            // Shows the badge on a row while it is being dragged.
            selectedBadge.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClear() {

        }
    }

    public  interface  PhotoTabListener{
        void  onSelectionChanged(int pos);
        void  onStartDrag(RecyclerView.ViewHolder viewHolder);
        void  onItemClicked(int pos);
    }



}
