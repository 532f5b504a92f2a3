/*
 * The tvTitle view is held under the name clickTarget. This class sets no text and no listener on
 * it.
 */
package app.editor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;

/**
 * Header of a photo section: the day title.
 */
final class HeaderViewHolder extends RecyclerView.ViewHolder {
    final TextView clickTarget;

    HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        clickTarget = itemView.findViewById(R.id.tvTitle);
    }
}
