/*
 * Keeps its own list of rows. setItems clears that list, copies the given entries in and redraws
 * every row, so later changes to the caller's list don't show. onBindViewHolder does nothing here,
 * so subclasses do the binding by overriding it.
 */
package app.editor;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are models of one class.
 */
public abstract class BaseModelAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Class<T> modelClass;
    private final List<T> items = new ArrayList<>();

    public BaseModelAdapter(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public void setItems(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return modelClass.cast(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
    }
}
