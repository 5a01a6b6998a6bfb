/*
 * Stand-in for the ad network SDK, which no registry here serves: there is no ad network, so
 * nothing is ever filled or shown. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

/** What every load answers here: no fill. */
public class LoadAdError extends AdError {
}
