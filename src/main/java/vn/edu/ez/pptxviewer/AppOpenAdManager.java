/*
 * Holds at most one loaded app-open ad and shows it over whichever activity is currently resumed.
 * The manager registers itself for activity lifecycle callbacks, so resume and pause keep
 * currentActivity pointing at the foreground activity, and it starts loading as soon as it is
 * built. showAdIfAvailable takes the loaded ad out of its field before showing it. The dismiss or
 * show-failure callback then calls loadAd, so each ad is shown once and a fresh one follows.
 */
package vn.edu.ez.pptxviewer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Keeps one app-open ad loaded for its unit id and shows it over the activity in front. A shown ad
 * is used up; the next one is loaded once it is dismissed.
 */
public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private final String adUnitId;
    /**
     * Null until the first load succeeds, and again from the moment an ad is handed to show until
     * the next load succeeds.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * True while a request is out; together with appOpenAd it turns loadAd into a no-op, so
     * repeated calls never start a second request.
     */
    private boolean isLoadingAd = false;
    /**
     * The resumed activity the ad is shown over, or null while none is in front.
     */
    private Activity currentActivity;

    /**
     * Private, so instances come from Builder; registering here means the foreground activity is
     * tracked from creation, and the first load starts at once.
     */
    private AppOpenAdManager(Application application, String adUnitId) {
        this.application = application;
        this.adUnitId = adUnitId;
        application.registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    private void loadAd() {
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(application, adUnitId, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load only clears the flag; the next attempt comes from a later
                        // call to loadAd.
                        isLoadingAd = false;
                    }
                });
    }

    /**
     * Shows the loaded ad and passes its events on to callback. With no ad loaded nothing is shown
     * and a load starts, unless one is under way.
     */
    public void showAdIfAvailable(FullScreenContentCallback callback) {
        // Without an activity in front the ad stays loaded, and loadAd then returns at once
        // because appOpenAd is set.
        if (appOpenAd == null || currentActivity == null) {
            loadAd();
            return;
        }
        // The field is cleared before show, so a call made while this ad is up finds nothing to
        // show, and the loadAd calls in the callbacks below are not blocked by the used ad.
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        // Wraps the caller's callback so every event is forwarded, and a dismissal or show failure
        // also starts the next load.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onAdDismissedFullScreenContent();
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                callback.onAdFailedToShowFullScreenContent(adError);
                loadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                callback.onAdShowedFullScreenContent();
            }
        });
        ad.show(currentActivity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the tracked activity clears the field; a pause from any other activity leaves it as
        // is.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * The only way to create the manager; each build registers another set of lifecycle callbacks
     * and starts its own load.
     */
    public static class Builder {
        private final Application application;
        private final String adUnitId;

        public Builder(Application application, String adUnitId) {
            this.application = application;
            this.adUnitId = adUnitId;
        }

        public AppOpenAdManager build() {
            return new AppOpenAdManager(application, adUnitId);
        }
    }
}
