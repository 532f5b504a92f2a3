/*
 * Animates a view's alpha from 1 to 0 over the given time and hands this container to
 * HideViewOnAnimationEnd, which acts on the view when the fade finishes.
 */
package com.video.editing.fragment;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades its animatedView out and hides it when the fade ends.
 */
public class FadeOutContainer {
    View animatedView;

    public FadeOutContainer(View animatedView) {
        this.animatedView = animatedView;
    }

    public void fadeOut(long durationMs) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(animatedView, View.ALPHA, 1f, 0f).setDuration(durationMs);
        fade.addListener(new HideViewOnAnimationEnd(this));
        fade.start();
    }
}
