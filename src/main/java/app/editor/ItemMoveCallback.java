/*
 * Receives the adapter positions of a row dragged to a new place or of a row swiped away, along
 * with that row's holder.
 */
package app.editor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a list hears while its rows are dragged or swiped.
 */
public interface ItemMoveCallback {
    boolean onItemMove(int fromPosition, int toPosition, RecyclerView.ViewHolder viewHolder);

    void onItemDismiss(int position, RecyclerView.ViewHolder viewHolder);
}
