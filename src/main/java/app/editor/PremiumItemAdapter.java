/*
 * Lists PremiumItem rows by name, drawing pro items with the accent colour and a badge. Taps are
 * reported by position to OnItemClickListener.
 */
package app.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.PremiumItem;

import java.util.List;

public class PremiumItemAdapter extends RecyclerView.Adapter<PremiumItemAdapter.PremiumViewHolder> {
    private Context context;

    private List<PremiumItem> items;
    private OnItemClickListener listener;
    private int selectedIndex = 0;

    public PremiumItemAdapter(List<PremiumItem> items, OnItemClickListener listener, Context context) {
        this.items = items;
        this.context = context;
        // Records the index of the first item flagged selected. If none is flagged, selectedIndex
        // stays 0.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                selectedIndex = i;
                break;
            }
        }
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PremiumViewHolder holder, int position) {
        PremiumItem item = items.get(position);
        holder.nameText.setText(item.name);
        // Colour and badge visibility are set for every row, because a recycled row would
        // otherwise keep the pro styling of an earlier item.
        holder.nameText.setTextColor(item.pro ? context.getResources().getColor(R.color.colorAccent) : Color.BLACK);
        holder.proBadge.setVisibility(item.pro ? View.VISIBLE : View.GONE);
        // The position is read at tap time, so a row moved since binding reports its current
        // index, or -1 if it was removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @androidx.annotation.NonNull
    @Override
    public PremiumViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself, while the
        // parent still supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_premium, parent, false);
        return new PremiumViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class PremiumViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View proBadge;

        public PremiumViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_name);
            proBadge = itemView.findViewById(R.id.view_pro);
        }
    }
}
