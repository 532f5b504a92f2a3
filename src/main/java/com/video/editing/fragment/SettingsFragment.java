package com.video.editing.fragment;

import androidx.fragment.app.Fragment;

/**
 * The settings tab; it has no content yet.
 */
public class SettingsFragment extends Fragment {
}
