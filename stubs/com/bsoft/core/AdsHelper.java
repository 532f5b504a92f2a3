/*
 * One static call with an empty body.
 */
package com.bsoft.core;

/** Stand-in for the ad library's helper: showInterstitial shows no ad and calls no network. */
public class AdsHelper {

    public static void showInterstitial() {
    }
}
