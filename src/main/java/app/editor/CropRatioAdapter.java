/*
 * Shows CropRatio entries as rows whose box is sized to each ratio's shape, with a platform icon
 * and a distinct background for the selected row. A click records the new selected position, tells
 * the optional OnRatioSelectedListener and rebinds the old and new rows so the highlight moves.
 * The starting selection comes from the constructor's position argument.
 */
package app.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;

import java.util.List;

public class CropRatioAdapter extends RecyclerView.Adapter<CropRatioAdapter.CropRatioViewHolder> {

    private Context context;
    private List<CropRatio> ratios;
    private OnRatioSelectedListener ratioListener;
    private int selectedPosition = 0;
    private int previousPosition = 0;
    private RecyclerView recyclerView;

    public CropRatioAdapter(Context context, List<CropRatio> ratios, RecyclerView recyclerView, int position) {
        this.context = context;
        this.ratios = ratios;
        this.recyclerView = recyclerView;
        selectedPosition = position;
    }
    public interface OnRatioSelectedListener {
        void onRatioSelected(int position);
    }
    /**
     * Returns the adapter so the call can be chained onto the constructor. Without a listener,
     * clicks still move the highlight.
     */
    public CropRatioAdapter setOnRatioSelectedListener(OnRatioSelectedListener listener) {
        this.ratioListener = listener;
        return this;
    }
    @Override
    public void onBindViewHolder(CropRatioViewHolder holder, int position) {
        holder.nameText.setText(ratios.get(position).getName());
        // Tags are tested as substrings in this order, so text that matches several tags gets the
        // first icon. Every branch sets visibility, since a recycled row may still be hidden from
        // an earlier item.
        if(ratios.get(position).getPlatform().contains("Ins")) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_instagram_crop);
        }
        else if(ratios.get(position).getPlatform().contains("Fb")){
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_facebook_crop);
        }
        else if(ratios.get(position).getPlatform().contains("Youtube")){
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_youtube_crop);
        }
        else if(ratios.get(position).getPlatform().contains("Twitter")){
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_twitter_crop);
        }
        else{
            holder.iconView.setVisibility(View.GONE);
        }
        // The listener captures the bind-time position, so the reported index is the one this row
        // had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The previous position is saved before it is overwritten, so both rows can be
                // handed to notifyItemChanged.
                previousPosition = selectedPosition;
                selectedPosition = position;

                if (ratioListener != null)
                    ratioListener.onRatioSelected(selectedPosition);

                notifyItemChanged(selectedPosition);
                notifyItemChanged(previousPosition);

            }

        });


        // Both branches set a background because a recycled row keeps the drawable of the item it
        // showed before.
        if (selectedPosition == position)
            holder.container.setBackgroundResource(R.drawable.stroke_item_ratio_select);
        else
            holder.container.setBackgroundResource(R.drawable.stroke_item_ratio_default);

        // The longer side is fixed at the _40sdp size and the other side is scaled by the ratio.
        // If that size resolves to 40 px, width 16 and height 9 give h = 40 and w = 16 * 40 / 9 ≈
        // 71.1. Equal sides take the else branch and give a square.
        float w,h;
        if(ratios.get(position).getWidth() > ratios.get(position).getHeight()) {
            h = context.getResources().getDimension(R.dimen._40sdp);
            w = (ratios.get(position).getWidth()) * h / (ratios.get(position).getHeight());
        }
        else{
            w = context.getResources().getDimension(R.dimen._40sdp);
            h = (ratios.get(position).getHeight()) * w / (ratios.get(position).getWidth());
        }
        // Widths 0, 100 and 1000 replace whatever was computed above with fixed boxes: 1:2
        // upright, square, and 2:3 upright.
        if(ratios.get(position).getWidth() == 0) {

            w = context.getResources().getDimension(R.dimen._40sdp);
            h = w * 2;
        }else if(ratios.get(position).getWidth() == 100){
            h = context.getResources().getDimension(R.dimen._40sdp);
            w = context.getResources().getDimension(R.dimen._40sdp);
        }else if(ratios.get(position).getWidth() == 1000){
            w = context.getResources().getDimension(R.dimen._40sdp);
            h = w * 3 / 2;
        }
        // The float sizes are truncated into the existing params, so 71.1 becomes 71, and
        // requestLayout asks for a new measure pass.
        ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        params.height = (int) h;
        params.width = (int) w;

        holder.container.setLayoutParams(params);
        holder.container.requestLayout();
    }
    @androidx.annotation.NonNull
    @Override
    public CropRatioViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_ratio_crop_new, parent, false);
        return new CropRatioViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }
    /**
     * Caches the name text, the sized container and the platform icon so binding does no view
     * lookups.
     */
    public class CropRatioViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ConstraintLayout container;
        private ImageView iconView;
        public CropRatioViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_name_ratio);
            container = itemView.findViewById(R.id.view_item_crop);
            iconView = itemView.findViewById(R.id.ic_avatar);
        }
    }
}
