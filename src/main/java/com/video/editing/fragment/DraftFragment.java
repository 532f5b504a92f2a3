/*
 * Hosts a DraftListFragment in draft_container and acts as its listener. Each drafts change is
 * forwarded to the EditorHostFragment in the activity's main_container so its pager rebuilds its
 * pages.
 */
package com.video.editing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.luma.lumafusion.editor.montage.R;

import app.editor.DraftListFragment;

/**
 * The drafts tab: shows DraftListFragment and refreshes the editor's pages when drafts change.
 */
public class DraftFragment extends Fragment implements DraftListFragment.OnDraftsChangedListener {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_draft_host, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment list = getChildFragmentManager().findFragmentById(R.id.draft_container);
        // After recreation, the child manager already holds the list, and replacing it would build
        // a new one, so only the listener is set again.
        if (list == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.draft_container, DraftListFragment.newInstance(this)).commit();
        } else {
            ((DraftListFragment) list).setChangeListener(this);
        }
    }

    @Override
    public void onDraftsChanged() {
        Fragment host = requireActivity().getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Nothing happens when another fragment fills main_container.
        if (host instanceof EditorHostFragment) {
            ((EditorHostFragment) host).refresh();
        }
    }
}
