/*
 * Supplies the six pages of a tabbed pager, mapping each fixed tab position constant to the
 * fragment built for that page. The position constants and getCount agree: positions 0 through 5
 * make exactly the count of 6.
 */
package app.editor;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.video.editing.fragment.DraftFragment;
import com.video.editing.fragment.ImageFragment;
import com.video.editing.fragment.SettingsFragment;
import com.video.editing.fragment.ThemeFragment;
import com.video.editing.fragment.TransitionTimeFragment;
import com.video.editing.fragment.VideoFragment;

public class EditorPagerAdapter extends FragmentPagerAdapter {
    /**
     * Public so other code can select a tab by its position; the values must stay distinct and
     * within 0 to getCount() - 1, because getItem uses them as switch case labels.
     */
    public static final int themeTabPosition = 0;
    public static final int transitionTimeTabPosition = 1;
    public static final int imageTabPosition = 2;
    public static final int videoTabPosition = 3;
    public static final int draftTabPosition = 4;
    public static final int settingsTabPosition = 5;

    public EditorPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    /**
     * A new fragment is created on each call. Positions outside 0 to 5 return null.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case themeTabPosition:
                return new ThemeFragment();

            case transitionTimeTabPosition:
                return new TransitionTimeFragment();

            case imageTabPosition:
                return new ImageFragment();

            case videoTabPosition:
                return new VideoFragment();

            case draftTabPosition:
                return new DraftFragment();

            case settingsTabPosition:
                return new SettingsFragment();
        }
        return null;
    }


    @Override
    public int getCount() {
        // Must equal the number of position constants; raising it without a matching case in
        // getItem makes the new position return null.
        return 6;
    }
}
