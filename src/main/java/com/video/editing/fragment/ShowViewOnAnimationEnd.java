/*
 * Animator listener for FadeInContainer that makes the container's animatedView VISIBLE when the
 * fade-in ends, reading the field at that moment.
 */
package com.video.editing.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowViewOnAnimationEnd extends AnimatorListenerAdapter
{
    final FadeInContainer owner;


    ShowViewOnAnimationEnd(FadeInContainer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        owner.animatedView.setVisibility(View.VISIBLE);
    }
}
