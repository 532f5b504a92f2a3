/*
 * A single shared instance; getNativeAds returns the immutable empty list, which callers can
 * iterate but never add to.
 */
package com.bsoft.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad library's native ad provider: it serves no ad (an empty list) and never
 * calls the network.
 */
public class NativeAdProvider {
    private static final NativeAdProvider INSTANCE = new NativeAdProvider();

    public static NativeAdProvider getInstance() {
        return INSTANCE;
    }

    public List<UnifiedNativeAd> getNativeAds() {
        return Collections.emptyList();
    }
}
