/*
 * Animates a view's alpha from 0 to 1 over the given time and hands this container to
 * ShowViewOnAnimationEnd, which acts on the view when the fade finishes.
 */
package com.video.editing.fragment;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades its animatedView in and shows it when the fade ends.
 */
public class FadeInContainer {
    View animatedView;

    public FadeInContainer(View animatedView) {
        this.animatedView = animatedView;
    }

    public void fadeIn(long durationMs) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(animatedView, View.ALPHA, 0f, 1f).setDuration(durationMs);
        fade.addListener(new ShowViewOnAnimationEnd(this));
        fade.start();
    }
}
