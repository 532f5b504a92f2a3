package io.karim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the MaterialTabs library's tab strip: one tab per page of a ViewPager whose
 * adapter is a CustomTabProvider; a tap shows that page and the shown page's tab is selected.
 */
public class MaterialTabs extends LinearLayout {
    private ViewPager pager;
    private int selected = -1;

    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub always casts the adapter to CustomTabProvider and draws no indicator line, unlike
     * the library, which also builds text tabs from page titles and draws an indicator under the
     * selected tab.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        removeAllViews();
        CustomTabProvider provider = (CustomTabProvider) pager.getAdapter();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            View tab = provider.getCustomTabView(this, i);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        CustomTabProvider provider = (CustomTabProvider) pager.getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (i == position) {
                provider.onCustomTabViewSelected(tab, i, i == selected);
            } else if (i == selected) {
                provider.onCustomTabViewUnselected(tab, i, false);
            }
            tab.setSelected(i == position);
        }
        selected = position;
    }

    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);

        void onCustomTabViewSelected(View view, int position, boolean alreadySelected);

        void onCustomTabViewUnselected(View view, int position, boolean alreadySelected);
    }
}
