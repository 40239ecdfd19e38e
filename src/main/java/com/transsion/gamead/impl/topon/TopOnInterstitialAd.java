/*
 * Loads and shows full-screen interstitials for one activity. The constructor checks the activity
 * and unit id and keeps any failure as errorCode and errorMessage. Each load builds a new
 * ATInterstitial whose listener sends events to tracking, to showListener and to the base loader,
 * and starts a new load after a close. show and showWhenLoaded both run showAd on the main thread,
 * which either shows a ready ad or restarts loading and reports failures. showRequested carries a
 * pending show from showAd to the next successful load.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.google.android.gms.ads.AdRequest;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.impl.BaseAdLoader;
import com.transsion.gamead.impl.FullScreenAdController;
import com.transsion.gamead.statistics.track.InterstitialTrack;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Interstitial loader. If showRequested is true when a load finishes, the ad is shown at once with
 * the stored show listener.
 */
public class TopOnInterstitialAd extends BaseAdLoader implements FullScreenAdController {

    public static final boolean DEBUG = AdInitializer.get().debuggable || Log.isLoggable("GameInterstitialAd", Log.VERBOSE);

    private String adUnitId;
    /**
     * Written by showAd and read and cleared by the SDK load callbacks.
     */
    private volatile boolean showRequested;
    private ATInterstitial interstitialAd;
    private String errorMessage;
    private int errorCode;
    final Activity activity;
    GameAdShowListener showListener;
    InterstitialTrack track;

    private TopOnInterstitialAd(Builder builder) {
        super("GameInterstitialAd");
        activity = builder.activity;
        String message;
        Integer code;
        do {
            // The activity check runs first, so code -1 wins when both checks fail.
            if (activity == null || activity.isDestroyed()) {
                interstitialAd = null;
                code = -1;
                message = "activity is null or destroyed";
                break;
            }

            String placeId = GameAdUtils.getInterstitialUnitId();

            if (placeId == null || placeId.trim().length() == 0) {
                interstitialAd = null;
                code = -2;
                message = "no place id.";
                break;
            }
            code = null;
            message = "";
            // adUnitId and track are set only on success. load and showWhenLoaded check adUnitId
            // before they touch track.
            adUnitId = placeId;
            track = new InterstitialTrack(adUnitId);
            if (DEBUG) {
                Log.v("GameInterstitialAd", "setAdUnitId()-> adUnitId = " + placeId);
            }
        } while (false);
        // On success, errorCode stays 0 and errorMessage stays null, and showAd does not report
        // them.
        if (code != null) {
            errorCode = code;
            errorMessage = message;
        }
    }

    @Override
    public void load(GameAdLoadListener adLoadListener) {
        // The listener is replaced before any check, so a call made while a load runs still
        // changes who hears that load's result.
        this.adLoadListener = adLoadListener;
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("TopOn Interstitial AD Unit Id is not Set!");
            if (adLoadListener != null) {
                adLoadListener.onAdFailedToLoad(-1, "TopOn Interstitial AD Unit Id is not Set!");
            }
            return;
        }
        // The base loader's loading flag stops a second load from starting while one is in flight.
        if (isLoading()) {
            return;
        }
        loadAd(adLoadListener);
    }

    @Override
    protected void loadAd() {
        loadAd(adLoadListener);
    }

    private void loadAd(GameAdLoadListener adLoadListener) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("GameSDK", "interstitial ad unit id is null");
            return;
        }
        setLoading();
        // The request is used only for the test-device log line.
        AdRequest adRequest = new AdRequest.Builder().build();
        GameSDKUtils.LOG.d("TopOn Interstitial AD begin load." + "isTestDevice = " +
                adRequest.isTestDevice(AdInitializer.get().application));

        ATInterstitialListener atInterstitialListener = new ATInterstitialListener() {

            @Override
            public void onInterstitialAdLoaded() {
                GameSDKUtils.LOG.d("TopOn Interstitial AD onAdLoaded.");
                // The pending show runs before the load event is tracked and before the base
                // loader is notified. showWhenLoaded also submits another userShow event.
                if (showRequested) {
                    showRequested = false;
                    // Calling showWhenLoaded here performs the postponed show through showAd.
                    showWhenLoaded(showListener);
                }
                track.load(true).submit();
                TopOnInterstitialAd.this.notifyAdLoaded();
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                track.load(false).submit();
                GameSDKUtils.LOG.d("TopOn Interstitial AD onAdFailedToLoad. reason = " + adError.toString());
                // A failed load drops any pending show.
                showRequested = false;
                onLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                track.click().submit();
                if (showListener != null) {
                    showListener.onClick();
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                if (showListener != null) {
                    showListener.onShow();
                }
                track.show(true).submit();
                GameSDKUtils.LOG.d("TopOn Interstitial AD onShow.");
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {

                // Drops the shown ad and starts loading the next one with the same load listener
                // before telling the caller about the close.
                interstitialAd = null;
                load(adLoadListener);

                if (showListener != null) {
                    showListener.onClose();
                }
                track.close().submit();
                GameSDKUtils.LOG.d("TopOn Interstitial AD onClose.");
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e("GameInterstitialAd", "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
                if (showListener != null) {
                    showListener.onShowFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
                }
                track.show(false).submit();
                GameSDKUtils.LOG.d("TopOn Interstitial AD onShowFailed." + " code = " + adError.getCode() + " message = " + adError.getDesc() );
            }
        };

        // Each load creates a new interstitial bound to the builder's activity, which replaces the
        // previous one.
        interstitialAd = new ATInterstitial(activity, adUnitId);
        interstitialAd.setAdListener(atInterstitialListener);

        interstitialAd.load();
    }

    private void showAd(boolean whenLoaded, GameAdShowListener showListener) {
        // Example: show() with nothing pending gives false, showWhenLoaded gives true, and show()
        // while a showWhenLoaded is pending gives true, so that pending show is kept.
        boolean showBehaviour = whenLoaded || showRequested;
        GameSDKUtils.LOG.d("TopOn Interstitial AD begin show");
        // A ready ad clears any pending show and is shown on the stored activity.
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            showRequested = false;
            interstitialAd.show(activity);
        } else {
            // Not ready: cancel and reload, then report. The listener can hear onShowFailed twice.
            // The first call, only after a failed construction, carries the stored errorCode and
            // errorMessage. The second carries 2 "network error" when offline, or -3 "not ready"
            // when no show is pending.
            cancelLoad();
            // cancelLoad comes first because load returns early while a load is in flight.
            load(adLoadListener);
            showRequested = showBehaviour;
            if (showListener != null && errorCode != 0) {
                showListener.onShowFailed(errorCode, errorMessage);
            }
            GameSDKUtils.LOG.d("TopOn Interstitial AD onShowFailed." + " code = " + errorCode + " message = " + errorMessage);
            // Net state -1 is the offline case, which this code logs as a lost connection. It
            // returns with showRequested as set above.
            if (NetStateSync.getNetState() == -1) {
                if (TopOnInterstitialAd.DEBUG) {
                    Log.v("GameInterstitialAd", "show()-> load fail and current net is lost");
                }
                if (showListener != null) {
                    showListener.onShowFailed(2, "network error");
                }
                GameSDKUtils.LOG.d("TopOn Interstitial AD onShowFailed." + " code = " + 2 + " message = " + "network error");
                return;
            }
            // A show that will not wait for a load is reported at once as not ready.
            if (!showBehaviour) {
                if (showListener != null) {
                    showListener.onShowFailed(-3, "not ready");
                }
                GameSDKUtils.LOG.d("TopOn Interstitial AD onShowFailed." + " code = " + -3 + " message = " + "not ready");
            }
            showRequested = showBehaviour;
            if (TopOnInterstitialAd.DEBUG) {
                Log.v("GameInterstitialAd", "show()-> load fail ! reload");
            }
        }
    }

    @Override
    public void show(GameAdShowListener showListener) {

        // Stored so that the SDK callbacks and a later pending show report to this listener.
        this.showListener = showListener;
        showOnMainThread(false, showListener);
    }

    @Override
    public void showWhenLoaded(GameAdShowListener showListener) {
        // Stores the listener, records a track event, then attempts a show that waits for the
        // load. It does nothing more when there is no unit id or activity.
        this.showListener = showListener;
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        track.userShow().submit();
        if (activity == null) {
            return;
        }
        showOnMainThread(true, showListener);
    }

    private void showOnMainThread(boolean whenLoaded, GameAdShowListener showListener) {
        // Runs showAd at once on the main thread, and posts it through the shared main-thread
        // handler from any other thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            AdInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAd(whenLoaded, showListener);
                }
            });
        } else {
            showAd(whenLoaded, showListener);
        }
    }

    /**
     * Holds only the activity. All checks happen in the TopOnInterstitialAd constructor.
     */
    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public TopOnInterstitialAd build() {
            return new TopOnInterstitialAd(this);
        }
    }
}
