/*
 * Caches the tvTitle TextView of a title row, found once when the holder is built, so binding code
 * can set its text directly.
 */
package app.editor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;

final class SimpleTitleViewHolder extends RecyclerView.ViewHolder {
    final TextView titleText;

    SimpleTitleViewHolder(@androidx.annotation.NonNull View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tvTitle);
    }
}
