/*
 * Backs a grid of video rows with two lists: the shown list, which is the caller's own list
 * object, and a private full copy that filtering rebuilds the shown list from. A separate list
 * holds the selected items, and each item also carries its own selected flag. While at least one
 * item is selected, rows show a checkbox in place of the more button, a tap toggles selection, and
 * a long press toggles selection in either mode. The container hears of toggles, taps and
 * more-button clicks through VideoActionListener, with the adapter position as it is at click
 * time. Most edit methods change the lists without notifying, so the caller must refresh the view.
 */
package app.editor;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.NativeAdProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoStudioAdapter extends RecyclerView.Adapter<VideoStudioAdapter.VideoViewHolder> {

    private int spanCount;
    private Context context;
    /**
     * This is the list passed to the constructor, not a copy, so filter and removals here also
     * change the caller's list.
     */
    private List<VideoItem> videos;
    private List<VideoItem> selectedVideos;
    private VideoActionListener listener;
    /**
     * Holds every item whatever the current filter; only the item references are copied, so both
     * lists share the same VideoItem objects.
     */
    private List<VideoItem> allVideos;
    private RequestOptions thumbnailOptions;
    private static final int VIEW_TYPE_VIDEO = 0;
    private static final int VIEW_TYPE_AD = 1;
    private List<UnifiedNativeAd> nativeAds;

    public VideoStudioAdapter(Context context, List<VideoItem> videos, VideoActionListener listener,int columns) {
        this.spanCount = columns;
        this.context = context;
        this.videos = videos;
        allVideos = new ArrayList<>();
        allVideos.addAll(videos);
        this.listener = listener;
        this.selectedVideos = new ArrayList<>();
        // Glide loads each thumbnail at a fixed 300×300 target size, not at the image's full size.
        thumbnailOptions = new RequestOptions()
                .override(300, 300);
        this.nativeAds = NativeAdProvider.getInstance().getNativeAds();

    }
    /**
     * Only the shown items are selected, so any hidden by a filter stay unselected; clearing first
     * keeps the list free of duplicates, and nothing is notified.
     */
    public void selectAll(){
        selectedVideos.clear();
        selectedVideos.addAll(videos);
        for (VideoItem v : videos) {
            v.selected = true;
        }
    }
    /**
     * Index i is a position in the shown list; the item there is removed from both lists.
     */
    public void removeAt(int i) {
        // remove(int) returns the item it took from the shown list, and that same item is then
        // taken out of the full list.
        allVideos.remove(videos.remove(i));
    }
    /**
     * Every item, shown or filtered out, has its flag reset, and nothing is notified here, so rows
     * keep their checkbox until they are rebound.
     */
    public void clearSelection(){
        selectedVideos.clear();
        for (VideoItem v : allVideos) {
            v.selected = false;
        }
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_studio, parent, false);
        return new VideoViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder holder, int position) {
        // Selection mode is decided per bind from the shared count, so rows only switch between
        // checkbox and more button when they are rebound.
        final VideoItem video = videos.get(position);
        Glide.with(context).load(video.path).apply(thumbnailOptions).into(holder.thumbnail);
        holder.titleText.setText(video.title);
        if (getSelectedCount() > 0) {
            holder.moreButton.setVisibility(View.GONE);
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.selectCheckBox.setChecked(video.selected);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.selectCheckBox.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not captured at bind time, because
            // filtering or removing items can move the row after binding.
            int pos = holder.getAdapterPosition();
            if (getSelectedCount() > 0) {
                toggleSelection(holder,pos);
                listener.onItemToggled(pos);

            } else {
                listener.onItemClick(pos,holder.thumbnail);
            }
        });
        // Returning true consumes the long press, so the ordinary click does not fire as well.
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            toggleSelection(holder,pos);
            listener.onItemToggled(pos);
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            return true;
        });
        holder.moreButton.setOnClickListener(v -> listener.onMoreClick(holder.moreButton, holder.getAdapterPosition()));
    }
    /**
     * The live list is returned, so callers that change it also change the adapter's selection.
     */
    public List<VideoItem> getSelectedVideos() {
        return selectedVideos;
    }
    // every fifth position, starting at 1, is an ad slot
    @Override
    public int getItemViewType(int position) {
        if (position % 5 != 1) {
            return VIEW_TYPE_VIDEO;
        } else {
            return VIEW_TYPE_AD;
        }
    }

    public int getSelectedCount() {
        return selectedVideos.size();
    }
    /**
     * Removal is by equals in both lists, and nothing is notified.
     */
    public void removeVideo(VideoItem videoItem) {
        videos.remove(videoItem);
        allVideos.remove(videoItem);
    }
    private void toggleSelection(VideoViewHolder holder,int position) {
        VideoItem item = videos.get(position);
        if (item.selected) {
            selectedVideos.remove(item);
            item.selected = false;
        } else {
            item.selected = true;
            selectedVideos.add(item);
        }
        // The bound row's checkbox is set directly so it updates at once without a rebind.
        holder.selectCheckBox.setChecked(item.selected);
        // A hidden checkbox means the row was in normal mode, so this toggle is the first
        // selection and every row must rebind to show checkboxes.
        if (!(holder.selectCheckBox.getVisibility() == View.VISIBLE)) {
            notifyDataSetChanged();
        }
        // Once the last item is deselected, for example when the count goes from 1 to 0, every row
        // rebinds to bring back the more button.
        if (getSelectedCount()==0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void filter(String query) {
        // A query of exactly one space leaves the list as it is; an empty query matches every
        // title, since any string contains "", so it shows the full list again.
        if (query.equals(" ")) {
            return;
        }
        videos.clear();
        // Matching ignores case in the default locale, so "Trip" finds "My trip.mp4".
        query = query.toLowerCase();
        for (VideoItem v : allVideos) {
            if (v.title.toLowerCase().contains(query)) {
                videos.add(v);
            }
        }
        notifyDataSetChanged();
    }


    public interface VideoActionListener {
        void onItemToggled(int position);
        void onItemClick(int position, View thumbnail);
        void onMoreClick(View view, int position);
    }



    /**
     * Only the full list is replaced; the shown list stays as it is until the next filter call.
     */
    public void setAllVideos(List<VideoItem> videos) {
        this.allVideos.clear();
        this.allVideos.addAll(videos);
    }

    /**
     * Both lists are sorted by VideoItem's natural order after adding, so the new item's position
     * can differ between them; nothing is notified.
     */
    public void addVideo(VideoItem video) {
        videos.add(video);
        allVideos.add(video);
        Collections.sort(videos);
        Collections.sort(allVideos);
    }

    /**
     * Each asset view must be registered on the ad view before setNativeAd, which comes last.
     */
    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setVisibility(View.VISIBLE);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageBitmap(null);
        }
        // Stars and advertiser share a slot: without a rating the stars are hidden and the
        // advertiser is shown if known, otherwise it is INVISIBLE and still keeps its space.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleText;

        View moreButton;
        CheckBox selectCheckBox;

        VideoViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            titleText = itemView.findViewById(R.id.video_title);
            moreButton = itemView.findViewById(R.id.iv_more);
            selectCheckBox = itemView.findViewById(R.id.checkbox);

        }
    }



    /**
     * Extends the video holder, so it also looks up the thumbnail, title, more button and checkbox
     * from the same item view.
     */
    class AdViewHolder extends VideoViewHolder {
        UnifiedNativeAdView nativeAdView;
        AdViewHolder(View itemView) {
            super(itemView);
            nativeAdView = itemView.findViewById(R.id.ad_view);

        }
    }

}
