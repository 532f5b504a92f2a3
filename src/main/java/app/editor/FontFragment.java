/*
 * initViews builds the whole list at once. It starts with a Default entry whose path is null, then
 * the .ttf and .otf files in /system/fonts, then every file in assets/fonts, each group sorted.
 * The list goes to a FontAdapter together with the asset count and the listener. Device fonts
 * carry absolute paths, while asset fonts carry paths relative to the assets root.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.model.FontItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Font tab of the text menu: the default typeface, then the device's font files, then the fonts
 * shipped in assets/fonts, each previewed in its own typeface.
 */
public class FontFragment extends BaseMenuFragment {
    private static final String SYSTEM_FONTS = "/system/fonts";
    private static final String ASSET_FONTS = "fonts";
    private FontAdapter.FontSelectListener listener;

    public static FontFragment newInstance(FontAdapter.FontSelectListener listener) {
        FontFragment fragment = new FontFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font, container, false);
    }

    @Override
    public void initViews() {
        List<FontItem> fonts = new ArrayList<>();
        fonts.add(new FontItem("Default", null));
        // listFiles returns null when the folder is missing or can't be read, leaving only the
        // default and asset fonts.
        File[] files = new File(SYSTEM_FONTS).listFiles((dir, name) -> name.endsWith(".ttf") || name.endsWith(".otf"));
        if (files != null) {
            // Files sort by path, and since all of them share the folder, this orders them by file
            // name.
            Arrays.sort(files);
            for (File file : files) {
                fonts.add(new FontItem(baseName(file.getName()), file.getAbsolutePath()));
            }
        }
        String[] assets;
        try {
            // context is inherited from BaseEditorFragment. If listing fails, the panel falls back
            // to no asset fonts.
            assets = context.getAssets().list(ASSET_FONTS);
        } catch (IOException e) {
            assets = new String[0];
        }
        Arrays.sort(assets);
        for (String name : assets) {
            fonts.add(new FontItem(baseName(name), ASSET_FONTS + "/" + name));
        }
        RecyclerView recycler = (RecyclerView) findView(R.id.recycler_font);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        // assets.length is passed as the number of asset fonts, which are the entries at the end
        // of the list.
        recycler.setAdapter(new FontAdapter(context, fonts, assets.length).setOnFontSelectedListener(listener));
    }

    private static String baseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps names such as .hidden whole, while Serif-Bold.ttf becomes Serif-Bold.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
