/*
 * Robolectric tests that use list adapters and small view parts directly, inside a plain
 * AppCompatActivity, without the screens that own them. show attaches an adapter to a vertical
 * RecyclerView, and rows lays it out at a fixed size so every row has a bound view holder to read
 * and click. Listener calls are recorded in clicked as positions or in events as labelled strings,
 * so each test can assert the exact order of callbacks. The adapters covered are the colour
 * palette, gallery, premium list, tree header, sticker loader, the two video lists, the photo tabs
 * and the music list.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.johnkil.print.PrintView;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.ImageItem;
import com.video.editing.model.MusicTrack;
import com.video.editing.model.PremiumItem;
import com.video.editing.model.StickerItem;
import com.video.editing.model.VideoItem;
import com.video.editing.model.VideoModel;
import com.video.editing.treeview.view.TreeNodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublicPartsTest {
    /**
     * JUnit makes a new instance for each test, so the activity and both record lists start fresh
     * every time.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<Integer> clicked = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private RecyclerView list;

    /** Shows the adapter as a screen's list and returns its laid-out row views. */
    private List<View> show(RecyclerView.Adapter<?> adapter) {
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        return rows();
    }

    /** Lays the list out again (as the next frame would) and returns its row views. */
    private List<View> rows() {
        // The exact 480 x 2400 size leaves room for every row here; a row outside the laid-out
        // area has no holder, and itemView would then throw a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void paletteIsPaddedOnBothSidesAndIgnoresTapsOnFillers() {
        // Three colours give 13 filler items on each side, 3 + 2 × 13 = 29, and the middle real
        // colour, green, sits at the centre index.
        ColorPaletteAdapter adapter = new ColorPaletteAdapter(activity, new int[]{Color.RED, Color.GREEN, Color.BLUE}, 1080)
                .setOnColorClickListener(clicked::add);
        assertEquals(13, adapter.getPaddingItems());
        assertEquals(29, adapter.getItemCount());
        assertEquals(Color.GREEN, (int) adapter.getColors().get(adapter.getCenterIndex()));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ColorPaletteAdapter.ColorHolder holder = null;
        // Positions 12 and 16 are fillers just outside the real colours at 13 to 15, so only 15
        // and 13 reach the listener, in tap order.
        for (int position : new int[]{12, 15, 16, 13}) {
            holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, position);
            holder.itemView.performClick();
        }
        assertEquals(Arrays.asList(15, 13), clicked);
        // The last holder was bound to position 13, the first real colour, red, and each item is
        // 40 pixels wide.
        assertEquals(Color.RED, ((ColorDrawable) holder.itemView.getBackground()).getColor());
        assertEquals(40, holder.itemView.getLayoutParams().width);
    }

    @Test
    public void galleryShowsVideosAndReportsATapAfterItsDelay() {
        GalleryAdapter adapter = new GalleryAdapter(activity, clicked::add);
        adapter.setItems(Arrays.asList(new VideoModel("/none/a.mp4", "Alpha"), new VideoModel("/none/b.mp4", "Beta")));
        View row = show(adapter).get(1);
        assertEquals("Beta", text(row, R.id.video_title));
        // A tap first shows the row as pressed and reports nothing; after up to 200 ms the press
        // clears and position 1 is reported.
        row.performClick();
        assertTrue(row.isPressed());
        assertTrue(clicked.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(row.isPressed());
        assertEquals(Collections.singletonList(1), clicked);
    }

    @Test
    public void premiumRowsColourProItemsAndShowTheirBadge() {
        List<View> rows = show(new PremiumItemAdapter(Arrays.asList(new PremiumItem("Basic", false, false),
                new PremiumItem("Gold", true, true)), clicked::add, activity));
        TextView basic = rows.get(0).findViewById(R.id.item_name);
        TextView gold = rows.get(1).findViewById(R.id.item_name);
        assertEquals("Gold", gold.getText().toString());
        // The plain item keeps black text and no badge, while the pro item uses the accent colour
        // and shows its badge.
        assertEquals(Color.BLACK, basic.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.colorAccent), gold.getCurrentTextColor());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.view_pro).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.view_pro).getVisibility());
        rows.get(1).performClick();
        assertEquals(Collections.singletonList(1), clicked);
    }

    @Test
    public void headerNodeHidesTheArrowOfALeafAndTurnsItWhenExpanded() {
        HeaderNodeBinder binder = new HeaderNodeBinder(activity);
        TreeNodeData.HeaderNode header = new TreeNodeData.HeaderNode("Fonts", R.string.ic_keyboard_arrow_right);
        TreeNodeView nodeView = new TreeNodeView(activity, 0);
        // A node with no children gets an invisible arrow, which keeps its space, and the header
        // view goes first in the node container while the items area stays hidden.
        View leaf = binder.createView(new TreeView(), header);
        nodeView.addHeaderView(leaf);
        assertSame(leaf, nodeView.getNodeContainer().getChildAt(0));
        assertEquals(View.GONE, nodeView.findViewById(R.id.node_items).getVisibility());
        assertEquals("Fonts", text(leaf, R.id.node_value));
        assertEquals(activity.getString(R.string.ic_keyboard_arrow_right),
                ((PrintView) leaf.findViewById(R.id.icon)).getIconText().toString());
        assertEquals(View.INVISIBLE, leaf.findViewById(R.id.arrow_icon).getVisibility());

        // A node with a child shows its arrow, and setArrowState(true) on the binder switches that
        // arrow to the down icon.
        PrintView arrow = binder.createView(new TreeView().addChild(new TreeView()), header).findViewById(R.id.arrow_icon);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        binder.setArrowState(true);
        assertEquals(activity.getString(R.string.ic_keyboard_arrow_down), arrow.getIconText().toString());
    }

    @Test
    public void stickerTaskHandsOnSixPacksAndTheirCovers() {
        List<StickerItem> covers = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        new StickerLoadTask(activity).setResultListener((stickers, groups) -> {
            covers.addAll(stickers);
            groups.forEach(group -> sizes.add(group.size()));
        }).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // The six packs hold 39, 40, 49, 35, 56 and 36 stickers, and there is one cover per pack;
        // the last cover is 1.png of pack 6.
        assertEquals(Arrays.asList(39, 40, 49, 35, 56, 36), sizes);
        assertEquals(6, covers.size());
        assertEquals("1.png", covers.get(5).name);
        assertEquals(6, covers.get(5).pack);
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /** Select all checks the six rows; a tap on the first then unselects just it. */
    private void selectAllThenTapTheFirst(Runnable selectAll, List<?> selected) {
        selectAll.run();
        // Notifying rebinds the rows, so the checkboxes show the new selection when they are laid
        // out again.
        list.getAdapter().notifyDataSetChanged();
        List<View> rows = rows();
        assertTrue(((CheckBox) rows.get(0).findViewById(R.id.checkbox)).isChecked());
        rows.get(0).performClick();
        assertEquals(5, selected.size());
    }

    @Test
    public void videoListHasAdRowsEveryFifthAndSelectsAndFiltersAcrossThem() {
        List<ImageItem> items = new ArrayList<>();
        for (String title : new String[]{"Bay", "Cat", "Bee", "Dog", "Bus", "Cow", "Bat"}) {
            // Seven titles, four of them starting with B; each item's id is its index in the list.
            items.add(new ImageItem(items.size(), "/none/" + title + ".jpg", title, 1, 1));
        }
        VideoListAdapter adapter = new VideoListAdapter(activity, items, new VideoListAdapter.VideoActionListener() {
            public void onSelectionToggled(int pos) { events.add("toggle " + pos); }
            public void onItemClicked(int pos, View v) { events.add("click " + pos); }
            public void onMoreClicked(View v, int pos) { events.add("more " + pos); }
        }, 5);
        List<View> rows = show(adapter);
        // Positions 5 and 6 take view types 0 and 1, a split fixed by the adapter's last argument,
        // 5.
        assertEquals(1, list.findViewHolderForAdapterPosition(6).getItemViewType());
        assertEquals(0, list.findViewHolderForAdapterPosition(5).getItemViewType());
        assertEquals("Cat", text(rows.get(1), R.id.video_title));
        assertEquals(View.GONE, shown(rows.get(1), R.id.ad_view));
        rows.get(0).performClick();
        rows.get(3).findViewById(R.id.iv_more).performClick();
        // A long press on row 1 selects it and enters selection mode, where every row shows a
        // checkbox instead of its more button, and a plain tap then toggles a row instead of
        // opening it.
        Screens.longPress(rows.get(1));
        rows = rows();
        assertEquals(View.VISIBLE, shown(rows.get(4), R.id.checkbox));
        assertEquals(View.GONE, shown(rows.get(4), R.id.iv_more));
        rows.get(2).performClick();
        assertEquals(Arrays.asList("click 0", "more 3", "toggle 1", "toggle 2"), events);
        assertEquals(Arrays.asList(items.get(1), items.get(2)), adapter.getSelectedVideos());

        // The filter keeps Bay, Bee, Bus and Bat, and Bee stays checked because selection belongs
        // to the item, not to its shown position.
        adapter.filter("B");
        rows = rows();
        assertEquals(4, rows.size());
        assertEquals("Bee", text(rows.get(1), R.id.video_title));
        assertTrue(((CheckBox) rows.get(1).findViewById(R.id.checkbox)).isChecked());
        assertEquals(1, list.findViewHolderForAdapterPosition(1).getItemViewType());

        // Removing the shown "Bee" under the filter removes it, not "Cat", from the whole list.
        adapter.removeAt(1);
        // After Bee is removed, the full list is Bay, Cat, Dog, Bus, Cow and Bat, the six rows
        // that selectAllThenTapTheFirst expects.
        adapter.filter("");
        rows = rows();
        assertEquals("Cat", text(rows.get(1), R.id.video_title));
        assertEquals("Dog", text(rows.get(2), R.id.video_title));
        selectAllThenTapTheFirst(adapter::selectAll, adapter.getSelectedVideos());
    }

    @Test
    public void videoStudioListOpensMoreAndLeavesSelectionModeWhenEmptied() {
        List<VideoItem> items = new ArrayList<>();
        // Seven videos; the adapter's last argument, 2, decides which positions take view type 1,
        // as position 1 and position 6 show.
        for (String title : new String[]{"Trip", "Party", "Snow", "Rain", "Sun", "Lake", "Hike"}) {
            items.add(new VideoItem(items.size(), "/none/" + title + ".mp4", title, 1000, 1, 1, "720p"));
        }
        VideoStudioAdapter adapter = new VideoStudioAdapter(activity, items, new VideoStudioAdapter.VideoActionListener() {
            public void onItemToggled(int pos) { events.add("toggle " + pos); }
            public void onItemClick(int pos, View v) { events.add("click " + pos); }
            public void onMoreClick(View v, int pos) { events.add("more " + pos); }
        }, 2);
        List<View> rows = show(adapter);
        assertEquals(1, list.findViewHolderForAdapterPosition(1).getItemViewType());
        assertEquals(1, adapter.getItemViewType(6));
        assertEquals("Hike", text(rows.get(6), R.id.video_title));
        rows.get(5).findViewById(R.id.iv_more).performClick();
        Screens.longPress(rows.get(1));
        rows = rows();
        assertEquals(View.VISIBLE, shown(rows.get(0), R.id.checkbox));
        assertEquals(Collections.singletonList(items.get(1)), adapter.getSelectedVideos());
        // Tapping the only selected row unselects it, and an empty selection leaves selection
        // mode, so the more button comes back and the next tap on row 2 is a plain click.
        rows.get(1).performClick();
        rows = rows();
        assertEquals(View.VISIBLE, shown(rows.get(0), R.id.iv_more));
        rows.get(2).performClick();
        assertEquals(Arrays.asList("more 5", "toggle 1", "toggle 1", "click 2"), events);

        // The filter ignores case, so KE keeps Lake and Hike; removeAt(0) then removes the shown
        // Lake from the full list.
        adapter.filter("KE");
        rows = rows();
        assertEquals(2, rows.size());
        assertEquals("Hike", text(rows.get(1), R.id.video_title));

        adapter.removeAt(0);
        adapter.filter("");
        rows = rows();
        assertEquals("Trip", text(rows.get(0), R.id.video_title));
        // Without Lake the full list is Trip, Party, Snow, Rain, Sun and Hike, so Sun moves to row
        // 4.
        assertEquals("Sun", text(rows.get(4), R.id.video_title));
        selectAllThenTapTheFirst(adapter::selectAll, adapter.getSelectedVideos());
    }

    @Test
    public void photoTabsMoveTheHighlightAndClampDragsToTheInnerTabs() {
        List<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            items.add(new ImageItem(i, "/none/" + i + ".jpg", "p" + i, 1, 1));
        }
        // The disabled last item hides its view, and a tap on it reports nothing.
        items.get(7).disabled = true;
        PhotoEditTabAdapter adapter = new PhotoEditTabAdapter(items, activity, new PhotoEditTabAdapter.PhotoTabListener() {
            public void onSelectionChanged(int pos) { events.add("selected " + pos); }
            public void onStartDrag(RecyclerView.ViewHolder holder) { events.add("drag " + holder.getAdapterPosition()); }
            public void onItemClicked(int pos) { events.add("click " + pos); }
        });
        List<View> rows = show(adapter);
        assertEquals(View.VISIBLE, shown(rows.get(2), R.id.iv_selected));
        assertEquals(View.GONE, shown(rows.get(3), R.id.iv_selected));
        assertEquals(View.GONE, shown(rows.get(7), R.id.view));
        // Each tab is one fifth of the screen width, and the item at index 2 starts highlighted.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 5, rows.get(0).getLayoutParams().width);
        rows.get(7).performClick();
        rows.get(4).performClick();
        // Tapping tab 4 reports the click at once, while the highlight stays on tab 2 and moves
        // only after up to 250 ms, which also clears the old item's highlighted flag.
        assertEquals(View.VISIBLE, shown(rows().get(2), R.id.iv_selected));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        rows = rows();
        assertEquals(View.GONE, shown(rows.get(2), R.id.iv_selected));
        assertEquals(View.VISIBLE, shown(rows.get(4), R.id.iv_selected));
        assertFalse(items.get(2).highlighted);
        // The long press reports a drag start and then a click for row 3, in that order, as the
        // recorded events show.
        rows.get(3).performLongClick();

        ImageItem third = items.get(3), sixth = items.get(6);
        // A move to 7 ends at 5 and a move to 0 ends at 2, so drags stay within positions 2 to 5;
        // each move reports its clamped target as the new selection.
        assertTrue(adapter.onItemMove(3, 7, null));
        assertSame(third, items.get(5));
        assertTrue(adapter.onItemMove(6, 0, null));
        assertSame(sixth, items.get(2));
        // Even a source position past the end returns true.
        assertTrue(adapter.onItemMove(8, 1, null));
        assertEquals(Arrays.asList("click 4", "drag 3", "click 3", "selected 5", "selected 2"), events);
    }

    @Test
    public void musicListShowsDownloadRowsAndFiltersByTitle() throws InterruptedException {
        List<MusicTrack> tracks = new ArrayList<>(Arrays.asList(new MusicTrack(1, "Rain", "/none/r.mp3", 65000),
                new MusicTrack(2, "River", null, 0), new MusicTrack(3, "Sun", null, 0)));
        tracks.get(1).isRemote = tracks.get(2).isRemote = tracks.get(2).isDownloading = true;
        MusicListAdapter adapter = new MusicListAdapter(activity, tracks, new MusicListAdapter.MusicItemListener() {
            public void onItemClick(int pos) { events.add("play " + pos); }
            public void onDownloadClick(int pos) { events.add("download " + pos); }
        });
        List<View> rows = show(adapter);
        // 65000 ms is shown as 1:05; a local track hides its download button.
        assertEquals("1:05", text(rows.get(0), R.id.music_duration));
        assertEquals(View.GONE, shown(rows.get(0), R.id.btn_download));
        // A remote track not yet downloading shows its download icon instead of a duration; one
        // that is downloading shows the animation instead of the icon.
        assertEquals(View.GONE, shown(rows.get(1), R.id.music_duration));
        assertEquals(View.VISIBLE, shown(rows.get(1), R.id.ic_download));
        assertEquals(View.GONE, shown(rows.get(1), R.id.lottie_download));
        assertEquals(View.GONE, shown(rows.get(2), R.id.ic_download));
        LottieAnimationView animation = rows.get(2).findViewById(R.id.lottie_download);
        // The animation's composition loads asynchronously, so the loop polls for up to 200 × 10
        // ms = 2 s, idling the main looper each time to deliver it.
        for (int i = 0; i < 200 && animation.getComposition() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(30, animation.getComposition().getEndFrame(), 0.1);
        rows.get(0).performClick();
        rows.get(1).findViewById(R.id.ic_download).performClick();
        assertEquals(Arrays.asList("play 0", "download 1"), events);

        // The title filter ignores case, so RI finds River first.
        adapter.filter("RI");
        assertEquals("River", text(rows().get(0), R.id.music_title));
        // Filtering rewrites the list passed to the adapter: after " " the caller's tracks list
        // holds one entry, and an empty filter brings back all three rows.
        adapter.filter(" ");
        assertEquals(1, tracks.size());
        adapter.filter("");
        assertEquals(3, rows().size());
    }
}
