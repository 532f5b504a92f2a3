/*
 * Hosts StudioDetailFragment2 under a toolbar and mirrors its selection. The list reports counts
 * through SelectionListener; onSelectedSizeChanged then shows or hides the selection menu group
 * and sets the title, while toolbar actions call back into the list. Search filters on every
 * keystroke, select all asks the list to update its selection, and delete clears the shown count
 * right away. isAllSelected lets the list read allSelected, which every count report resets.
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

import app.editor.StudioDetailFragment2;

/**
 * The saved photos tab: StudioDetailFragment2 under a toolbar with search, select all and delete;
 * the toolbar shows the selected count while there is a selection.
 */
public class ImageFragment extends Fragment implements StudioDetailFragment2.SelectionListener {
    private Toolbar toolbar;
    private StudioDetailFragment2 list;
    private int selectedSize;
    private boolean allSelected;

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
        // Reuses a list the child manager restored, so the listener is set on the fragment that is
        // actually shown.
        list = (StudioDetailFragment2) getChildFragmentManager().findFragmentById(R.id.studio_container);
        if (list == null) {
            list = StudioDetailFragment2.newInstance(0);
            getChildFragmentManager().beginTransaction().replace(R.id.studio_container, list).commit();
        }
        list.setSelectionListener(this);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering already ran as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                list.filterByQuery(newText);
                return true;
            }
        });
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_select_all) {
                list.updateSelection();
                // Read after updateSelection returns, so it reflects any count the list reported
                // during that call. The next count report sets it back to false.
                allSelected = selectedSize > 0;
            } else if (item.getItemId() == R.id.action_delete_all) {
                list.deleteSelected();
                // The shown state is reset here without waiting for the list to report.
                onSelectionCleared();
            } else {
                return false;
            }
            return true;
        });
        // Starts with no selection: the menu group is hidden and the title is my_photos.
        onSelectionCleared();
    }

    @Override
    public void onSelectedSizeChanged(int size) {
        selectedSize = size;
        allSelected = false;
        toolbar.getMenu().setGroupVisible(R.id.group_select, size > 0);
        if (size > 0) {
            toolbar.setTitle(String.valueOf(size));
        } else {
            toolbar.setTitle(R.string.my_photos);
        }
    }

    @Override
    public void onSelectionCleared() {
        onSelectedSizeChanged(0);
    }

    @Override
    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public void onActionMenuOpened() {
        toolbar.collapseActionView();
    }
}
