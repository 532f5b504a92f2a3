/*
 * Wires its views to the listener: a colour list, three alignment buttons, a stroke bar and a
 * texture list each pass on their choice straight away, and no choice is kept here. The texture
 * paths are read from the asset folder once, when the views are set up. The listener is a field
 * that only newInstance sets.
 */
package app.editor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings tab of the text menu: colour, alignment, stroke width and a tiled texture (the images
 * in assets/text_texture) for the selected text layer.
 */
public class SettingTabFragment extends BaseMenuFragment {
    private static final String TEXTURES = "text_texture";
    /**
     * The colour list shows these in this order, and the tapped value goes to setTextColor as an
     * int colour.
     */
    private static final int[] COLORS = new int[]{
            Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, 0xFFFF8C1A, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA,
    };
    private SettingTabListener listener;

    public interface SettingTabListener {
        void setTextColor(int color);

        void setTextGravity(int gravity);

        void setTextStroke(int width);

        void applyTileTexture(String assetPath);
    }

    public static SettingTabFragment newInstance(SettingTabListener listener) {
        SettingTabFragment fragment = new SettingTabFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_tab, container, false);
    }

    @Override
    public void initViews() {
        RecyclerView colors = (RecyclerView) findView(R.id.recycler_color);
        colors.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        colors.setAdapter(new ColorAdapter(context, COLORS).setColorListener(color -> listener.setTextColor(color)));

        // Each button sends a fixed Gravity constant; nothing records which one is active.
        findView(R.id.btn_align_left).setOnClickListener(v -> listener.setTextGravity(Gravity.LEFT));
        findView(R.id.btn_align_center).setOnClickListener(v -> listener.setTextGravity(Gravity.CENTER));
        findView(R.id.btn_align_right).setOnClickListener(v -> listener.setTextGravity(Gravity.RIGHT));

        ((SeekBar) findView(R.id.seek_stroke)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sent on every change, including changes made from code, since fromUser is not
                // checked; the bar's progress is passed on as the width.
                listener.setTextStroke(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ArrayList<String> textures = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(TEXTURES);
            // Sorted by name, so the row always shows the textures in the same order.
            Arrays.sort(names);
            for (String name : names) {
                // Each entry is the full asset path, folder included, and that is what
                // applyTileTexture receives.
                textures.add(TEXTURES + "/" + name);
            }
        } catch (IOException e) {
            // A failed listing leaves the list empty, so the texture row shows nothing.
            AppLog.log("SettingTabFragment", e.toString());
        }
        RecyclerView textureList = (RecyclerView) findView(R.id.recycler_texture);
        textureList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The tapped position indexes the same list the adapter shows, so position and path always
        // match.
        textureList.setAdapter(new StickerAdapter2(context, textures)
                .setOnStickerSelectedListener(position -> listener.applyTileTexture(textures.get(position))));
    }
}
