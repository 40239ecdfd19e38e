/*
 * Keeps one splash ad loaded and shows it in a full-screen container added to the current activity
 * whenever the process comes to the foreground. The constructor registers this object for activity
 * callbacks, which track currentActivity, and for process lifecycle events, which call onStart and
 * then tryShowAd. A loaded ad counts as usable for 4 hours from loadTime, and a new load starts
 * after every dismiss or failed show attempt. The loading flag keeps loads from overlapping.
 * showIntervalSeconds and lastStartTime let a load that finishes soon after a foreground start be
 * shown at once.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.statistics.track.AppOpenTrack;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private ATSplashAd splashAd = null;
    private Activity currentActivity;
    private Application application;
    private long loadTime = 0;
    /**
     * Static, so every AppOpenManager instance shares this flag. It is set in onAdShow and cleared
     * in onAdDismiss.
     */
    private static boolean adShowing = false;
    /**
     * Window in seconds after the last foreground start in which a finished load is shown straight
     * away. TopOnAppOpenAd sets it, and 0 turns the check off.
     */
    int showIntervalSeconds = 0;
    long lastStartTime = 0;
    /**
     * Set just before splashAd.loadAd and cleared in onAdLoaded and onNoAdError, so requestLoad
     * starts at most one load at a time.
     */
    boolean loading = false;
    AppOpenTrack track;

    /**
     * Passed with the 5000 timeout as the last two arguments of the ATSplashAd constructor.
     */
    private final static String DEFAULT_AD_SOURCE_CONFIG =
            "{\"unit_id\":1333299,\"nw_firm_id\":2,\"adapter_class\":\"com.anythink.network.admob.AdmobATSplashAdapter\",\"content\":\"{\\\"orientation\\\":\\\"1\\\",\\\"unit_id\\\":\\\"ca-app-pub-3940256099942544\\\\\\/1033173712\\\",\\\"app_id\\\":\\\"ca-app-pub-0000000000000000~0000000000\\\"}\"}";

    /**
     * Constructor.
     */
    public AppOpenManager(String appOpenId, AppOpenTrack track) {
        this.track = track;
        application = AdInitializer.get().application;
        application.registerActivityLifecycleCallbacks(this);
        splashAd = new ATSplashAd(application, appOpenId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean b) {
                loading = false;
                // Start of the 4-hour freshness window that wasLoadTimeLessThanNHoursAgo checks.
                loadTime = (new Date()).getTime();
                GameSDKUtils.LOG.d("TopOn AppOpen AD onAdLoaded.");
                track.load(true).submit();

                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
                // Example: interval 5, foreground start at time t, load done at t+3000 ms, so 3000
                // < 5000 and the ad is shown. A load done at t+6000 ms waits for the next onStart.
                if (System.currentTimeMillis() - lastStartTime < showIntervalSeconds * 1000L) {
                    tryShowAd();
                    // With the interval back at 0 the difference can never be below 0, so later
                    // loads do not auto-show until loadAppOpenAd sets a new interval.
                    showIntervalSeconds = 0;
                }
            }

            @Override
            public void onAdLoadTimeout() {
            }

            @Override
            public void onNoAdError(AdError adError) {
                loading = false;
                GameSDKUtils.LOG.d("TopOn AppOpen AD onAdFailedToLoad. " + adError.getCode() + ";" + adError.getDesc());
                track.load(false).submit();

                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(Integer.parseInt(adError.getCode()), adError.getDesc());
                }
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                GameSDKUtils.LOG.d("TopOn AppOpen AD onAdShow.");
                adShowing = true;
                track.show(true).submit();
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                GameSDKUtils.LOG.d("TopOn AppOpen AD onAdClick.");
                track.click().submit();
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                GameSDKUtils.LOG.d("TopOn AppOpen AD onAdDismiss.");
                adShowing = false;
                // Starts loading the next ad so one is ready for the next foreground start. A null
                // currentActivity leaves the stored activity unchanged.
                requestLoad(currentActivity);
                track.close().submit();
            }
        }, 5000, DEFAULT_AD_SOURCE_CONFIG);
        ATSplashAd.entryAdScenario(appOpenId,"");
        // The process-wide ON_START event reaches onStart only when the app as a whole moves to
        // the foreground, not on each activity switch.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    GameAdLoadListener loadListener;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The most recently started or resumed activity is the one tryShowAd uses to host the ad.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the current activity is destroyed. The next start or resume sets it
        // again.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Read by onAdLoaded to decide whether a load that finishes later still falls within
        // showIntervalSeconds.
        lastStartTime = System.currentTimeMillis();
        tryShowAd();
        Log.d("AppOpenManager", "onStart");
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void tryShowAd() {
        // A global switch. When it is off, nothing is shown and no load is started.
        if (!AdInitializer.get().appOpenEnabled) {
            return;
        }
        // If the app open ad is already showing, do not show the ad again.
        if (adShowing || !isAdAvailable() || currentActivity == null) {
            Log.d("AppOpenManager", "Can not show ad.");
            // Starts a load when no show is possible. requestLoad returns early if a fresh ad is
            // already ready or a load is running.
            requestLoad(currentActivity);
            return;
        }

        Log.d("AppOpenManager", "Will show ad.");
        // Adding views and showing the ad have to run on the activity's UI thread.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout container = new FrameLayout(currentActivity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Adds an empty full-size layer over the activity content. The splash ad is
                // rendered into this layer.
                currentActivity.addContentView(container, params);
                // Locks rotation to the sensor variant of the current orientation, and any
                // orientation other than landscape is treated as portrait. Every branch takes the
                // size in pixels from the display metrics.
                int orientation = currentActivity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    params.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
                    params.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    params.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
                    params.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
                } else {
                    currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    params.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
                    params.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
                }

                // The ad size reaches the SDK through local extras under the keys key_width and
                // key_height.
                Map<String, Object> expandMap = new HashMap<>();
                expandMap.put("key_width", params.width);
                expandMap.put("key_height", params.height);
                splashAd.setLocalExtra(expandMap);

                splashAd.show(currentActivity, container);
            }
        });
    }

    /**
     * Stores a non-null activity for later shows. It returns when a fresh ad is ready, and
     * otherwise starts a load unless one is already running.
     */
    public void requestLoad(Activity activity) {
        if (activity != null) {
            currentActivity = activity;
        }
        if (isAdAvailable()) {
            return;
        }
        if (!loading) {
            loading = true;
            splashAd.loadAd();
        }
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Requires both SDK readiness and a load less than 4 hours old, so a stale ready ad counts
        // as unavailable and triggers a reload.
        return splashAd.isAdReady() && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Checks whether the ad was loaded less than the given number of hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: a load 5 hours ago gives 18,000,000 ms, which is not below 14,400,000, so the
        // result is false. While loadTime is still 0 the difference is the full current epoch
        // time, so the result is false too.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }
}
