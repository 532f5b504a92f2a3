/*
 * Looks up one row's views by id once, when the row is made, so binding can set thumbnail, title,
 * more button and check mark without searching the view tree again.
 */
package app.editor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;

/**
 * One photo row: the whole row is the click target, the more button sits in imageContainer.
 */
final class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * The row's root view itself, so a tap anywhere on the row counts.
     */
    final View clickTarget;
    final ImageView imageView;
    final TextView titleText;
    final View imageContainer;
    final ImageView checkBox;

    /**
     * Each findViewById returns null if the inflated layout lacks that id, so a row layout must
     * carry all four ids.
     */
    ItemViewHolder(@NonNull View itemView) {
        super(itemView);
        clickTarget = itemView;
        imageView = itemView.findViewById(R.id.video_thumbnail);
        titleText = itemView.findViewById(R.id.video_title);
        imageContainer = itemView.findViewById(R.id.iv_more);
        checkBox = itemView.findViewById(R.id.checkbox);
    }
}
