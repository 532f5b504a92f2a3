/*
 * Builds a fixed sticker catalogue of numbered PNG names in six groups off the main thread and
 * hands it to one listener on the main thread. loadStickers fills groupedStickers with a list per
 * group and stickers with the first name of each group. The listener therefore gets six cover
 * items and six lists. Set the listener before execute, since onPostExecute reads it once.
 */
package app.editor;

import android.content.Context;
import android.os.AsyncTask;

import com.video.editing.model.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class StickerLoadTask extends AsyncTask<Void, Void, Void> {
    public static String stickerFolder = "sticker/";
    /**
     * After a load this holds one "1.png" item per group, six in all.
     */
    private ArrayList<StickerItem> stickers = new ArrayList<>();
    /**
     * loadStickers replaces this with the list it builds.
     */
    private ArrayList<List<StickerItem>> groupedStickers = new ArrayList<>();
    private OnStickersLoadedListener resultListener = null;
    private Context context;

    public StickerLoadTask(Context context) {
        this.context = context;
    }

    /**
     * loadStickers recreates both lists when they are null, so a load after this still works.
     */
    private void releaseData() {
        this.stickers = null;
        this.groupedStickers = null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        loadStickers();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // With no listener set, the built lists are dropped.
        if (resultListener != null) {
            resultListener.onStickersLoaded(stickers, groupedStickers);
        }
    }

    /**
     * Returns this so calls chain, as in new
     * StickerLoadTask(context).setResultListener(l).execute().
     */
    public StickerLoadTask setResultListener(OnStickersLoadedListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public void loadStickers() {
        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        if (groupedStickers == null) {
            groupedStickers = new ArrayList<>();
        }
        stickers.clear();
        groupedStickers.clear();
        List<List<StickerItem>> stickerList = new ArrayList<>();
        // Groups are numbered 1 to 6 and each inner bound is exclusive, so group 1 gets 1.png to
        // 39.png.
        for (int i = 1; i < 7; i++) {
            List<StickerItem> stickerData = new ArrayList<>();
            // Per-group counts from these bounds are 39, 40, 49, 35, 56 and 36.
            if (i == 1) {
                for (int j = 1; j < 40; j++) {
                    stickerData.add(new StickerItem(j + ".png", i));
                }
                stickerList.add(stickerData);

            } else if (i == 2) {
                for (int j = 1; j < 41; j++) {
                    stickerData.add(new StickerItem(j + ".png", i));
                }
                stickerList.add(stickerData);
            } else if (i == 3) {
                for (int j = 1; j < 50; j++) {
                    stickerData.add(new StickerItem(j + ".png", i));
                }
                stickerList.add(stickerData);
            } else if (i == 4) {
                for (int j = 1; j < 36; j++) {
                    stickerData.add(new StickerItem(j + ".png", i));
                }
                stickerList.add(stickerData);
            } else if (i == 5) {
                for (int j = 1; j < 57; j++) {
                    stickerData.add(new StickerItem(j + ".png", i));
                }
                stickerList.add(stickerData);
            } else if (i == 6) {
                for (int j = 1; j < 37; j++) {
                    stickerData.add(new StickerItem(j + ".png", i));
                }
                stickerList.add(stickerData);
            }
            // Runs once per group, adding that group's first file as its cover.
            stickers.add(new StickerItem("1.png", i));
        }
        // The cast holds because stickerList was created as an ArrayList.
        groupedStickers = (ArrayList<List<StickerItem>>) stickerList;
    }

    public interface OnStickersLoadedListener {
        void onStickersLoaded(ArrayList<StickerItem> stickers, ArrayList<List<StickerItem>> stickerGroups);
    }
}
