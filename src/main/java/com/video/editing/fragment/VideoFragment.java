/*
 * Hosts StudioDetailFragment under a toolbar and mirrors its selection through SelectionCallback.
 * onSelectionCountChanged stores the count, shows the selection menu group only above zero, and
 * titles the toolbar with the count or my_videos. Toolbar actions call back into the list, and
 * search filters it as the text changes. isSelectionMode answers from the stored count, so it is
 * false once the count is 0.
 */
package com.video.editing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.luma.lumafusion.editor.montage.R;

import app.editor.StudioDetailFragment;

/**
 * The saved videos tab: StudioDetailFragment under a toolbar with search, select all and delete;
 * the toolbar shows the selected count while there is a selection.
 */
public class VideoFragment extends Fragment implements StudioDetailFragment.SelectionCallback {
    private Toolbar toolbar;
    private StudioDetailFragment list;
    private int selectedCount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_studio, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_draft);
        // Reuses a restored list, so the callback is set on the fragment that is shown rather than
        // on a second one.
        list = (StudioDetailFragment) getChildFragmentManager().findFragmentById(R.id.studio_container);
        if (list == null) {
            list = StudioDetailFragment.newInstance(0);
            getChildFragmentManager().beginTransaction().replace(R.id.studio_container, list).commit();
        }
        list.setSelectionCallback(this);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering runs on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                list.setFilterText(newText);
                return true;
            }
        });
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_select_all) {
                // This click changes nothing here; the title updates only when the list reports a
                // new count.
                list.updateSelectionState();
            } else if (item.getItemId() == R.id.action_delete_all) {
                list.deleteSelected();
                // Resets the count locally right after deleting, so isSelectionMode is false even
                // before the list reports.
                onSelectionCountChanged(0);
            } else {
                return false;
            }
            return true;
        });
        // Starts out of selection mode with the menu group hidden.
        onSelectionCountChanged(0);
    }

    @Override
    public void onSelectionCountChanged(int count) {
        selectedCount = count;
        toolbar.getMenu().setGroupVisible(R.id.group_select, count > 0);
        if (count > 0) {
            toolbar.setTitle(String.valueOf(count));
        } else {
            toolbar.setTitle(R.string.my_videos);
        }
    }

    @Override
    public void onSelectionEnded() {
        onSelectionCountChanged(0);
    }

    @Override
    public boolean isSelectionMode() {
        // Derived from the last reported count; for example, 3 gives true and a title of 3.
        return selectedCount > 0;
    }

    @Override
    public void onActionMenuOpened() {
        toolbar.collapseActionView();
    }
}
