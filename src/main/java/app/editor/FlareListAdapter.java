/*
 * Each row decodes its group's thumb.png from the assets on every bind, with no caching. selected
 * holds the highlighted position. A tap stores the new position and tells the listener the old and
 * new ones, but it redraws nothing itself. Because only binding sets the highlight, updateItem
 * must be called for both positions to move the highlight.
 */
package app.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.custom.flares.FlareCatalog;

/**
 * The row of flare group thumbnails; the chosen one is highlighted (the first at the start).
 */
public class FlareListAdapter extends RecyclerView.Adapter<FlareListAdapter.FlareViewHolder> {
    private final Context context;
    private final String[] flareTypes;
    private OnFlareSelectedListener listener;
    private int selected = 0;

    public FlareListAdapter(Context context, String[] flareTypes) {
        this.context = context;
        this.flareTypes = flareTypes;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public FlareListAdapter setListener(OnFlareSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public FlareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlareViewHolder(LayoutInflater.from(context).inflate(R.layout.item_flare, parent, false));
    }

    @Override
    public void onBindViewHolder(FlareViewHolder holder, int position) {
        holder.thumb.setImageBitmap(BitmapUtils.decodeAsset(context.getResources(),
                FlareCatalog.FOLDER + "/" + flareTypes[position] + "/thumb.png"));
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            int previous = selected;
            // getAdapterPosition gives the row's position at the time of the tap, not the position
            // captured at bind, which can be stale after rows move.
            selected = holder.getAdapterPosition();
            // Tapping the already highlighted row reports nothing. With no listener set, the
            // stored position still changes.
            if (listener != null && selected != previous) {
                listener.onFlareSelected(previous, selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return flareTypes.length;
    }

    public interface OnFlareSelectedListener {
        void onFlareSelected(int previousSelect, int newSelect);
    }

    static class FlareViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        FlareViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.flare_thumb);
        }
    }
}
