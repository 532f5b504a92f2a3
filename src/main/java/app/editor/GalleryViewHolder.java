/*
 * Holds a video row's thumbnail and title views, found once per holder. bind loads item.path
 * through Glide into the thumbnail and always sets the name, hiding the title in any mode other
 * than 1.
 */
package app.editor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.VideoModel;

public class GalleryViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail;
    TextView title;

    public GalleryViewHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.video_thumbnail);
        title = itemView.findViewById(R.id.video_title);
    }

    /**
     * Loads the video's thumbnail; mode 1 (the gallery list) also shows its name.
     */
    public static void bind(Context context, GalleryViewHolder holder, VideoModel item, int mode) {
        Glide.with(context).load(item.path).into(holder.thumbnail);
        holder.title.setText(item.name);
        // GONE is used rather than INVISIBLE, so the title takes no space in other modes.
        holder.title.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }
}
