/*
 * Binds VideoModel items kept by BaseModelAdapter to tiles inflated from item_gallery. Each tile
 * is drawn through GalleryViewHolder.bind, and taps go to OnGalleryItemClickListener.
 */
package app.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.VideoModel;

public class GalleryAdapter extends BaseModelAdapter<VideoModel, GalleryViewHolder> {
    private Context context;

    private OnGalleryItemClickListener listener;

    public GalleryAdapter(Context context, OnGalleryItemClickListener listener) {
        super(VideoModel.class);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        GalleryViewHolder.bind(context,holder, getItem(position), 1);

        // A tap shows the pressed state for 200 ms before reporting. The position and the listener
        // are read when the delay ends, so moves or a setListener call in between are seen. A row
        // removed in the meantime reports -1 (NO_POSITION).
        holder.itemView.setOnClickListener(v -> {
            v.setPressed(true);
            v.postDelayed(() -> {
                v.setPressed(false);
                listener.onGalleryItemClick(holder.getAdapterPosition());
            }, 200);
        });


    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_gallery, parent, false);
        return new GalleryViewHolder(view);
    }

    public void setListener(OnGalleryItemClickListener listener) {
        this.listener = listener;
    }


}
