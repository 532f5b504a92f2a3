/*
 * Shows a horizontal strip of color swatches, sized so that a chosen odd number of swatches spans
 * the given width, with transparent fillers filling about half that width at each end. The
 * constructor copies the colors, picks the visible count, derives the swatch width and then pads
 * the list. Every later index refers to the padded list, including those passed to the listener
 * and those returned by indexOfColor and getCenterIndex. Taps on fillers are ignored.
 */
package app.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;

import java.util.ArrayList;

public class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.ColorHolder> {
    private static final String TAG = "ColorPaletteAdapter";
    /**
     * Static, so every instance shares it and each constructor rewrites it; it holds the count
     * picked for the most recently built adapter.
     */
    public static int visibleItemCount = 23;
    private Context context;
    private ArrayList<Integer> colors = new ArrayList<>();
    private ColorClickListener clickListener;
    private int itemWidth, paddingItems;


    public ColorPaletteAdapter(Context context, int[] list, int videoWidth) {
        this.context = context;
        this.colors.clear();
        for (int i = 0; i < list.length; i++) {
            colors.add(list[i]);
        }
        // Get visible item num
        visibleItemCount = computeVisibleCount(videoWidth);
        AppLog.log(TAG, "NUM_ITEM_VISIBLE=" + visibleItemCount);

        // Item width
        itemWidth = Math.round(videoWidth * 1.0f / visibleItemCount);
        // Padding divides by itemWidth, so it must run after the width is set.
        this.addPaddingItems(videoWidth);
    }

    // transparent filler items on both ends of the palette
    private void addPaddingItems(int videoWidth) {
        int halfWidth = videoWidth / 2;
        // Guards the division below when itemWidth is 0, as happens with a width of 0.
        int fillerWidth = itemWidth > 0 ? itemWidth : 1;
        // Fillers per side that fit in half the width: for 1080 and 40 that is 540 / 40 = 13,
        // giving 13 leading and 13 trailing fillers around the real colors.
        paddingItems = halfWidth / fillerWidth;
        AppLog.log(TAG, "HALF: 1=" + halfWidth + "_2=" + fillerWidth + "_3=" + paddingItems);
        if (this.paddingItems != 0) {
            for (int i = 0; i < paddingItems; i++) {
                colors.add(0, Color.TRANSPARENT);
                colors.add(Color.TRANSPARENT);
            }
        }
        // For this count the trailing side gets one extra filler, so it is one longer than the
        // leading side, which can move getCenterIndex by one.
        if (paddingItems == 17) {
            colors.add(Color.TRANSPARENT);
        }
    }

    /**
     * Tries the odd counts 19 to 35. It returns the smallest one that divides the width exactly,
     * or, if none does, the one whose width / count has the smallest fractional part, with earlier
     * counts winning ties. Example: 1080 is not divisible by 19, 21, 23 or 25 but is by 27, so 27
     * is returned.
     */
    private int computeVisibleCount(int videoWidth) {
        ArrayList<Integer> exactCounts = new ArrayList<>();
        float smallestLeftover = Float.MAX_VALUE;
        int numItemVisible = 19;
        for (int i = 19; i <= 35; i += 2) {
            if (videoWidth % i == 0) {
                exactCounts.add(i);
            }
            float delta = videoWidth * 1.0f / i - (videoWidth / i);
            if (Float.compare(smallestLeftover, delta) > 0) {
                smallestLeftover = delta;
                numItemVisible = i;
            }
        }
        if (!exactCounts.isEmpty()) {
            numItemVisible = exactCounts.get(0);
        }
        return numItemVisible;
    }

    public int getPaddingItems() {
        return paddingItems;
    }

    public ArrayList<Integer> getColors() {
        return colors;
    }

    /**
     * The index is into the padded list. Color.TRANSPARENT matches the first leading filler.
     */
    public int indexOfColor(int color) {
        return colors.indexOf(color);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int i) {
        holder.itemView.setBackgroundColor(colors.get(i));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is the position captured at bind time and is reported as an index into the
                // padded list; taps within paddingItems of either end are dropped.
                if (clickListener != null && i >= paddingItems && i < getItemCount() - paddingItems) {
                    clickListener.onColorSelected(i);
                }
            }
        });
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_color, parent, false);
        return new ColorHolder(view);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public ColorPaletteAdapter setOnColorClickListener(ColorClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * Middle of the padded list: with p fillers on each side of n colors this is p + n / 2, e.g.
     * 13 + 5 = 18 for ten colors.
     */
    public int getCenterIndex() {
        return colors.size() / 2;
    }


    public class ColorHolder extends RecyclerView.ViewHolder {
        private LinearLayout colorView;

        public ColorHolder(View view) {
            super(view);
            colorView = view.findViewById(R.id.item_view);
            ViewGroup.LayoutParams params = colorView.getLayoutParams();
            // Sets only the width; the height comes from the item layout.
            params.width = itemWidth;
            colorView.setLayoutParams(params);
        }
    }

    public interface ColorClickListener {
        void onColorSelected(int pos);
    }
}
