/*
 * Lists ThemeRepository's themes in a single-choice ListView built in code, with the current one
 * checked. A tap stores the theme as current, empties the shared ImageProgress path list, clears
 * MyApplication.exportCancelled and starts ImageCreatorService with the theme's string form as the
 * extra, so the service renders new frames from scratch.
 */
package com.video.editing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.video.editing.MyApplication;
import com.video.editing.service.ImageCreatorService;

import app.editor.ImageProgress;
import app.editor.ThemeRepository;

/**
 * The theme tab: a tap on a theme makes it current and renders the slideshow frames with it.
 */
public class ThemeFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ThemeRepository themes = ThemeRepository.getInstance();
        ListView list = new ListView(requireContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // ArrayAdapter shows each theme by its toString, the same string that is later passed to
        // the service.
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, themes.getThemes()));
        list.setItemChecked(themes.getThemes().indexOf(themes.getCurrentTheme()), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            ThemeRepository.Theme theme = themes.getThemes().get(position);
            themes.setCurrentTheme(theme);
            // A new run starts from no frames and is not cancelled.
            ImageProgress.getInstance().getPaths().clear();
            MyApplication.exportCancelled = false;
            // The service is told the theme by its string form, not by its index in the list.
            requireContext().startService(new Intent(requireContext(), ImageCreatorService.class)
                    .putExtra(ImageCreatorService.EXTRA_SELECTED_THEME, theme.toString()));
        });
        return list;
    }
}
