/*
 * Robolectric tests of two tabs of the text menu, driven through EditorScreen's editor helpers.
 * addText brings the editor to a new TextLayer with the menu open. Each test then changes a
 * control on a tab and checks the layer's Paint and its rendered bitmap. Native graphics mode
 * makes Robolectric draw real pixels, so painted can find colours in the bitmap.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.edit.photo.make.custom.text.TextLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The text menu's tabs, opened by adding a text in the editor. The text entry and the sticker
 * picker are tested through the editor in PhotoEditorTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerPanelsTest extends EditorScreen {

    /** Adds a text in the editor; its menu opens on the font tab. */
    private TextLayer addText() throws Exception {
        start(false);
        menu(5);
        enterText("Hi");
        assertTrue(top() instanceof TextMenuFragment);
        return (TextLayer) collage.getCurrentItem();
    }

    /**
     * Returns the font preview of one row. The holder lookup needs that row to be laid out.
     */
    private TextView preview(RecyclerView fonts, int position) {
        return fonts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.preview_font);
    }

    @Test
    public void fontTabListsFontsInTheirOwnTypefaceAndATapSetsOneOnTheText() throws Exception {
        TextLayer layer = addText();
        RecyclerView fonts = activity.findViewById(R.id.recycler_font);
        // Position 0 is the default font, so last >= 3 means at least three more fonts follow it.
        int last = fonts.getAdapter().getItemCount() - 1;
        assertTrue(last >= 3);
        assertEquals("Default", preview(fonts, 0).getText().toString());
        // These are identity checks: the default row uses Typeface.DEFAULT itself, and the last
        // row uses some other typeface.
        assertSame(Typeface.DEFAULT, preview(fonts, 0).getTypeface());
        assertNotSame(Typeface.DEFAULT, preview(fonts, last).getTypeface());
        Bitmap before = layer.getBitmap();
        row(R.id.recycler_font, last);
        assertNotSame(Typeface.DEFAULT, layer.getPaint().getTypeface());
        // Picking a font renders the layer into a new bitmap object, not the same one redrawn.
        assertNotSame(before, layer.getBitmap());
        row(R.id.recycler_font, 0);
        assertSame(Typeface.DEFAULT, layer.getPaint().getTypeface());
    }

    @Test
    public void settingsTabSetsGravityStrokeAndTextureAndAColourDropsTheTexture() throws Exception {
        TextLayer layer = addText();
        ((ViewGroup) activity.findViewById(R.id.tabs_text_menu)).getChildAt(1).performClick();
        idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager_text_menu)).getCurrentItem());
        click(R.id.btn_align_left);
        assertEquals(Paint.Align.LEFT, layer.getPaint().getTextAlign());
        ((SeekBar) activity.findViewById(R.id.seek_stroke)).setProgress(6);
        // Progress 6 becomes a stroke width of exactly 6.
        assertEquals(6, layer.getPaint().getStrokeWidth(), 0);
        row(R.id.recycler_texture, 1);
        assertNotNull(layer.getPaint().getShader());
        assertTrue(painted(layer.getBitmap(), Color.rgb(60, 180, 250))); // the colour of text_texture/2.png
        // Choosing a colour removes the texture shader, and the text is drawn in red.
        row(R.id.recycler_color, 3);
        assertNull(layer.getPaint().getShader());
        assertTrue(painted(layer.getBitmap(), Color.RED));
    }

    /**
     * Scans every pixel and stops at the first exact ARGB match, so blended edge pixels never
     * count. An empty bitmap gives false.
     */
    private static boolean painted(Bitmap b, int color) {
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }
}
