/*
 * Loads and shows an AdMob rewarded ad for the configured reward unit id. load() or a reload
 * starts RewardedAd.load with fresh callbacks; onAdLoaded keeps the ad in rewardedAd and, if a
 * show was left pending, shows it at once. show() and showWhenLoaded() move to the main thread,
 * then either show a ready ad or report -3 and restart loading; only showWhenLoaded can leave the
 * request pending for the next load. After the ad is dismissed the field is cleared and a new ad
 * is requested.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.impl.BaseAdLoader;
import com.transsion.gamead.impl.RewardAdController;
import com.transsion.gamead.statistics.track.RewardAdTracker;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Rewarded ad backed by the AdMob RewardedAd API; the AdMob twin of TopOnRewardedAd.
 */
public class AdmobRewardAd extends BaseAdLoader implements RewardAdController {
    private static final String TAG = "GameRewardedAd";
    /**
     * Evaluated once when the class is initialized, by reading AdInitializer.get(); later changes
     * to debuggable are not seen.
     */
    static final boolean DEBUG = AdInitializer.get().debuggable || Log.isLoggable(TAG, Log.VERBOSE);
    /**
     * The loaded ad; null until a load succeeds and again once the shown ad is dismissed.
     */
    private RewardedAd rewardedAd;
    /**
     * Written from the load callback and from showAd; volatile so that each thread reads the
     * latest value.
     */
    private volatile boolean showRequested;

    /**
     * The listener of the latest show call; every full-screen and reward callback reads this
     * field, not the one passed in.
     */
    private GameAdRewardShowListener showListener;

    /**
     * Stays null when the activity was null or destroyed at build time or no unit id is
     * configured.
     */
    private String unitId;

    private RewardAdTracker tracker;

    @Override
    protected void loadAd() {
        // Uses the stored listener, so this path reports to whichever listener load() set last.
        loadRewardedAd(adLoadListener);
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AdmobRewardAd build() {
            // The only way to construct the ad, since the constructor is private.
            return new AdmobRewardAd(this);
        }
    }

    final Activity activity;

    private AdmobRewardAd(Builder builder) {
        super(TAG);
        this.activity = builder.activity;
        // Leaves unitId and tracker null: load() then reports -1, show() reports -3, and
        // showWhenLoaded() returns at once.
        if (activity == null || activity.isDestroyed()) {
            this.rewardedAd = null;
            return;
        }

        String unitId = GameAdUtils.getRewardUnitId();
        if (unitId != null && unitId.trim().length() != 0) {
            this.unitId = unitId;
            tracker = new RewardAdTracker(unitId);
        }
    }

    private void loadRewardedAd(GameAdLoadListener listener) {
        // Returns without calling setLoading or any listener, so a reload without a unit id is
        // silent.
        if (TextUtils.isEmpty(unitId)) {
            Log.e("GameSDK", "Admob reward ad unit id is null");
            return;
        }
        setLoading();

        final GameAdLoadListener adLoadListener = listener;
        // Each load gets its own callbacks, bound to this load's listener for the reload after
        // close.
        final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (showListener != null) {
                    showListener.onShow();
                }
                GameSDKUtils.LOG.d("Admob Reward AD onShow.");
                // tracker is non-null here, because these callbacks are only built after the unit
                // id check above.
                tracker.show(true).submit();
            }

            @Override
            public void onAdImpression() {
                if (showListener != null) {
                    showListener.onAdImpression();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e(TAG, "onAdFailedToShowFullScreenContent:" + adError.toString());
                if (showListener != null) {
                    showListener.onShowFailed(adError.getCode(), adError.getMessage());
                }
                tracker.show(false).submit();
                GameSDKUtils.LOG.d("Admob Reward AD onShowFailed. code = " + adError.getCode() + " message = " + adError.getMessage());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared first, so a show that runs during the reload sees no ad and reports -3
                // instead of using the dismissed one.
                rewardedAd = null;
                tracker.close().submit();
                // The reload starts before onClose, so a game that shows again from onClose meets
                // a load already in progress.
                loadIfNotReady(adLoadListener);
                if (showListener != null) {
                    showListener.onClose();
                }

                GameSDKUtils.LOG.d("Admob Reward AD onClose.");
            }

            @Override
            public void onAdClicked() {
                tracker.click().submit();
                if (showListener != null) {
                    showListener.onClick();
                }
            }
        };

        RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                if (DEBUG) {
                    Log.v(TAG, "Admob onRewardedAdLoaded()->  " +
                            "thread = " + Thread.currentThread().getName() +
                            " , user want show = " + showRequested
                    );
                }
                GameSDKUtils.LOG.d("Admob Reward AD onAdLoaded.");
                // Stored before the pending-show check, because showAd reads rewardedAd.
                rewardedAd = ad;
                ad.setFullScreenContentCallback(fullScreenCallback);
                // Example: showWhenLoaded finds no ad, sets showRequested, and the listener gets
                // onShowFailed(-3); when this load arrives the flag is cleared and showWhenLoaded
                // runs again, counting a second userShow and showing the ad.
                if (showRequested) {
                    showRequested = false;
                    showWhenLoaded(showListener);
                }
                tracker.load(true).submit();
                // Called after any pending show has started.
                notifyAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                GameSDKUtils.LOG.d("Admob Reward AD onAdFailedToLoad. reason = " + loadAdError.toString());
                // A failed load drops the pending request, so the next successful load does not
                // show on its own.
                showRequested = false;
                tracker.load(false).submit();
                onLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
            }
        };

        // Loads with the Activity given to the Builder, not with the application context.
        RewardedAd.load(activity, unitId, new AdRequest.Builder().build(), loadCallback);

        GameSDKUtils.LOG.d("Admob Reward AD begin load.");
    }

    private void loadIfNotReady(GameAdLoadListener listener) {
        // A running load is left alone; its callbacks keep the listener they were built with.
        if (isLoading()) {
            return;
        }

        loadRewardedAd(listener);
    }

    @Override
    public void load(GameAdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;

        if (unitId == null || unitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("Admob Reward AD Unit Id is not Set!");
            // Reported synchronously to the caller; no load starts.
            adLoadListener.onAdFailedToLoad(-1, "Admob Reward AD Unit Id is not Set!");
            return;
        }

        if (!isLoading()) {
            loadRewardedAd(adLoadListener);
        }

    }

    private void showAd(boolean whenLoaded, GameAdRewardShowListener showListener) {
        GameSDKUtils.LOG.d("Admob Reward AD begin show");
        // Keeps an earlier pending request alive. Only a when-loaded call can start a new one.
        boolean currentRequest = this.showRequested || whenLoaded;

        if (rewardedAd != null) {
            if (this.activity != null) {
                // Cleared before showing, so onAdLoaded does not serve the same request a second
                // time.
                showRequested = false;
                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        if (DEBUG) {
                            Log.v(TAG, "onUserEarnedReward()-> ");
                        }
                        // The listener of the latest show call hears the reward.
                        if (AdmobRewardAd.this.showListener != null) {
                            // Every grant is reported as DEFAULT_REWARD; AdMob's own amount and
                            // type reach only the log.
                            AdmobRewardAd.this.showListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
                        }
                        tracker.getReward().submit();

                        GameSDKUtils.LOG.d("Admob Reward AD onUserEarnedReward. amount = " + rewardItem.getAmount() + " type = " + rewardItem.getType());
                    }
                });
            } else {
                if (showListener != null) {
                    showListener.onShowFailed(-1, "activity is null or destroyed");
                }

                GameSDKUtils.LOG.d("Admob Reward AD onShowFailed. code = " + -1 + " message = activity is null or destroyed");
            }
            return;
        }

        // Example: show() with no pending request leaves the flag false, showWhenLoaded() sets it
        // true, and show() after a pending showWhenLoaded keeps it true.
        this.showRequested = currentRequest;
        if (showListener != null) {
            showListener.onShowFailed(-3, "not ready");
        }

        GameSDKUtils.LOG.d("Admob Reward AD onShowFailed. code = " + -3 + " message = not ready");

        // Restarts loading so that a pending request is served by the next onAdLoaded.
        cancelLoad();
        // Uses the listener stored by load(), which stays null if load() was never called.
        loadIfNotReady(adLoadListener);
    }

    @Override
    public void show(GameAdRewardShowListener showListener) {
        // Unlike showWhenLoaded, show() does not submit userShow.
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

        // Runs inline on the main thread; from any other thread the show happens later, after this
        // call returns.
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
