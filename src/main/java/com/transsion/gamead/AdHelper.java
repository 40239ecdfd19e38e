/*
 * Static entry points the game calls for each ad format: app open, interstitial, banner, float,
 * reward and native. Each method wraps its work in a GameAdManager.InstanceReceiver passed to
 * GameAdManager.requestInstance, so the manager call happens only inside onInstance, using
 * arguments captured as final locals. Most methods forward straight to the matching manager
 * method. App open and native instead check AdInitializer's totalSwitch and hand a load task to
 * SingleThreadPoolUtil. enableAppOpen, showAppOpen and loadNative call AdInitializer.get, which
 * throws a NullPointerException until AdInitializer.init has run.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.view.ViewGroup;

import com.transsion.gamecore.util.SingleThreadPoolUtil;

/**
 * 对外广告接口
 */
public final class AdHelper {

    /**
     * app open, 默认是开启状态
     */
    public static void enableAppOpen(boolean enable) {
        // Writes the shared flag on the AdInitializer singleton. The flag starts true, so app open
        // stays enabled unless it is turned off here.
        AdInitializer.get().appOpenEnabled = enable;
    }

    /**
     * 加载开屏广告
     */
    public static void showAppOpen(final int timeout, final GameAdLoadListener callback) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                // With the total switch off (Builder.setTotalSwitch(false)), nothing is registered
                // or loaded, and this method never invokes the callback.
                if (AdInitializer.get().totalSwitch) {
                    // 由生命周期回调记录当前的 Activity，供展示任务使用
                    Activity[] activities = new Activity[1];
                    // Each call registers a fresh callbacks object on the Application, tied to its
                    // own one-element array. That array is the only link between these callbacks
                    // and the load task below.
                    AdInitializer.get().application.registerActivityLifecycleCallbacks(
                            new AppOpenActivityCallbacks(manager, activities));
                    // The load runs on the single-thread pool, not the caller's thread. The task
                    // gets the same manager, array, timeout and callback.
                    SingleThreadPoolUtil.execute(new AppOpenLoadTask(manager, activities, timeout, callback));
                }
            }
        });
    }

    /**
     * 加载插页广告
     */
    public static void loadInterstitial(final Activity activity, final GameAdLoadListener callback) {
        // Unlike app open and native, this forwards directly without reading totalSwitch.
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                manager.loadInterstitial(activity, callback);
            }
        });
    }

    /**
     * 展示插页广告
     */
    public static void showInterstitial(final Activity activity, final GameAdShowListener callback) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                manager.showInterstitial(activity, callback);
            }
        });
    }

    /**
     * 展示插页广告，如果当前对象没有实例化会先实例化然后在展示
     */
    public static void showInterstitialWhenLoaded(final Activity activity, final GameAdShowListener callback) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                // The WhenLoaded variant goes to its own manager method; load and show are not
                // combined here.
                manager.showInterstitialWhenLoaded(activity, callback);
            }
        });
    }

    /**
     * 加载BANNER广告,并展示
     */
    public static void showBanner(final Activity activity, final ViewGroup.LayoutParams lp, final GameAdBannerListener callback) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                manager.showBanner(activity, lp, callback);
            }
        });
    }

    /**
     * 关闭Banner
     */
    public static void closeBanner(final Activity activity) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                manager.closeBanner(activity);
            }
        });
    }

    /**
     * 加载小窗
     */
    public static void loadFloat(final Activity activity, final GameAdLoadListener callback) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                // Passes null for the layout argument that showFloat and showFloatWhenLoaded
                // supply.
                manager.loadFloatAd(activity, null, callback);
            }
        });
    }

    /**
     * Forwards the activity, layout params and listener to manager.showFloat. showFloatWhenLoaded
     * is the variant routed to a separate manager method.
     */
    public static void showFloat(final Activity activity, final ViewGroup.LayoutParams lp, final GameAdShowListener callback) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                manager.showFloat(activity, lp, callback);
            }
        });
    }

    /**
     * 加载完成后展示小窗
     */
    public static void showFloatWhenLoaded(final Activity activity, final ViewGroup.LayoutParams lp, final GameAdShowListener callback) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                manager.showFloatWhenLoaded(activity, lp, callback);
            }
        });
    }

    /**
     * 关闭小窗
     */
    public static void closeFloat(final Activity activity) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                manager.closeFloat(activity);
            }
        });
    }

    /**
     * 加载激励广告
     */
    public static void loadReward(final Activity activity, final GameAdLoadListener callback) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                manager.loadRewardAd(activity, callback);
            }
        });
    }

    /**
     * 展示激励广告
     */
    public static void showReward(final Activity activity, final GameAdRewardShowListener callback) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                manager.showRewardAd(activity, callback);
            }
        });
    }

    /**
     * 展示激励广告，如果当前对象没有实例化会先实例化然后在展示
     */
    public static void showRewardWhenLoaded(final Activity activity, final GameAdRewardShowListener callback) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                manager.showRewardWhenLoaded(activity, callback);
            }
        });
    }

    /**
     * 加载原生广告
     */
    public static void loadNative(final GameAdLoadListener callback) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                // Same switch gate as app open. When it is off, the listener is not called from
                // here.
                if (AdInitializer.get().totalSwitch) {
                    // The native load task runs on the single-thread pool like the app open task.
                    // The value returned by submit is not kept.
                    SingleThreadPoolUtil.submit(new NativeLoadTask(manager, callback));
                }
            }
        });
    }

    /**
     * 展示原生广告
     */
    public static void showNative(final GameNativeAdView nativeAdView, final GameNativeAdViewBinder adViewBinder, final GameAdShowListener callback) {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                // Native display takes the view and binder directly; no Activity is passed.
                manager.showNativeAd(nativeAdView, adViewBinder, callback);
            }
        });
    }

    /**
     * 关闭原生广告
     */
    public static void closeNative() {
        GameAdManager.requestInstance(new GameAdManager.InstanceReceiver() {
            @Override
            public void onInstance(GameAdManager manager) {
                // Takes no Activity, unlike closeBanner and closeFloat.
                manager.closeNative();
            }
        });
    }
}
