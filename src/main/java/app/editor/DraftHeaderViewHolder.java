/*
 * Holds the tvTitle TextView of a draft section header. It is found once when the holder is built,
 * so binding can set the date text directly.
 */
package app.editor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;

final class DraftHeaderViewHolder extends RecyclerView.ViewHolder {
    final TextView titleText;

    DraftHeaderViewHolder(@androidx.annotation.NonNull View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tvTitle);
    }
}
