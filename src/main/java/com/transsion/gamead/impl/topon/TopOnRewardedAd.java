/*
 * Loads and shows a rewarded video ad for the reward unit id, bound to the activity given to the
 * builder. If that activity is null or destroyed, or no unit id is set, unitId and tracker stay
 * null, and loads and when-loaded shows stop early. Each load creates a fresh SDK ad object, whose
 * listener forwards events to the current showListener and the tracker. showAd runs on the main
 * thread and shows a ready ad. Otherwise it reports -3, remembers a pending when-loaded request
 * and restarts loading. The load callback fulfils that pending request. Closing an ad drops it and
 * starts a reload.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.impl.BaseAdLoader;
import com.transsion.gamead.impl.RewardAdController;
import com.transsion.gamead.statistics.track.RewardAdTracker;
import com.transsion.gamecore.util.GameSDKUtils;

public class TopOnRewardedAd extends BaseAdLoader implements RewardAdController {
    private static final String TAG = "GameRewardedAd";
    static final boolean DEBUG = AdInitializer.get().debuggable || Log.isLoggable(TAG, Log.VERBOSE);
    private ATRewardVideoAd rewardVideoAd;
    /**
     * Written by showAd and the failure callback, and read by the load callback, which may run on
     * another thread. volatile keeps those writes visible across threads.
     */
    private volatile boolean showRequested;

    /**
     * Set by show and showWhenLoaded. Every callback of the current ad reads it.
     */
    private GameAdRewardShowListener showListener;

    private String unitId;

    private RewardAdTracker tracker;

    @Override
    protected void loadAd() {
        loadRewardedAd(adLoadListener);
    }

    public static class RewardedAdBuilder {
        private final Activity activity;

        public RewardedAdBuilder(Activity activity) {
            this.activity = activity;
        }

        public TopOnRewardedAd build() {
            return new TopOnRewardedAd(this);
        }
    }

    final Activity activity;

    private TopOnRewardedAd(RewardedAdBuilder builder) {
        super(TAG);
        this.activity = builder.activity;
        // Returning here leaves unitId and tracker null.
        if (activity == null || activity.isDestroyed()) {
            this.rewardVideoAd = null;
            return;
        }

        // tracker exists only when a unit id is set, so each path that tracks checks unitId first.
        String unitId = GameAdUtils.getRewardUnitId();
        if (unitId != null && unitId.trim().length() != 0) {
            this.unitId = unitId;
            tracker = new RewardAdTracker(unitId);
        }
    }

    private void loadRewardedAd(GameAdLoadListener listener) {
        if (TextUtils.isEmpty(unitId)) {
            Log.e("GameSDK", "TopOn reward ad unit id is null");
            return;
        }
        setLoading();

        // Captured so that the reload after a close reports to the same listener.
        final GameAdLoadListener adLoadListener = listener;
        ATRewardVideoListener atRewardVideoListener = new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (DEBUG) {
                    Log.v(TAG, "TopOn onRewardedAdLoaded()->  " +
                            "thread = " + Thread.currentThread().getName() +
                            " , user want show = " + showRequested
                    );
                }
                GameSDKUtils.LOG.d("TopOn Reward AD onAdLoaded.");
                // The flag is cleared before showing. showWhenLoaded tracks a userShow again, then
                // shows the now-ready ad through showAd, before notifyAdLoaded runs.
                if (showRequested) {
                    showRequested = false;
                    showWhenLoaded(showListener);
                }
                tracker.load(true).submit();
                notifyAdLoaded();
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                GameSDKUtils.LOG.d("TopOn Reward AD onAdFailedToLoad. reason = " + adError.toString());
                // A failed load also cancels any pending when-loaded show.
                showRequested = false;
                tracker.load(false).submit();
                onLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                if (showListener != null) {
                    showListener.onShow();
                }
                GameSDKUtils.LOG.d("TopOn Reward AD onShow.");
                tracker.show(true).submit();
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                Log.e(TAG, "onRewardedVideoAdPlayFailed:" + adError.getFullErrorInfo());
                if (showListener != null) {
                    showListener.onShowFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
                }
                tracker.show(false).submit();
                GameSDKUtils.LOG.d("TopOn Reward AD onShowFailed. code = " + adError.getCode() + " message = " + adError.getDesc());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                // Dropping the ad makes showAd treat it as not ready until the reload it starts
                // here finishes, unless a load is already in progress.
                rewardVideoAd = null;
                tracker.close().submit();
                reloadIfNotReady(TopOnRewardedAd.this, adLoadListener);
                if (showListener != null) {
                    showListener.onClose();
                }

                GameSDKUtils.LOG.d("TopOn Reward AD onClose.");
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                tracker.click().submit();
                if (showListener != null) {
                    showListener.onClick();
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                if (DEBUG) {
                    Log.v(TAG, "onUserEarnedReward()-> ");
                }
                if (showListener != null) {
                    // Always grants the default reward item, whatever the SDK's ad info holds.
                    showListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
                }
                tracker.getReward().submit();

                GameSDKUtils.LOG.d("TopOn Reward AD onUserEarnedReward. info = " + entity.toString());
            }
        };

        // A new SDK ad object is made on each load and replaces the previous one.
        rewardVideoAd = new ATRewardVideoAd(activity, unitId);
        rewardVideoAd.setAdListener(atRewardVideoListener);
        rewardVideoAd.load();

        GameSDKUtils.LOG.d("TopOn Reward AD begin load.");
    }

    private void loadIfNotReady(GameAdLoadListener listener) {
        if (isLoading()) {
            return;
        }

        loadRewardedAd(listener);
    }

    /**
     * Same guard as loadIfNotReady. It is static so that the close callback can call it on this
     * instance.
     */
    private static void reloadIfNotReady(TopOnRewardedAd provider, GameAdLoadListener listener) {
        if (provider.isLoading()) {
            return;
        }

        provider.loadRewardedAd(listener);
    }

    @Override
    public void load(GameAdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;

        // A missing unit id fails at once with code -1 and starts no load.
        if (unitId == null || unitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("TopOn Reward AD Unit Id is not Set!");
            adLoadListener.onAdFailedToLoad(-1, "TopOn Reward AD Unit Id is not Set!");
            return;
        }

        if (!isLoading()) {
            loadRewardedAd(adLoadListener);
        }

    }

    private void showAd(boolean whenLoaded, GameAdRewardShowListener showListener) {
        GameSDKUtils.LOG.d("TopOn Reward AD begin show");
        // Keeps an earlier pending request alive. Only a when-loaded call can start a new one.
        boolean currentRequest = this.showRequested || whenLoaded;

        // A ready ad shows on the activity right away and clears any pending request.
        if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
            if (this.activity != null) {
                showRequested = false;
                rewardVideoAd.show(activity);
            } else {
                if (showListener != null) {
                    showListener.onShowFailed(-1, "activity is null or destroyed");
                }

                GameSDKUtils.LOG.d("TopOn Reward AD onShowFailed. code = " + -1 + " message = activity is null or destroyed");
            }
            return;
        }

        // Not ready: the pending flag is recorded, the caller gets -3, and after cancelLoad a new
        // load starts unless the base loader still reports loading.
        this.showRequested = currentRequest;
        if (showListener != null) {
            showListener.onShowFailed(-3, "not ready");
        }

        GameSDKUtils.LOG.d("TopOn Reward AD onShowFailed. code = " + -3 + " message = not ready");

        cancelLoad();
        loadIfNotReady(adLoadListener);
    }

    @Override
    public void show(GameAdRewardShowListener showListener) {
        // Unlike showWhenLoaded, this does not check unitId or track a userShow, and it never
        // starts a new pending request.
        this.showListener = showListener;
        showOnMainThread(false, showListener);
    }

    /**
     * Reports a show request and shows, or keeps the show pending until the next load. It returns
     * early when no unit id is set, because tracker is null then.
     */
    @Override
    public void showWhenLoaded(GameAdRewardShowListener showListener) {
        if (TextUtils.isEmpty(unitId)) {
            return;
        }

        tracker.userShow().submit();

        this.showListener = showListener;
        showOnMainThread(true, showListener);
    }

    private void showOnMainThread(final boolean whenLoaded, final GameAdRewardShowListener listener) {

        // Calls from the main thread run directly. Other threads post to the main-thread handler,
        // so showAd always runs there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showAd(whenLoaded, listener);
        } else {
            AdInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAd(whenLoaded, listener);
                }
            });
        }
    }
}
