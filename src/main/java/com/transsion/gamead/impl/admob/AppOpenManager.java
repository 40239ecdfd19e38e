/*
 * Shows an AdMob app-open ad whenever the whole process comes to the foreground, and keeps one
 * loaded ad ready. The constructor registers for activity callbacks, which track the current
 * activity to show on, and for process lifecycle events, whose ON_START records the start time and
 * calls showAd. showAd shows an ad that is fresh and not already on screen, or else starts a load.
 * loadAd does nothing when a fresh ad exists or a load is running. A newly loaded ad is also shown
 * at once if it arrives within adTimeoutSeconds of the last start, and dismissing it preloads the
 * next.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamead.statistics.track.AppOpenTrack;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = "AppOpenManager";

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;

    /**
     * Static, so one flag is shared by every manager in the process. It is set when an ad appears
     * and cleared on dismiss.
     */
    private static boolean showing = false;
    private Application application;
    private String adUnitId;

    /**
     * Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
     */
    private long loadTime = 0;
    /**
     * Set by the caller before a load. It is reset to 0 after one show on arrival, so later loads
     * don't show on arrival until it is set again.
     */
    int adTimeoutSeconds = 0;
    long lastStartTime = 0;
    GameAdLoadListener loadListener;
    AppOpenTrack tracker;

    public AppOpenManager(String adUnitId, AppOpenTrack tracker) {
        this.tracker = tracker;
        this.adUnitId = adUnitId;
        this.application = AdInitializer.get().application;
        // Observing begins as soon as the manager is constructed, so every later process start
        // calls showAd.
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAd() {
        // When app-open ads are switched off, this path does not even start a preload.
        if ( !AdInitializer.get().appOpenEnabled) {
            return;
        }
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!showing && isAdAvailable()) {
            Log.d(TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManager.this.appOpenAd = null;
                            // Only dismissal sets showing back to false. A failure to show leaves
                            // it unchanged.
                            showing = false;
                            loadAd(currentActivity); //预加载新广告

                            tracker.close().submit();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad can't be shown again, so the next start loads a new one.
                            AppOpenManager.this.appOpenAd = null;
                            tracker.show(false).submit();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            showing = true;

                            tracker.show(true).submit();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            tracker.click().submit();
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        } else {
            Log.d(TAG, "Can not show ad.");
            // This branch also handles a missing or expired ad, so each foreground start without a
            // usable ad begins a load.
            loadAd(currentActivity);
        }
    }

    /**
     * Utility method to check if ad exists and can be shown.
     * 4小时有效期
     */
    public boolean isAdAvailable() {
        // For example, an ad loaded 3 hours ago (10,800,000 ms) is still available, while one
        // loaded 5 hours ago is not and is replaced by the next load.
        return appOpenAd != null && (new Date()).getTime() - this.loadTime < 14400000L;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the current activity is destroyed. It stays null until the next start
        // or resume.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        lastStartTime = System.currentTimeMillis();
        showAd();
        Log.d(TAG, "onStart");
    }

    public void loadAd(Activity activity) {
        // A null activity keeps the current one.
        if (activity != null) {
            this.currentActivity = activity;
        }
        if (isAdAvailable()) return;
        // The flag keeps overlapping calls from sending a second request. Both callbacks clear it.
        if (!loading) {
            loading = true;
            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(final AppOpenAd ad) {
                        loading = false;
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        GameSDKUtils.LOG.d("AppOpen AD onAdLoaded.");
                        tracker.load(true).submit();
                        if (loadListener != null) {
                            loadListener.onAdLoaded();
                        }
                        long now = System.currentTimeMillis();
                        // For example, with adTimeoutSeconds 5 and the last start 3,000 ms ago,
                        // 3,000 < 5,000 and the ad is shown now. At 6,000 ms it waits for the next
                        // start instead.
                        if (now - lastStartTime < adTimeoutSeconds * 1000L) {
                            showAd();
                            adTimeoutSeconds = 0;
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                        GameSDKUtils.LOG.d("AppOpen AD onAdFailedToLoad. " + loadAdError.getCode() + ";" + loadAdError.getMessage());
                        tracker.load(false).submit();
                        if (loadListener != null) {
                            loadListener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
                        }
                    }
                };
            AdRequest request = new AdRequest.Builder().build();
            // The load uses the Application context and fixed portrait orientation.
            AppOpenAd.load(
                    application, adUnitId, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }
    boolean loading = false;

}
