/*
 * Lists fonts as preview rows, each drawn in its own typeface, and hands the tapped font's
 * typeface to the registered listener. The list splits by position: the first entry uses the
 * system default, the last assetFontCount entries load from the app's assets, and the entries
 * between load from file paths. Binding and clicking apply the same split.
 */
package app.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.FontItem;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    private static final String TAG = "FontAdapter";
    private List<FontItem> fonts;
    /**
     * Overwritten on every bind, so it holds the typeface of the most recently bound row, not that
     * of any particular font.
     */
    private Typeface currentTypeface;
    private FontSelectListener listener = null;
    private Context context = null;
    private int assetFontCount = 0;

    public FontAdapter(Context context, List<FontItem> fonts, int assetFontCount) {
        this.context = context;
        this.fonts = fonts;
        this.assetFontCount = assetFontCount;
    }

    public FontAdapter setOnFontSelectedListener(FontSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int i) {
        FontItem font = fonts.get(i);
        holder.previewText.setText(font.displayName);
        if (i == 0) {
            currentTypeface = Typeface.DEFAULT;
        } else if (i < fonts.size() - assetFontCount) {
            currentTypeface = Typeface.createFromFile(font.path);
        } else {
            currentTypeface = Typeface.createFromAsset(context.getAssets(), font.path);
        }
        holder.previewText.setTypeface(currentTypeface);
        holder.fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The typeface is rebuilt here rather than read from currentTypeface, which by
                    // click time may belong to another row; i is the position at bind time.
                    Typeface newTypeface;
                    if (i == 0) {
                        newTypeface = Typeface.DEFAULT;
                    } else if (i < fonts.size() - assetFontCount) {
                        newTypeface = Typeface.createFromFile(font.path);
                    } else {
                        newTypeface = Typeface.createFromAsset(context.getAssets(), font.path);
                    }
                    listener.onFontSelected(newTypeface);
                }

            }
        });
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the item's root are not applied.
        View v = LayoutInflater.from(context).inflate(R.layout.text_font_item_mv, null, false);
        return new FontHolder(v);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public interface FontSelectListener {
        void onFontSelected(Typeface typeface);
    }

    public class FontHolder extends RecyclerView.ViewHolder {
        LinearLayoutCompat fontButton;
        TextView previewText;

        public FontHolder(View itemView) {
            super(itemView);
            fontButton = itemView.findViewById(R.id.btn_font);
            previewText = itemView.findViewById(R.id.preview_font);
        }
    }
}
