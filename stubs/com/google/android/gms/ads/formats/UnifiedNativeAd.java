/*
 * Declares only five asset getters; the SDK class also has others, such as getBody, getImages,
 * getPrice and getStore.
 */
package com.google.android.gms.ads.formats;

/**
 * Stand-in for the ad SDK's native ad with its text, icon and rating assets. The stand-in ad lists
 * are empty, so no instance is ever served and nothing calls the network.
 */
public abstract class UnifiedNativeAd extends NativeAd {
    public abstract String getHeadline();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();
}
