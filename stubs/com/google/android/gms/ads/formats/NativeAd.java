/*
 * Image declares only getDrawable, while the SDK's image also has getUri and getScale.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the ad SDK's native ad base: no instance is ever served, so no ad is shown.
 */
public abstract class NativeAd {
    /** An image asset of a native ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
