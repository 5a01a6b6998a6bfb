/*
 * Stand-in for the ad network SDK, which no registry here serves: there is no ad network, so
 * nothing is ever filled or shown. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
