/*
 * A single shared instance whose getNativeAds returns the immutable empty list, so callers get
 * zero ads and cannot add any.
 */
package com.bsoft.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad library's store of loaded native ads: it loads none, so its list is empty,
 * and it never calls the network.
 */
public class AdRepository {
    private static final AdRepository INSTANCE = new AdRepository();

    public static AdRepository instance() {
        return INSTANCE;
    }

    public List<UnifiedNativeAd> getNativeAds() {
        return Collections.emptyList();
    }
}
