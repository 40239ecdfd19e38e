/*
 * Adapts an app-open ad to the loader base class by handing all work to one AppOpenManager, which
 * the constructor creates only when an app-open unit id is configured. loadAppOpenAd checks that
 * the manager exists, then that app-open ads are switched on, and reports -1 or -4 to the listener
 * when a check fails. Otherwise it routes the manager's load results back through the base class's
 * notifyAdLoaded and onLoadFailed, passes the timeout, starts a load and records a user-show
 * event.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.impl.AppOpenAdLoader;
import com.transsion.gamead.impl.BaseAdLoader;
import com.transsion.gamead.statistics.track.AppOpenTrack;
import com.transsion.gamecore.util.GameSDKUtils;

public class AdmobAppOpenAd extends BaseAdLoader implements AppOpenAdLoader {
    private AppOpenManager appOpenManager;
    private AppOpenTrack tracker;
    public AdmobAppOpenAd() {
        super("GameAppOpenAd");

        String adUnitId = GameAdUtils.getAppOpenUnitId();
        // A null or whitespace-only id leaves both fields null, which loadAppOpenAd reports as -1.
        if (adUnitId != null && adUnitId.trim().length() != 0) {
            tracker = new AppOpenTrack(adUnitId);
            appOpenManager = new AppOpenManager(adUnitId, tracker); //初始化AppOpenManager实例来确保在程序started时展示广告
        }
    }

    @Override
    protected void loadAd() {
        appOpenManager.loadAd(null);
    }

    @Override
    public void loadAppOpenAd(Activity activity, int timeout, GameAdLoadListener listener) {
        if (appOpenManager == null) {
            GameSDKUtils.LOG.e("Admob AppOpen AD Unit Id is not Set!");
            listener.onAdFailedToLoad(-1, "AD AppOpen Unit Id is not Set!");
            return;
        }
        if ( !AdInitializer.get().appOpenEnabled) {
            listener.onAdFailedToLoad(-4, "switch disabled");
            return;
        }
        this.adLoadListener = listener;
        appOpenManager.loadListener = new GameAdLoadListener() {
            @Override
            public void onAdLoaded() {
                AdmobAppOpenAd.this.notifyAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int code, String message) {
                AdmobAppOpenAd.this.onLoadFailed(code, message);
            }
        };
        // The manager shows a freshly loaded ad at once only if it arrives within this many
        // seconds of the last app start, so 0 never shows on load.
        appOpenManager.adTimeoutSeconds = timeout;
        appOpenManager.loadAd(activity);

        tracker.userShow().submit();
    }
}
