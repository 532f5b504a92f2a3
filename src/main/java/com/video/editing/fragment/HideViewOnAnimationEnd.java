/*
 * Animator listener for FadeOutContainer that sets the container's animatedView to GONE once the
 * fade-out animation ends, and does nothing when no view is set.
 */
package com.video.editing.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewOnAnimationEnd extends AnimatorListenerAdapter
{
    final FadeOutContainer owner;

    HideViewOnAnimationEnd(FadeOutContainer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        if (owner.animatedView != null)
        {
            owner.animatedView.setVisibility(View.GONE);
        }
    }

}
