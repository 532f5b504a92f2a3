/*
 * Caches a draft row's label, preview image, delete icon and checkbox so an adapter can bind a
 * draft without searching the view tree each time; every lookup happens once, in the constructor,
 * by resource id.
 */
package app.editor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;

/**
 * Holds the views of one draft row so binding avoids repeated lookups.
 */
final class DraftViewHolder extends RecyclerView.ViewHolder {
    final View rootView;
    final TextView draftLabel;
    final ImageView previewImage;
    final ImageView deleteButton;
    final ImageView checkBox;

    /**
     * Each field is final and set only here; if the inflated layout lacks one of these ids, that
     * field stays null.
     */
    DraftViewHolder(@NonNull View viewRoot) {
        super(viewRoot);
        rootView = viewRoot;
        draftLabel = viewRoot.findViewById(R.id.tv_draft);
        previewImage = viewRoot.findViewById(R.id.iv_preview);
        deleteButton = viewRoot.findViewById(R.id.iv_delete);
        checkBox = viewRoot.findViewById(R.id.checkbox);
    }
}
