/*
 * Builds a tab row from the editor_tabs string array and a ViewPager over EditorPagerAdapter, kept
 * in step both ways: a tab click sets the pager's page, and the page listener restyles the tabs.
 * refresh asks the adapter to rebuild its pages and is called from other screens when their data
 * changes; onScrollStopped does the same.
 */
package com.video.editing.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.luma.lumafusion.editor.montage.R;

import app.editor.EditorPagerAdapter;

/**
 * The editor's six tabs: a row of tab titles over a ViewPager driven by EditorPagerAdapter.
 */
public class EditorHostFragment extends Fragment {
    private ViewPager pager;
    private EditorPagerAdapter adapter;
    private LinearLayout tabRow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor_host, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.view_pager);
        tabRow = view.findViewById(R.id.tab_row);
        // Uses the child fragment manager, so the pages belong to this fragment.
        adapter = new EditorPagerAdapter(getChildFragmentManager(), requireContext());
        pager.setAdapter(adapter);
        String[] titles = getResources().getStringArray(R.array.editor_tabs);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(requireContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            // Copied into an effectively final local so each click lambda keeps its own index.
            int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Zero width with weight 1 shares the row evenly among the tabs.
            tabRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelectedTab(position);
            }
        });
        // Styles the starting page at once, since the listener reports only later page changes.
        showSelectedTab(pager.getCurrentItem());
    }

    private void showSelectedTab(int position) {
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            TextView tab = (TextView) tabRow.getChildAt(i);
            // Tab i is matched to page i, so the titles must follow the adapter's page order.
            tab.setTextColor(i == position ? Color.WHITE : Color.LTGRAY);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** Lets the pager redraw its pages after a list changed. */
    public void refresh() {
        // adapter is null until onViewCreated has run, so an earlier call does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onScrollStopped() {
        refresh();
    }
}
