/*
 * Sets up a view pager whose adapter builds the font and settings tabs, and links the tab strip to
 * the pager. The listeners sit in fields that only newInstance sets and go straight to the
 * adapter, so this fragment keeps no text state of its own.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.fragment.BaseEditorFragment;

import io.karim.MaterialTabs;

/**
 * Text menu: the font and settings tabs (FontSettingTabAdapter) under a tab strip. Both tabs act
 * on the selected text layer through the listeners handed to newInstance.
 */
public class TextMenuFragment extends BaseEditorFragment {
    private static final String KEY_COLLAGE_VIEW_ID = "collage_view_id";
    private FontAdapter.FontSelectListener fontListener;
    private SettingTabFragment.SettingTabListener settingListener;

    public interface MenuCallback {
    }

    /**
     * The collage view's id goes into the arguments, which the adapter hands on to the settings
     * tab.
     */
    public static TextMenuFragment newInstance(int collageViewId, MenuCallback callback, FontAdapter.FontSelectListener fontListener,
                                               SettingTabFragment.SettingTabListener settingListener) {
        TextMenuFragment fragment = new TextMenuFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_COLLAGE_VIEW_ID, collageViewId);
        fragment.setArguments(args);
        fragment.fontListener = fontListener;
        fragment.settingListener = settingListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_menu, container, false);
    }

    @Override
    public void initViews() {
        ViewPager pager = (ViewPager) findView(R.id.pager_text_menu);
        // The child fragment manager makes the tab fragments children of this one, so they go when
        // it goes. The adapter is set before the strip is linked, because the strip takes its tabs
        // from the pager's pages.
        pager.setAdapter(new FontSettingTabAdapter(getChildFragmentManager(), getArguments(), fontListener, settingListener));
        ((MaterialTabs) findView(R.id.tabs_text_menu)).setViewPager(pager);
    }
}
