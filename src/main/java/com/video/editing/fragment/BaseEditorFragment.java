/*
 * Gives editor screens a shared lifecycle: onAttach stores the context for subclasses, and
 * onViewCreated then calls initViews, so findView works only from that point on. onBackPressed
 * leaves the screen through the parent fragment manager. onDismissed is an empty hook that
 * subclasses may override.
 */
package com.video.editing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the screen fragments: keeps the context it is attached to and calls initViews once its
 * view exists.
 */
public abstract class BaseEditorFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /** Looks the views up; the view is created when this runs. */
    public abstract void initViews();

    public View findView(int id) {
        // getView is null before the view is created and after it is destroyed, so this may only
        // be called while the view exists.
        return getView().findViewById(id);
    }

    /** Leaves the screen: pops the back stack, or closes the activity when nothing is stacked. */
    public void onBackPressed() {
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            requireActivity().finish();
        }
    }

    /** Called when the screen is closed from outside. */
    public void onDismissed() {
    }
}
