/*
 * Holds a section's SectionConfig and a visibility flag, and leaves the rows to subclasses.
 * Subclasses report how many item rows follow the header, wrap inflated views in header or item
 * holders, and fill those holders. Binding a header takes no position, because each section has
 * exactly one header.
 */
package app.editor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of a SectionedAdapter: a header row followed by getItemCount() item rows. A hidden
 * section takes no rows.
 */
public abstract class BaseAdapterItem {
    private final SectionConfig config;
    /**
     * Starts true, so a new section shows until setVisible(false) is called.
     */
    private boolean visible = true;

    public BaseAdapterItem(SectionConfig config) {
        this.config = config;
    }

    public SectionConfig getConfig() {
        return config;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public abstract int getItemCount();

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(View view);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);
}
