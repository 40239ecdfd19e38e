/*
 * Loads and shows an AdMob interstitial for one activity, reporting to a GameAdLoadListener, a
 * GameAdShowListener and an InterstitialTrack. The private constructor, reached through
 * InterstitialBuilder, either stores an error code (-1 for no usable activity, -2 for no unit id)
 * or sets the unit id, the tracker and the full-screen callback that every loaded ad shares. load
 * marks loading and posts an InterstitialLoadTask to the main thread, and its
 * InterstitialLoadCallback stores the ad in interstitialAd. show and showWhenLoaded run doShow on
 * the main thread. With no ad ready, doShow restarts loading and may leave showRequested set, so
 * the ad is shown when it arrives. Dismissing an ad clears it and loads the next one.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.impl.BaseAdLoader;
import com.transsion.gamead.impl.FullScreenAdController;
import com.transsion.gamead.statistics.track.InterstitialTrack;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

public class AdmobInterstitialAd extends BaseAdLoader implements FullScreenAdController {

    /**
     * Evaluated once at class load, from the SDK's debuggable flag or the tag's log level.
     */
    public static final boolean debugEnabled = AdInitializer.get().debuggable   || Log.isLoggable("GameInterstitialAd", Log.VERBOSE);

    final Activity activity;
    String adUnitId;

    @Override
    public void show(GameAdShowListener listener) {
        // show does no id check and no user-show tracking. An instance whose construction failed
        // still reaches doShow, which reports the stored error code.
        this.showListener = listener;
        showOnMainThread(false, listener);
    }
    @Override
    public void showWhenLoaded(GameAdShowListener listener) {
        this.showListener = listener;
        // Without an id, showWhenLoaded returns silently, and the tracker, which is null in that
        // case, is never touched.
        if (TextUtils.isEmpty(this.adUnitId)) {
            return;
        }
        tracker.userShow().submit();
        if (activity == null){
            return;
        }
        showOnMainThread(true, listener);
    }

    private void doShow(boolean whenLoaded, GameAdShowListener listener) {
        // A request still pending from an earlier showWhenLoaded also counts, so a plain show that
        // follows it keeps waiting for the load.
        boolean mNeedShow = whenLoaded || showRequested;
        GameSDKUtils.LOG.d("Interstitial AD begin show");
        // Clearing the pending flag before showing keeps the load callback from showing the same
        // ad again.
        if (interstitialAd != null) {
            showRequested = false;
            interstitialAd.show(activity);
        }
        else {
            // No ad is loaded, so loading restarts with the current load listener. If construction
            // failed, the listener first receives the stored errorCode and errorMessage, then
            // possibly a failure with 2 or -3.
            cancelLoad();
            load(adLoadListener);
            showRequested = mNeedShow;
            if (listener != null && errorCode != 0) {
                listener.onShowFailed(errorCode, errorMessage);
            }
            GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = " + errorCode + " message = " + errorMessage);
            // -1 is treated as no network. The early return keeps showRequested as set above.
            if(NetStateSync.getNetState() == -1) {
                if (debugEnabled) {
                    Log.v("GameInterstitialAd", "show()-> load fail and current net is lost");
                }
                if(listener != null) {
                    listener.onShowFailed(2, "network error");
                }
                GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = 2 message = network error");
                return;
            }
            // A plain show with nothing pending fails with -3. With a pending request, the caller
            // just waits for the load callback.
            if( ! mNeedShow) {
                if(listener != null) {
                    listener.onShowFailed(-3, "not ready");
                }
                GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = -3 message = not ready");
            }
            showRequested = mNeedShow;
            if (debugEnabled) {
                Log.v("GameInterstitialAd", "show()-> load fail ! reload");
            }
        }

    }
    private void loadInterstitial() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("GameSDK", "interstitial ad unit id is null");
            return;
        }
        // Marked before posting, so isLoading() in load rejects duplicate loads.
        setLoading();

        AdRequest req = new AdRequest.Builder().build();
        GameSDKUtils.LOG.d("Interstitial AD begin load." + "isTestDevice = " + req.isTestDevice(AdInitializer.get().application));
        InterstitialLoadCallback callback = new InterstitialLoadCallback(this);
        // The task is posted even when the caller is on the main thread, so the load always starts
        // after this method returns.
        GameCoreInitializer.get().mainThreadHandler.post(new InterstitialLoadTask(this, req, callback));
    }

    @Override
    protected void loadAd() {
        loadInterstitial();
    }
    @Override
    public void load(GameAdLoadListener listener) {
        adLoadListener = listener;
        if (this.adUnitId == null || this.adUnitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("Admob Interstitial AD Unit Id is not Set!");
            // doShow passes the stored load listener, which is null before any load.
            if (listener != null) {
                listener.onAdFailedToLoad(-1, "Admob Interstitial AD Unit Id is not Set!");
            }
        } else {
            if (isLoading()) {
                return;
            }
            loadInterstitial();
        }
    }

    InterstitialAd interstitialAd;
    GameAdShowListener showListener;

    private String errorMessage;
    /**
     * Stays 0 after a successful construction, and doShow uses that to decide whether to report
     * it.
     */
    private int errorCode;

    FullScreenContentCallback fullScreenCallback;

    /**
     * Set by doShow when a show has to wait for a load. The load callback clears it on success,
     * showing the ad if it was set, and also clears it on failure.
     */
    volatile boolean showRequested;
    InterstitialTrack tracker;

    private AdmobInterstitialAd(InterstitialBuilder builder) {
        super("GameInterstitialAd");
        this.activity = builder.activity;

        if (activity == null || activity.isDestroyed()) {
            interstitialAd = null;
            errorCode = -1;
            errorMessage = "activity is null or destroyed";
            return;
        }

        String adUnitId = GameAdUtils.getInterstitialUnitId();
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            interstitialAd = null;
            errorMessage = "no place id.";
            errorCode = -2;
            return;
        }
        this.adUnitId = adUnitId;
        this.tracker = new InterstitialTrack(adUnitId);

        if (debugEnabled) {
            Log.v("GameInterstitialAd", "setAdUnitId()-> adUnitId = " + adUnitId);
        }

        fullScreenCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared so the next show won't reuse the dismissed ad, then a new load starts
                // with the stored load listener.
                interstitialAd = null;
                load(adLoadListener);

                if(showListener != null) {
                    showListener.onClose();
                }

                tracker.close().submit();
                GameSDKUtils.LOG.d("Interstitial AD onClose.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                if(showListener != null) {
                    showListener.onShowFailed(adError.getCode(), adError.getMessage());
                }
                tracker.show(false).submit();

                GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = " + adError.getCode() + " message = " + adError.getMessage());
            }
            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if(showListener != null) {
                    showListener.onAdImpression();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if(showListener != null) {
                    showListener.onShow();
                }

                tracker.show(true).submit();

                GameSDKUtils.LOG.d("Interstitial AD onShow.");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                tracker.click().submit();

                if(showListener != null) {
                    showListener.onClick();
                }
            }
        };
    }

    private void showOnMainThread(boolean whenLoaded, GameAdShowListener listener) {
        // doShow calls the ad and the listeners, so it always runs on the main looper's thread.
        // Calls from other threads are posted there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            doShow(whenLoaded, listener);
        } else {
            AdInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    doShow(whenLoaded, listener);
                }
            });
        }
    }

    public static class InterstitialBuilder {
        private final Activity activity;
        public InterstitialBuilder(Activity activity) {
            this.activity = activity;
        }

        public AdmobInterstitialAd create() {
            return new AdmobInterstitialAd(this);
        }
    }

}
