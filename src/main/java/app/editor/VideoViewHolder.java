/*
 * Caches a video row's title, thumbnail, more button and checkbox once per holder, so
 * VideoSectionAdapter can bind rows without repeated view lookups.
 */
package app.editor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;

/**
 * Holds the views of one video row so binding avoids repeated lookups.
 */
final class VideoViewHolder extends RecyclerView.ViewHolder {
    final View rootView;
    final TextView titleView;
    final ImageView thumbnailView;
    final ImageView moreButton;
    final ImageView checkBox;

    /**
     * Each field is final and looked up only here; a layout missing one of these ids leaves that
     * field null.
     */
    VideoViewHolder(@NonNull View viewRoot) {
        super(viewRoot);
        rootView = viewRoot;
        titleView = viewRoot.findViewById(R.id.video_title);
        thumbnailView = viewRoot.findViewById(R.id.video_thumbnail);
        moreButton = viewRoot.findViewById(R.id.iv_more);
        checkBox = viewRoot.findViewById(R.id.checkbox);
    }
}
