/*
 * Adapts AppOpenManager to the AppOpenAdLoader interface. The constructor creates the manager only
 * when an app-open unit id is configured. loadAppOpenAd checks the manager and the global switch,
 * sends the manager's results to the base loader, sets the auto-show window and requests a load.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.util.Log;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.impl.AppOpenAdLoader;
import com.transsion.gamead.impl.BaseAdLoader;
import com.transsion.gamead.statistics.track.AppOpenTrack;
import com.transsion.gamecore.util.GameSDKUtils;

public class TopOnAppOpenAd extends BaseAdLoader implements AppOpenAdLoader {

    /**
     * Verbose logs appear when the SDK is debuggable or the GameAppOpenAd tag is loggable at
     * VERBOSE.
     */
    private static final boolean DEBUG = AdInitializer.get().debuggable || Log.isLoggable("GameAppOpenAd", Log.VERBOSE);

    private AppOpenManager appOpenManager;
    private AppOpenTrack track;

    public TopOnAppOpenAd() {
        super("GameAppOpenAd");
        String appOpenAdUnitId = GameAdUtils.getAppOpenUnitId();
        if (appOpenAdUnitId == null || appOpenAdUnitId.trim().length() == 0) {
            return;
        }
        track = new AppOpenTrack(appOpenAdUnitId);
        // The manager registers its lifecycle observers in its constructor, so it starts reacting
        // to foreground events from here on.
        appOpenManager = new AppOpenManager(appOpenAdUnitId, track);
    }

    @Override
    public void loadAppOpenAd(Activity activity, int timeLimit, GameAdLoadListener adLoadListener) {
        if (appOpenManager == null) {
            GameSDKUtils.LOG.e("TopOn AppOpen AD Unit Id is not Set!");
            adLoadListener.onAdFailedToLoad(-1, "TopOn AppOpen AD Unit Id is not Set!");
            return;
        }
        if (!AdInitializer.get().appOpenEnabled) {
            // Error code -4 reports the global app-open switch being off.
            adLoadListener.onAdFailedToLoad(-4, "switch disabled");
            return;
        }
        this.adLoadListener = adLoadListener;
        // Sends the manager's load results to notifyAdLoaded and onLoadFailed. Each call replaces the
        // listener, so only the latest caller gets results.
        appOpenManager.loadListener = new GameAdLoadListener() {
            @Override
            public void onAdLoaded() {
                notifyAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int code, String message) {
                onLoadFailed(code, message);
            }
        };
        // timeLimit is in seconds. It sets how long after the last foreground start a finished
        // load is shown at once.
        appOpenManager.showIntervalSeconds = timeLimit;
        appOpenManager.requestLoad(activity);
        track.userShow().submit();
    }

    @Override
    protected void loadAd() {
        // Reload from the base loader. Passing null keeps the manager's current activity.
        appOpenManager.requestLoad(null);
    }
}
