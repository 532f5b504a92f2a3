/*
 * Lists videos with a thumbnail and title, supports a search filter and a multi-select mode, and
 * treats rows 1, 6, 11 and so on as ad rows drawn in the same layout. Two lists back it: videos is
 * the caller's list and is what is shown, while allVideos is a full copy from which filter
 * rebuilds videos; the add and remove methods keep both in step. Selection mode is on whenever
 * selectedVideos is non-empty: rows then swap the more button for a checkbox, and taps toggle
 * instead of opening. Clicks, long presses and more-button taps reach the listener with the
 * adapter position.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.ImageItem;
import com.bsoft.core.AdRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AD = 1;
    private Context context;
    /**
     * videos is the list passed in, not a copy, so filter and the remove methods change the
     * caller's list too; allVideos is a separate copy, and selectedVideos holds the checked items.
     */
    private List<ImageItem> videos, allVideos, selectedVideos;
    private VideoActionListener listener;
    private RequestOptions thumbOptions;
    private List<com.google.android.gms.ads.formats.UnifiedNativeAd> nativeAds;
    private int adInterval;

    public VideoListAdapter(Context context, List<ImageItem> videos, VideoActionListener listener, int adInterval) {
        this.adInterval = adInterval;
        this.context = context;
        this.videos = videos;
        allVideos = new ArrayList<>();
        allVideos.addAll(videos);
        this.listener = listener;
        selectedVideos = new ArrayList<>();
        // Thumbnails are requested at 300 by 300 pixels.
        thumbOptions = new RequestOptions().override(300, 300);
        nativeAds = AdRepository.instance().getNativeAds();
    }

    /**
     * Selects only the items currently shown and replaces any earlier selection; rows are not
     * redrawn here.
     */
    public void selectAll() {
        selectedVideos.clear();
        selectedVideos.addAll(videos);
        for (ImageItem video : videos) {
            video.checked = true;
        }
    }

    public void removeAt(int pos) {
        // pos indexes the shown list; the same item is then dropped from the unfiltered copy.
        allVideos.remove(videos.remove(pos));
    }

    public void clearSelection() {
        selectedVideos.clear();
        // Unchecks every item, including those hidden by the filter; rows are not redrawn here.
        for (int i = 0; i < allVideos.size(); i++) {
            allVideos.get(i).checked = false;
        }
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull final VideoHolder holder, int pos) {
        // An ad row still binds a video afterwards: the ad goes into the row's adView while the
        // video at the same index fills the rest, so ads do not shift video indices. The ad is
        // picked by position modulo the ad count; with three ads, row 6 shows ad 0 and row 11
        // shows ad 2. With no ads, the ad view is left as inflated.
        if (getItemViewType(pos) == TYPE_AD && !nativeAds.isEmpty()) {
            com.google.android.gms.ads.formats.UnifiedNativeAd ad = nativeAds.get(pos % nativeAds.size());
            bindNativeAd(ad, ((AdHolder) holder).adView);
        }
        ImageItem video = videos.get(pos);
        Glide.with(context)
                .load(video.path)
                .apply(thumbOptions)
                .into(holder.thumbnail);
        holder.titleText.setText(video.title);
        // Any selection puts every row in selection mode: the more button is hidden and the
        // checkbox mirrors the item's checked flag.
        if (getSelectedCount() > 0) {
            holder.moreButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(video.checked);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, so it reflects list changes made after binding.
            int tapped = holder.getAdapterPosition();
            if (getSelectedCount() > 0) {
                toggleSelection(holder, tapped);
                listener.onSelectionToggled(tapped);
            } else {
                listener.onItemClicked(tapped, holder.thumbnail);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // A long press always toggles, which is how selection mode starts. The position is read
            // first: the refresh that starts selection mode leaves the holder without one.
            int pressed = holder.getAdapterPosition();
            toggleSelection(holder, pressed);
            listener.onSelectionToggled(pressed);
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            return true;
        });
        holder.moreButton.setOnClickListener(v -> {
            listener.onMoreClicked(holder.moreButton, holder.getAdapterPosition());
        });
    }

    public List<ImageItem> getSelectedVideos() {
        return selectedVideos;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions with remainder 1 modulo 5 are ad rows, e.g. 1, 6 and 11.
        boolean isAdPos = position % 5 == 1;
        return isAdPos ? TYPE_AD : TYPE_VIDEO;
    }

    public int getSelectedCount() {
        return selectedVideos.size();
    }

    @androidx.annotation.NonNull
    @Override
    public VideoHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_studio, parent, false);

        // Both view types inflate the same layout; AdHolder additionally looks up the ad view in
        // it.
        if (viewType == TYPE_AD) {
            return new AdHolder(view);
        }
        return new VideoHolder(view);

    }

    public void removeVideo(ImageItem video) {
        // Removes by equality from both lists; selectedVideos is not changed.
        videos.remove(video);
        allVideos.remove(video);
    }

    /**
     * Flips the item's checked flag and its membership in selectedVideos together, keeping the two
     * in step.
     */
    private void toggleSelection(VideoHolder holder, int pos) {
        ImageItem video = videos.get(pos);
        if (video.checked) {
            selectedVideos.remove(video);
            video.checked = false;
        } else {
            video.checked = true;
            selectedVideos.add(video);
        }
        holder.checkBox.setChecked(video.checked);

        // A hidden checkbox means selection mode was off, so this toggle started it and every row
        // must redraw to show its checkbox; the first long press, for example, takes the count
        // from 0 to 1.
        if (holder.checkBox.getVisibility() != View.VISIBLE) {
            notifyDataSetChanged();
        }
        // Unchecking the last item ends selection mode, so every row redraws to bring back its
        // more button.
        if (getSelectedCount() == 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void filter(String text) {
        // A query of exactly one space leaves the shown list untouched.
        if (text.equals(" ")) {
            return;
        }
        // Rebuilds the shown list in place from the full copy using a case-insensitive substring
        // match, so "cat" matches "My Cat Video".
        videos.clear();
        text = text.toLowerCase();
        for (ImageItem item : allVideos) {
            if (item.title.toLowerCase().contains(text)) {
                videos.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void setAllVideos(List<ImageItem> all) {
        allVideos.clear();
        // Only the full copy is replaced; the shown list changes at the next filter call.
        allVideos.addAll(all);
    }

    public void addVideo(ImageItem video) {
        videos.add(video);
        allVideos.add(video);
        // Both lists are re-sorted by ImageItem's natural order, so the new item takes its sorted
        // place; rows are not redrawn here.
        Collections.sort(videos);
        Collections.sort(allVideos);
    }

    public interface VideoActionListener {
        void onSelectionToggled(int pos);
        void onItemClicked(int pos, View v);
        void onMoreClicked(View v, int pos);
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleText;
        View moreButton;
        CheckBox checkBox;

        VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            titleText = itemView.findViewById(R.id.video_title);
            moreButton = itemView.findViewById(R.id.iv_more);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    class AdHolder extends VideoHolder {
        UnifiedNativeAdView adView;

        AdHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.ad_view);
        }
    }

    private void bindNativeAd(com.google.android.gms.ads.formats.UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        adView.setVisibility(View.VISIBLE);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        com.google.android.gms.ads.formats.NativeAd.Image icon = ad.getIcon();
        // Without an icon, the image is cleared but its visibility is left as it was.
        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }else {
            ((ImageView) adView.getIconView()).setImageBitmap(null);
        }
        // Stars and advertiser share one slot: with a rating, the stars show and the advertiser is
        // hidden; otherwise the advertiser shows when present. INVISIBLE keeps the advertiser's
        // space in the layout.
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (ad.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            }else {
                ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        }
        // Attached only after every asset view has been registered and filled, so the ad is bound
        // to the final views.
        adView.setNativeAd(ad);

    }

}
