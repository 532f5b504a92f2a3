/*
 * Shows sticker images from the app's assets, one per row, with one row highlighted as selected. A
 * click records the new index, tells the optional OnStickerSelectedListener and rebinds the old
 * and new rows so the highlight moves. The first row starts selected.
 */
package app.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luma.lumafusion.editor.montage.R;

import java.util.ArrayList;

public class StickerAdapter2 extends RecyclerView.Adapter<StickerAdapter2.StickerViewHolder> {

    private Context context;
    /**
     * The empty list here is replaced by the constructor's argument, which is kept by reference.
     */
    private ArrayList<String> stickers = new ArrayList<>();
    private OnStickerSelectedListener listener;
    private int previousSelected=0;
    private int selectedPosition=0;

    public StickerAdapter2(Context context, ArrayList<String> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(int position);
    }
    /**
     * Returns the adapter so the call can be chained. Without a listener, clicks still move the
     * highlight.
     */
    public StickerAdapter2 setOnStickerSelectedListener(OnStickerSelectedListener listener) {
        this.listener = listener;
        return this;
    }
    @Override
    public void onBindViewHolder(StickerViewHolder holder, int i) {
        String path = "file:///android_asset/" + stickers.get(i);
        Glide.with(context).asBitmap()
                .load(path)
                .into(holder.thumbnail);
        // The click uses the bind-time index i. The previous position is saved before it is
        // overwritten so both rows can be passed to notifyItemChanged.
        holder.container.setOnClickListener(view -> {
            previousSelected = selectedPosition;
            selectedPosition = i;
            if(listener!=null) listener.onStickerSelected(selectedPosition);
            notifyItemChanged(previousSelected);
            notifyItemChanged(selectedPosition);
        });
        // Both branches set a colour because a recycled row keeps the background of the item it
        // showed before.
        if(i==selectedPosition) holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.edit_color_bg_menu));
        else holder.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    }
    @androidx.annotation.NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.sticker_item_mv, parent, false);
        return new StickerViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private LinearLayoutCompat container;

        public StickerViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_sticker);
            container = itemView.findViewById(R.id.btn_icon_sticker);
        }
    }
}
