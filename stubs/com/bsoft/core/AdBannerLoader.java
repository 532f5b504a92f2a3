/*
 * with ignores its arguments and returns a new loader, setAdUnitId returns the loader unchanged,
 * and load has an empty body.
 */
package com.bsoft.core;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad library's banner loader: it loads and shows no ad and never calls the
 * network, so the banner frame stays empty.
 */
public class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static AdBannerLoader with(Activity activity, FrameLayout frame) {
        return new AdBannerLoader();
    }

    public AdBannerLoader setAdUnitId(String adUnitId) {
        return this;
    }

    public void load() {
    }
}
