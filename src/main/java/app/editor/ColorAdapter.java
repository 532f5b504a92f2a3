/*
 * Shows one swatch per entry of the int color array in a RecyclerView, tinting each item's
 * ImageView with that color through a color filter. A tap on a swatch passes the same int to the
 * ColorListener, if one is set. setColorListener returns the adapter so it can be chained after
 * the constructor.
 */
package app.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    private Context context = null;
    private int[] colors = null;
    private ColorListener colorListener = null;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    /**
     * The listener is read when a tap happens, so one set after items are bound still receives
     * their taps.
     */
    public ColorAdapter setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
        return this;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // The int is applied as a color filter on the shared item layout, so every swatch is the
        // same image recolored.
        holder.colorView.setColorFilter(colors[position]);
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorListener != null) {
                    colorListener.onColorSelected(colors[position]);
                }
            }
        });
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.menu_item_color_bg, null, false);
        return new ColorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView colorView = null;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.btn_color);
        }
    }
}
