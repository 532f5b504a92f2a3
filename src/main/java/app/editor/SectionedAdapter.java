/*
 * Maps flat list positions to sections: each visible section takes one header position followed by
 * its item positions, and hidden sections take none. Sections sit in a LinkedHashMap, so their
 * order is insertion order, and the section objects make and bind their own holders. Adding,
 * clearing or changing sections does not notify the list; callers must call notifyDataChanged.
 */
package app.editor;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A list made of keyed sections, in the order they were added. Header rows are view type 0; an
 * item row's view type is its section's item layout.
 */
public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Map<String, BaseAdapterItem> sections = new LinkedHashMap<>();

    public void clear() {
        sections.clear();
    }

    /**
     * Re-adding a key replaces its section but keeps the section's original place in the order.
     */
    public void addSection(String key, BaseAdapterItem section) {
        sections.put(key, section);
    }

    public void addSection(BaseAdapterItem section) {
        addSection(UUID.randomUUID().toString(), section);
    }

    /**
     * Returns the live map, not a copy; changes made through it also need notifyDataChanged.
     */
    public Map<String, BaseAdapterItem> getSections() {
        return sections;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** Redraws the item at position inside the section of that key, if the section is shown. */
    public void notifySectionChanged(String key, int position) {
        // start tracks the header position of each visible section; a key whose section is hidden
        // or missing notifies nothing.
        int start = 0;
        for (Map.Entry<String, BaseAdapterItem> entry : sections.entrySet()) {
            BaseAdapterItem section = entry.getValue();
            if (!section.isVisible()) continue;
            if (entry.getKey().equals(key)) {
                if (position < section.getItemCount()) notifyItemChanged(start + 1 + position);
                return;
            }
            start += 1 + section.getItemCount();
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (BaseAdapterItem section : sections.values()) {
            // With A visible holding 3 items, B hidden and C visible holding 2, the count is 4 + 0
            // + 3 = 7.
            if (section.isVisible()) count += 1 + section.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (BaseAdapterItem section : sections.values()) {
            if (!section.isVisible()) continue;
            // Position is made relative to the current section: in the example above, position 5
            // drops past A's four rows to 1, skips B, and lands on C's first item.
            if (position == 0) return 0;
            if (position <= section.getItemCount()) return section.getConfig().getItemLayout();
            position -= 1 + section.getItemCount();
        }
        // Reached only for a position at or past getItemCount.
        throw new IndexOutOfBoundsException();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The sections of one list share their holder types, so the first fitting one makes it.
        for (BaseAdapterItem section : sections.values()) {
            SectionConfig config = section.getConfig();
            // Every header holder is made by the first section in the map, hidden or not,
            // whichever section the header belongs to.
            if (viewType == 0) {
                return section.onCreateHeaderViewHolder(inflater.inflate(config.getHeaderLayout(), parent, false));
            }
            if (viewType == config.getItemLayout()) {
                return section.onCreateItemViewHolder(inflater.inflate(viewType, parent, false));
            }
        }
        throw new IllegalStateException("no section for view type " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        for (BaseAdapterItem section : sections.values()) {
            if (!section.isVisible()) continue;
            if (position == 0) {
                section.onBindHeaderViewHolder(holder);
                return;
            }
            if (position <= section.getItemCount()) {
                // Items are indexed from 0 within their section, so one is subtracted for the
                // header.
                section.onBindItemViewHolder(holder, position - 1);
                return;
            }
            position -= 1 + section.getItemCount();
        }
    }
}
