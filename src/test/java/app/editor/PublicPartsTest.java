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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.johnkil.print.PrintView;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.PremiumItem;
import com.video.editing.model.StickerItem;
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
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<Integer> clicked = new ArrayList<>();

    /** Shows the adapter as a screen's list and returns its laid-out row views. */
    private List<View> show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void paletteIsPaddedOnBothSidesAndIgnoresTapsOnFillers() {
        ColorPaletteAdapter adapter = new ColorPaletteAdapter(activity, new int[]{Color.RED, Color.GREEN, Color.BLUE}, 1080)
                .setOnColorClickListener(clicked::add);
        assertEquals(13, adapter.getPaddingItems());
        assertEquals(29, adapter.getItemCount());
        assertEquals(Color.GREEN, (int) adapter.getColors().get(adapter.getCenterIndex()));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ColorPaletteAdapter.ColorHolder holder = null;
        for (int position : new int[]{12, 15, 16, 13}) {
            holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, position);
            holder.itemView.performClick();
        }
        assertEquals(Arrays.asList(15, 13), clicked);
        assertEquals(Color.RED, ((ColorDrawable) holder.itemView.getBackground()).getColor());
        assertEquals(40, holder.itemView.getLayoutParams().width);
    }

    @Test
    public void galleryShowsVideosAndReportsATapAfterItsDelay() {
        GalleryAdapter adapter = new GalleryAdapter(activity, clicked::add);
        adapter.setItems(Arrays.asList(new VideoModel("/none/a.mp4", "Alpha"), new VideoModel("/none/b.mp4", "Beta")));
        View row = show(adapter).get(1);
        assertEquals("Beta", text(row, R.id.video_title));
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
        View leaf = binder.createView(new TreeView(), header);
        nodeView.addHeaderView(leaf);
        assertSame(leaf, nodeView.getNodeContainer().getChildAt(0));
        assertEquals(View.GONE, nodeView.findViewById(R.id.node_items).getVisibility());
        assertEquals("Fonts", text(leaf, R.id.node_value));
        assertEquals(activity.getString(R.string.ic_keyboard_arrow_right),
                ((PrintView) leaf.findViewById(R.id.icon)).getIconText().toString());
        assertEquals(View.INVISIBLE, leaf.findViewById(R.id.arrow_icon).getVisibility());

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
        assertEquals(Arrays.asList(39, 40, 49, 35, 56, 36), sizes);
        assertEquals(6, covers.size());
        assertEquals("1.png", covers.get(5).name);
        assertEquals(6, covers.get(5).pack);
    }
}
