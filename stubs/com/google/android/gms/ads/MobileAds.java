/*
 * Stand-in for the ad network SDK, which no registry here serves: there is no ad network, so
 * nothing is ever filled or shown. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /**
     * Returns without setting anything up, where the SDK starts its initialization.
     */
    public static void initialize(Context context) {
    }

    /** Reports completion at once: there is no ad network adapter to wait for. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
