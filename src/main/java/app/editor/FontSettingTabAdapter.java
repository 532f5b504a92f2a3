/*
 * Drives a two-page pager whose tabs are drawn as icons instead of text. Position 0 builds a font
 * picker wired to the font-select listener. Position 1 builds a settings tab wired to the settings
 * listener, and only that tab is given the arguments bundle passed to the constructor. The icon
 * array sets both the page count and the icon for each tab.
 */
package app.editor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.luma.lumafusion.editor.montage.R;

import io.karim.MaterialTabs;

public class FontSettingTabAdapter extends FragmentStatePagerAdapter implements MaterialTabs.CustomTabProvider {
    /**
     * Order must match the positions handled in getItem; the array length is the page count, so a
     * new icon needs a matching case there.
     */
    private final int[] tabIcons = new int[]{
            R.drawable.btn_tab_font,
            R.drawable.btn_tab_setting,
    };
    /**
     * Holds whichever fragment the most recent getItem call built; the pager may ask for the two
     * positions in any order.
     */
    private BaseMenuFragment currentFragment = null;
    private Bundle arguments;
    private BaseMenuFragment.MenuActionListener fragmentListener = null;
    private FontAdapter.FontSelectListener fontListener;
    private SettingTabFragment.SettingTabListener settingListener;

    public FontSettingTabAdapter(FragmentManager fm, Bundle arguments, FontAdapter.FontSelectListener fontListener, SettingTabFragment.SettingTabListener listener) {
        super(fm);
        this.arguments = arguments;
        this.fontListener = fontListener;
        settingListener = listener;
    }

    @Override
    public int getCount() {
        return tabIcons.length;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                currentFragment = FontFragment.newInstance(fontListener);
                break;
            case 1:
                currentFragment = SettingTabFragment.newInstance(settingListener);
                // Only the settings tab receives the constructor's bundle; the font tab is built
                // with its listener alone.
                currentFragment.setArguments(arguments);
                break;
        }
        return currentFragment;
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        View v = View.inflate(parent.getContext(), R.layout.image_tab, null);
        ImageView icon = v.findViewById(R.id.image);
        // The position indexes tabIcons directly, so it must be below getCount().
        icon.setImageResource(tabIcons[position]);
        return v;
    }

    @Override
    public void onCustomTabViewSelected(View view, int i, boolean b) {

    }

    @Override
    public void onCustomTabViewUnselected(View view, int i, boolean b) {

    }
}
