/*
 * Extends plain View rather than the SDK's ViewGroup-based banner, and offers only the inflation
 * constructor.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view: it loads and shows no ad and never calls the network.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
