/*
 * Lazily creates and caches ad controllers, choosing the AdMob class when
 * AdConfigManager.getAdSource() is 2 and the TopOn class when it is 3. App open, native, reward
 * and interstitial are single static instances, built with double-checked locking over volatile
 * fields. Each of these has its own lock object, and for any other source they stay null. Banner
 * and float controllers are kept per Activity in ActivityLifecycleObserver's state. The float
 * controller is built without a source check.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamead.impl.AppOpenAdLoader;
import com.transsion.gamead.impl.BannerAdController;
import com.transsion.gamead.impl.FullScreenAdController;
import com.transsion.gamead.impl.NativeAdController;
import com.transsion.gamead.impl.RewardAdController;
import com.transsion.gamead.impl.admob.AdmobAppOpenAd;
import com.transsion.gamead.impl.admob.AdmobBannerAd;
import com.transsion.gamead.impl.admob.AdmobInterstitialAd;
import com.transsion.gamead.impl.admob.AdmobNativeAd;
import com.transsion.gamead.impl.admob.AdmobRewardAd;
import com.transsion.gamead.impl.floatad.FloatAdController;
import com.transsion.gamead.impl.topon.TopOnAppOpenAd;
import com.transsion.gamead.impl.topon.BannerAd;
import com.transsion.gamead.impl.topon.TopOnInterstitialAd;
import com.transsion.gamead.impl.topon.TopOnNativeAd;
import com.transsion.gamead.impl.topon.TopOnRewardedAd;
import com.transsion.gamead.statistics.track.FloatAdTracker;
import com.transsion.gamecore.track.TrackerHelper;

public class AdProviders {

    /**
     * Volatile so that an instance assigned inside a lock is seen fully built by threads that read
     * it without the lock.
     */
    static volatile FullScreenAdController interstitialImpl;
    static volatile RewardAdController rewardImpl;
    static volatile AppOpenAdLoader appOpenImpl;
    static volatile NativeAdController nativeImpl;
    /**
     * One lock per ad type, so creating one kind of controller never waits on another.
     */
    private static final Object interstitialLock = new Object();
    private static final Object rewardLock = new Object();
    private static final Object appOpenLock = new Object();
    private static final Object nativeLock = new Object();
    private static final Object bannerLock = new Object();
    private static final Object floatLock = new Object();

    public static AppOpenAdLoader getAppOpenProvider() {
        // Logs on every call, including calls that return the cached instance.
        Log.d("GameSDK", "getAppOpen");
        if (appOpenImpl == null) {
            synchronized (appOpenLock) {
                // Rechecked inside the lock. The source is read only at creation, so a later
                // change of source does not replace an existing instance.
                if (appOpenImpl == null && AdConfigManager.getAdSource() == 2) {
                    appOpenImpl = new AdmobAppOpenAd();
                } else if (appOpenImpl == null && AdConfigManager.getAdSource() == 3) {
                    appOpenImpl = new TopOnAppOpenAd();
                }
            }
        }
        return appOpenImpl;
    }

    public static NativeAdController getNativeProvider() {
        if (nativeImpl == null) {
            synchronized (nativeLock) {
                if (nativeImpl == null && AdConfigManager.getAdSource() == 2) {
                    nativeImpl = new AdmobNativeAd();
                } else if (nativeImpl == null && AdConfigManager.getAdSource() == 3) {
                    nativeImpl = new TopOnNativeAd();
                }
            }
        }
        return nativeImpl;
    }

    /**
     * The Activity is used only for the first build. Later calls return the cached instance,
     * whatever Activity they pass.
     */
    public static RewardAdController getRewardProvider(Activity activity) {
        if (rewardImpl == null) {
            synchronized (rewardLock) {
                if (rewardImpl == null && AdConfigManager.getAdSource() == 2) {
                    rewardImpl = new AdmobRewardAd.Builder(activity).build();
                } else if (rewardImpl == null && AdConfigManager.getAdSource() == 3) {
                    rewardImpl = new TopOnRewardedAd.RewardedAdBuilder(activity).build();
                }
            }
        }
        return rewardImpl;
    }

    public static BannerAdController getBannerProvider(Activity activity, ViewGroup.LayoutParams layoutParams) {
        // The cached provider belongs to this Activity's state, but bannerLock is shared by all
        // Activities.
        ActivityLifecycleObserver.ObserverState state = ActivityLifecycleObserver.getState(activity);
        BannerAdController bannerProvider = state.bannerProvider;
        if (bannerProvider == null) {
            synchronized (bannerLock) {
                bannerProvider = state.bannerProvider;
                if (bannerProvider == null) {
                    if (AdConfigManager.getAdSource() == 2) {
                        bannerProvider = new AdmobBannerAd.BannerBuilder(activity, layoutParams).build();
                    } else if (AdConfigManager.getAdSource() == 3) {
                        bannerProvider = new BannerAd.Builder(activity, layoutParams).build();
                    }
                    // Stored even when null (a source other than 2 or 3), so the next call tries
                    // again.
                    state.bannerProvider = bannerProvider;
                }
            }
        }
        return bannerProvider;
    }

    public static FloatAdController getFloatProvider(Activity activity, ViewGroup.LayoutParams layoutParams) {
        ActivityLifecycleObserver.ObserverState state = ActivityLifecycleObserver.getState(activity);
        FloatAdController floatProvider = state.floatProvider;
        if (floatProvider == null) {
            synchronized (floatLock) {
                floatProvider = state.floatProvider;
                if (floatProvider == null) {
                    floatProvider = new FloatAdController(activity, layoutParams,
                            TrackerHelper.getTracker(FloatAdTracker.class));
                    // Cached only when the controller ended up holding an Activity. Otherwise it
                    // is returned uncached, and the next call builds a new one.
                    if (floatProvider.activity != null) {
                        state.floatProvider = floatProvider;
                    }
                }
            }
        } else {
            // A cached controller is reused and re-attached with the layout params from this call.
            floatProvider.attachContainer(layoutParams);
        }
        return floatProvider;
    }

    /**
     * Like the reward provider, this one is built from the first Activity passed and then
     * shared.
     */
    public static FullScreenAdController getInterstitialProvider(Activity activity) {
        // Same double-checked pattern: the first caller's Activity builds the shared controller,
        // and the source decides between the AdMob and TopOn classes.
        if (interstitialImpl == null) {
            synchronized (interstitialLock) {
                if (interstitialImpl == null && AdConfigManager.getAdSource() == 2) {
                    interstitialImpl = new AdmobInterstitialAd.InterstitialBuilder(activity).create();
                } else if (interstitialImpl == null && AdConfigManager.getAdSource() == 3) {
                    interstitialImpl = new TopOnInterstitialAd.Builder(activity).build();
                }
            }
        }
        return interstitialImpl;
    }

}
