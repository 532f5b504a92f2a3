package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luma.lumafusion.editor.montage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextStickerPanelsTest {
    /** Stands in for the editor: records what the panels hand it. */
    static class Editor implements TextOptionsFragment.TextOptionsListener, TextMenuFragment.MenuCallback,
            FontAdapter.FontSelectListener, SettingTabFragment.SettingTabListener, AssetPickFragment.AssetPickListener {
        final List<String> calls = new ArrayList<>();
        Typeface typeface;

        public void onTextEntered(String text, boolean isEditing) { calls.add("text " + text + " " + isEditing); }
        public void onFontSelected(Typeface typeface) { this.typeface = typeface; }
        public void setTextColor(int color) { calls.add("color " + color); }
        public void setTextGravity(int gravity) { calls.add("gravity " + gravity); }
        public void setTextStroke(int width) { calls.add("stroke " + width); }
        public void applyTileTexture(String assetPath) { calls.add("texture " + assetPath); }
        public void onStickerPicked(String assetPath) { calls.add("sticker " + assetPath); }
    }

    private final Editor editor = new Editor();
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private void show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).addToBackStack(null).commit();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void enter(String text) {
        ((EditText) activity.findViewById(R.id.edt_text)).setText(text);
        activity.findViewById(R.id.btn_done).performClick();
        idle();
    }

    @Test
    public void textEntryHandsOnNewTextAndEditedTextThenCloses() {
        show(TextOptionsFragment.newInstance(editor, "", false));
        enter("Hello");
        show(TextOptionsFragment.newInstance(editor, "Old", true));
        assertEquals("Old", ((EditText) activity.findViewById(R.id.edt_text)).getText().toString());
        enter("New");
        assertEquals(Arrays.asList("text Hello false", "text New true"), editor.calls);
        assertEquals(null, shown());
    }

    @Test
    public void fontTabListsFontsInTheirOwnTypefaceAndTapSelectsOne() {
        show(TextMenuFragment.newInstance(R.id.recycler_font, editor, editor, editor));
        RecyclerView fonts = list(R.id.recycler_font);
        int count = fonts.getAdapter().getItemCount();
        assertTrue(count >= 4);
        TextView first = row(fonts, 0).findViewById(R.id.preview_font);
        assertEquals("Default", first.getText().toString());
        assertSame(Typeface.DEFAULT, first.getTypeface());
        TextView last = row(fonts, count - 1).findViewById(R.id.preview_font);
        assertNotSame(Typeface.DEFAULT, last.getTypeface());
        row(fonts, count - 1).performClick();
        assertNotSame(Typeface.DEFAULT, editor.typeface);
        row(fonts, 0).performClick();
        assertSame(Typeface.DEFAULT, editor.typeface);
    }

    @Test
    public void settingsTabSetsColourGravityStrokeAndTexture() {
        show(TextMenuFragment.newInstance(R.id.recycler_font, editor, editor, editor));
        ViewGroup tabs = activity.findViewById(R.id.tabs_text_menu);
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager_text_menu)).getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
        row(list(R.id.recycler_color), 3).performClick();
        activity.findViewById(R.id.btn_align_center).performClick();
        ((SeekBar) activity.findViewById(R.id.seek_stroke)).setProgress(6);
        row(list(R.id.recycler_texture), 1).performClick();
        assertEquals(Arrays.asList("color " + Color.RED, "gravity " + Gravity.CENTER, "stroke 6",
                "texture text_texture/2.png"), editor.calls);
    }

    @Test
    public void stickerPickerShowsPacksThenAPacksStickersAndHandsOnTheTappedOne() throws Exception {
        int[] sizes = {26, 8, 88, 23, 53, 53, 33, 42, 40, 33, 35, 25, 50};
        ArrayList<String> covers = new ArrayList<>();
        for (int i = 1; i <= 13; i++) {
            String[] names = activity.getAssets().list("sticker/" + i);
            assertEquals(sizes[i - 1], names.length);
            Arrays.sort(names);
            covers.add("sticker/" + i + "/" + names[0]);
        }
        show(StickerPickerFragment.newInstance(null, covers, editor, android.R.id.content));
        Fragment packs = shown();
        assertEquals(13, list(R.id.recycler_sticker).getAdapter().getItemCount());
        row(list(R.id.recycler_sticker), 2).performClick();
        idle();
        assertTrue(shown() instanceof StickerPickerFragment && shown() != packs);
        RecyclerView stickers = list(R.id.recycler_sticker);
        assertEquals(88, stickers.getAdapter().getItemCount());
        row(stickers, 9).performClick();
        assertEquals(Arrays.asList("sticker sticker/3/010.webp"), editor.calls);
    }
}
