/*
 * Routes game ad requests for interstitial, banner, float, reward and native ads to the providers
 * from AdProviders, each gated by AdInitializer's totalSwitch. Loads for interstitial, float and
 * reward go to the SingleThreadPoolUtil worker. Banner show and close, float show and close, and
 * native refresh run on the main thread, and are posted to mainThreadHandler when called from
 * another thread. Interstitial and reward shows run on the caller's thread. When the switch is
 * off, the private check helpers report code -4 "switch disabled" to any given listeners and the
 * request is dropped. One shared instance is created lazily and handed out through the
 * InstanceReceiver callback.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.transsion.gamead.impl.floatad.FloatAdController;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

public final class GameAdManager {

    /**
     * Shared instance, created on first use by requestInstance or showNativeAd; volatile so a
     * write on one thread is visible to reads on others.
     */
    private static volatile GameAdManager instance;

    private GameAdManager() {

    }

    /**
     * Compares the current thread with the main looper's thread; the banner, float and native
     * paths use this to decide between running inline and posting to the main handler.
     */
    private static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * The receiver is called synchronously on the caller's thread, after the instance is created
     * if it was missing.
     */
    static void requestInstance(InstanceReceiver receiver) {
        if(instance == null){
            instance = new GameAdManager();
        }
        receiver.onInstance(instance);
    }

    /**
     * The switch is checked on the caller's thread. The interstitial load itself runs off it,
     * through SingleThreadPoolUtil.
     */
    void loadInterstitial(final Activity activity, final GameAdLoadListener listener) {
        if (isAdDisabled(listener, null)) {
            return;
        }
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                AdProviders.getInterstitialProvider(activity).load(listener);
            }
        });
    }

    void showInterstitial(final Activity activity, final GameAdShowListener listener) {
        if (isAdDisabled(null, listener)) {
            return;
        }
        // Unlike banner and float, the show runs on whatever thread called this, with no post to
        // the main handler.
        AdProviders.getInterstitialProvider(activity).show(listener);
    }

    void showInterstitialWhenLoaded(final Activity activity, final GameAdShowListener listener) {
        if (isAdDisabled(null, listener)) {
            return;
        }
        AdProviders.getInterstitialProvider(activity).showWhenLoaded(listener);
    }

    void showBanner(final Activity activity, final ViewGroup.LayoutParams params,
                    final GameAdBannerListener listener) {

        //必须在主线程调用
        if(isMainThread()){
            // This check runs on the main thread in both branches, so a failure callback to the
            // banner listener always arrives there.
            if(isBannerDisabled(listener)){
                return;
            }
            AdProviders.getBannerProvider(activity, params).show(listener);
        }else{
            // The switch is read when the posted task runs, not when it is posted, so a change
            // made in between takes effect.
            AdInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(isBannerDisabled(listener)){
                        return;
                    }
                    AdProviders.getBannerProvider(activity, params).show(listener);
                }
            });
        }

    }

    /**
     * 关闭Banner
     */
    void closeBanner(final Activity activity) {

        if(isMainThread()){
            // With no listener, a disabled switch only logs a warning and skips the close.
            if(isBannerDisabled(null)){
                return;
            }
            AdProviders.getBannerProvider(activity, null).close();
        }else{
            AdInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(isBannerDisabled(null)){
                        return;
                    }
                    AdProviders.getBannerProvider(activity, null).close();
                }
            });
        }

    }

    void loadFloatAd(final Activity activity, final ViewGroup.LayoutParams params,
                     final GameAdLoadListener listener) {
        if(isFloatDisabled(listener, null)){
            return;
        }

        // The load runs on the SingleThreadPoolUtil worker through FloatLoadTask; the switch was
        // already checked on the caller's thread.
        SingleThreadPoolUtil.execute(new FloatLoadTask(this, activity, null, listener));
    }

    void closeFloat(final Activity activity) {

        // Unlike closeBanner, the switch is checked on the caller's thread before any post, so the
        // posted close does not re-read it.
        if(isFloatDisabled(null, null)){
            return;
        }

        if (isMainThread()) {
            AdProviders.getFloatProvider(activity, null).close();
        } else {
            AdInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdProviders.getFloatProvider(activity, null).close();
                }
            });
        }
    }

    void showFloatWhenLoaded(final Activity activity, final ViewGroup.LayoutParams params,
                     final GameAdShowListener listener) {
        // false selects FloatAdController.showAd.
        showFloatInternal(activity, params, listener, false);
    }

    void showFloat(Activity activity, ViewGroup.LayoutParams params, GameAdShowListener listener){
        // true selects FloatAdController.showIfReady.
        showFloatInternal(activity, params, listener, true);
    }

    /**
     * Gated by the banner check, so a disabled switch logs the banner warning and returns;
     * otherwise the native provider's refresh is called on the main thread.
     */
    public void closeNative(){
        if(isMainThread()){
            if(isBannerDisabled(null)){
                return;
            }
            AdProviders.getNativeProvider().refresh();
        }else{
            AdInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(isBannerDisabled(null)){
                        return;
                    }
                    AdProviders.getNativeProvider().refresh();
                }
            });
        }
    }

    /**
     * Both branches do the same work, the switch check and then showIfReady when showOrNotify is
     * true or showAd when it is false; they differ only in running inline on the main thread or
     * through a post.
     */
    private void showFloatInternal(final Activity activity, final ViewGroup.LayoutParams params,
                                   final GameAdShowListener listener, final boolean showOrNotify) {

        if (isMainThread()) {

            if(isFloatDisabled(null, listener)){
                return;
            }

            FloatAdController floatProvider = AdProviders.getFloatProvider(activity, params);
            if (showOrNotify) {
                floatProvider.showIfReady(listener);
            } else {
                floatProvider.showAd(listener);
            }
        } else {
            AdInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {

                    if(isFloatDisabled(null, listener)){
                        return;
                    }

                    FloatAdController floatProvider = AdProviders.getFloatProvider(activity, params);
                    if (showOrNotify) {
                        floatProvider.showIfReady(listener);
                    } else {
                        floatProvider.showAd(listener);
                    }
                }
            });
        }
    }

    void loadRewardAd(final Activity activity, final GameAdLoadListener listener){

        if(isRewardDisabled(listener, null)){
            return;
        }

        //需要在分线程调用
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                AdProviders.getRewardProvider(activity).load(listener);
            }
        });

    }

    void showRewardWhenLoaded(final Activity activity, final GameAdRewardShowListener listener){

        if(isRewardDisabled(null, listener)){
            return;
        }
        // Like showRewardAd, this runs on the caller's thread; only the load is moved off it.
        AdProviders.getRewardProvider(activity).showWhenLoaded(listener);
    }

    void showRewardAd(Activity activity, GameAdRewardShowListener listener){

        if(isRewardDisabled(null, listener)){
            return;
        }
        AdProviders.getRewardProvider(activity).show(listener);
    }

    /**
     * When the switch is off this returns without calling the listener, unlike the other show
     * methods, which report -4.
     */
    public void showNativeAd(GameNativeAdView nativeAdView, GameNativeAdViewBinder nativeAdViewBinder, GameAdShowListener listener) {

        if (!AdInitializer.get().totalSwitch) {
            return;
        }
        // Sets the shared instance if requestInstance has not run yet.
        if(instance == null){
            instance = new GameAdManager();
        }
        AdProviders.getNativeProvider().show(nativeAdView, nativeAdViewBinder, listener);
    }

    /**
     * Returns false when the switch is on. When it is off with no listeners, it returns true
     * without logging or callbacks. Otherwise, the failure callbacks run on the main thread and it
     * returns true right away, even when the callbacks are still queued. For example, with the
     * switch off and a call from a worker thread with only a load listener, a task is posted, true
     * is returned, and onAdFailedToLoad(-4, "switch disabled") runs later on the main thread.
     */
    private static boolean isAdDisabled(final GameAdLoadListener loadListener, final GameAdShowListener showListener) {
        if (AdInitializer.get().totalSwitch) {
            return false;
        }

        if(loadListener == null && showListener == null){
            return true;
        }

        if(isMainThread()){
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-4, "switch disabled");
            }
            if (showListener != null) {
                showListener.onShowFailed(-4, "switch disabled");
            }
        }else{
            AdInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onAdFailedToLoad(-4, "switch disabled");
                    }
                    if (showListener != null) {
                        showListener.onShowFailed(-4, "switch disabled");
                    }
                }
            });
        }

        return true;
    }

    /**
     * The listener is called on the caller's thread. In showBanner that is always the main thread.
     */
    private static boolean isBannerDisabled(GameAdBannerListener listener){
        if (AdInitializer.get().totalSwitch) {
            return false;
        }
        GameSDKUtils.LOG.w("bannerDoUnavailableCallback()-> total switch is disabled");
        if(listener != null){
            listener.onAdFailedToLoad(-4, "switch disabled");
        }
        return true;
    }

    /**
     * Same pattern as isAdDisabled, except that it logs a warning before the listener check and
     * calls the show listener before the load listener.
     */
    private static boolean isFloatDisabled(final GameAdLoadListener loadListener, final GameAdShowListener showListener){
        if (AdInitializer.get().totalSwitch) {
            return false;
        }
        GameSDKUtils.LOG.w("gameFloatDoUnavailableCallback()-> total switch is disabled");
        if(showListener == null && loadListener == null){
            return true;
        }

        if(isMainThread()) {
            if (showListener != null) {
                showListener.onShowFailed(-4, "switch disabled");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-4, "switch disabled");
            }
        }else{
            AdInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (showListener != null) {
                        showListener.onShowFailed(-4, "switch disabled");
                    }
                    if (loadListener != null) {
                        loadListener.onAdFailedToLoad(-4, "switch disabled");
                    }
                }
            });
        }

        return true;
    }

    /**
     * Same pattern as isAdDisabled, using the reward show listener's onShowFailed for the show
     * side.
     */
    private static boolean isRewardDisabled(final GameAdLoadListener loadListener, final GameAdRewardShowListener rewardListener){
        if (AdInitializer.get().totalSwitch) {
            return false;
        }
        GameSDKUtils.LOG.w("gameRewardDoUnavailableCallback()-> total switch is disabled");

        if(loadListener == null && rewardListener == null){
            return true;
        }

        if(isMainThread()){
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-4, "switch disabled");
            }
            if (rewardListener != null) {
                rewardListener.onShowFailed(-4, "switch disabled");
            }
        }else {
            AdInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onAdFailedToLoad(-4, "switch disabled");
                    }
                    if (rewardListener != null) {
                        rewardListener.onShowFailed(-4, "switch disabled");
                    }
                }
            });
        }

        return true;
    }

    /**
     * Callback through which requestInstance hands over the shared manager, synchronously.
     */
    interface InstanceReceiver{
        void onInstance(GameAdManager instance);
    }

}
