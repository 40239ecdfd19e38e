/*
 * Places an adaptive anchored AdMob banner inside a container view of the host activity and
 * forwards its events to a GameAdBannerListener and a BannerTrack. BannerBuilder finds or creates
 * the container, and the private constructor decides once whether the banner can run, storing an
 * error code instead of a listener and container when it can't. show records the listener and
 * calls showBanner, which replaces any old banner view and either sets up the new one at once or
 * waits for the container to be measured. setupAdView then sizes, adds and loads it. The state
 * field keeps a second show from starting while a banner is up, and close resets it.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.R;
import com.transsion.gamead.impl.BannerAdController;
import com.transsion.gamead.impl.BaseAdLoader;
import com.transsion.gamead.statistics.track.BannerTrack;
import com.transsion.gamecore.util.GameSDKUtils;

public class AdmobBannerAd extends BaseAdLoader implements BannerAdController {
    /**
     * Read once when the class loads, from the log level set for the GameBannerAd tag.
     */
    static final boolean debugEnabled = Log.isLoggable("GameBannerAd", Log.VERBOSE);
    /**
     * With a null or blank id, show reports -1 directly. The constructor also stores -2 for that
     * case, which reaches the listener only through loadAd and showBanner.
     */
    private final String placeId = GameAdUtils.getBannerUnitId();

    private final ViewGroup container;
    private final AdmobBannerListener adListener;
    /**
     * Non-null when construction failed. Then container and adListener are null, close returns at
     * once and showBanner only reports this code and message.
     */
    private final Integer errorCode;
    private String errorMessage;
    private AdView adView;
    private BannerTrack tracker = new BannerTrack(placeId);
    private GameAdBannerListener bannerListener;
    private int state = 0; //0:NONE,1:Show,2:Load requested

    private AdmobBannerAd(BannerBuilder builder) {
        super("GameBannerAd");
        ViewGroup con = builder.container;
        Activity activity = builder.activity;
        Integer code = null;
        String msg = "";
        // The unit id is checked first, so a missing id gives -2 even when the activity is also
        // missing or destroyed.
        if (placeId == null || placeId.trim().length() == 0) {
            code = -2;
            msg = "no place id.";
        } else if (con == null || activity == null || activity.isDestroyed()) {
            code = -1;
            msg = "activity is null or destroyed";
        }

        if (code != null) {
            this.adListener = null;
            this.errorCode = code;
            this.errorMessage = msg;
            this.container = null;
        } else {
            this.adListener = new AdmobBannerListener(this, tracker);
            this.container = con;
            this.errorCode = null;
        }
    }

    @Override
    public void show(GameAdBannerListener l) {
        this.bannerListener = l;
        this.adLoadListener = l;
        // The user-show event is tracked only when an id exists. Without one, l is called directly
        // with -1 and no null check.
        if (placeId != null && placeId.trim().length() != 0) {
            tracker.userShow().submit();
            showBanner(bannerListener);
        } else {
            GameSDKUtils.LOG.e("Admob Banner AD Unit Id is not Set!");
            adLoadListener.onAdFailedToLoad(-1, "Admob Banner AD Unit Id is not Set!");
        }
    }

    @Override
    public void close() {
        // A banner that failed construction has no container and never created a view, so there is
        // nothing to remove.
        if (errorCode != null) {
            return;
        }
        AdView view = adView;
        if (view == null) {
            return;
        }
        // Clearing state and adView before removing the view makes a setup still waiting for this
        // view drop itself, and lets the next show start again.
        state = 0;
        adView = null;
        container.removeView(view);
        view.setId(0);
        view.setAdListener(null);
        view.destroy();
    }

    @Override
    protected void loadAd() {
        // A reload from the base class takes the same path as show, using the stored load
        // listener. show sets that listener to the banner listener, which is what makes the cast
        // hold.
        showBanner((GameAdBannerListener)this.adLoadListener );
    }

    private void showBanner(GameAdBannerListener listener) {
        // show stays false on error and whenever state is 1 or 2, so a repeated show while a
        // banner is being set up or loaded does nothing and reports nothing.
        boolean show = false;
        if (errorCode != null) {
            if (listener != null) {
                listener.onAdFailedToLoad(errorCode, errorMessage);
            }
        } else if (state == 0) {
            show = true;
        }
        if( ! show) {
            return;
        }

        GameSDKUtils.LOG.d("Banner AD begin show");

        // Set before a setup that may be deferred; setupAdView continues only while the state is
        // still 1.
        state = 1;
        ViewGroup view = container;
        AdView banner = null;
        // A banner with this id left in the container, for example by an earlier instance, is
        // detached and destroyed first, so the container holds only one banner view.
        View oldView = view.findViewById(R.id.banner_ad);
        if(oldView instanceof AdView) {
            banner = (AdView) oldView;
            view.removeView(banner);
            banner.setId(0);
            banner.setAdListener(null);
            banner.destroy();
        }

        Application context = AdInitializer.get().application;
        // The view is built on the Application context, not the activity.
        banner = new AdView(context);
        banner.setId(R.id.banner_ad);
        banner.setAdUnitId(placeId);
        banner.setAdListener(adListener);
        if (debugEnabled) {
            Log.v("GameBannerAd", "createAdView()-> adUnitId = " + placeId);
        }
        this.adView = banner;
        // The width is in pixels and is 0 until the container has been through a layout pass. In
        // that case setup waits for the pre-draw listener.
        int size = view.getMeasuredWidth();
        if (size > 0) {
            setupAdView(banner, view, size);
        } else {
            // Wait until the container has been measured
            view.getViewTreeObserver().addOnPreDrawListener(new BannerPreDrawListener(this, view, banner));
        }
    }
    final void setupAdView(AdView ad, ViewGroup container, int width) {
        // If close reset the state or replaced the view while setup was deferred, this setup
        // is dropped.
        if (state != 1 || ad != adView) {
            if (debugEnabled) {
                Log.v("GameBannerAd", "setupAdView()-> adSetupState = " + state + " ad may be has closed");
            }
            return;
        }


        WindowManager wm = (WindowManager) AdInitializer.get().application.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Converts pixel width to density-independent width for the adaptive size. For example,
        // 1080 px at density 3.0 gives 360, and the cast drops any fraction, so 1000 px at 3.0
        // gives 333.
        int formatSize = (int)(width/outMetrics.density);
        if (debugEnabled) {
            Log.v("GameBannerAd", "setupAdView()-> size = " + width + " , formatSize = " + formatSize);
        }
        ad.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(container.getContext(), formatSize));

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ad.setLayoutParams(lp);
        container.addView(ad);

        AdRequest req = new AdRequest.Builder().build();
        if (debugEnabled) {
            Log.v("GameBannerAd", "setupAdView()-> isTestDevice = " + req.isTestDevice(AdInitializer.get().application));
        }
        ad.loadAd(req);
        // State 2 means the load was requested. Only close returns the state to 0, so later shows
        // are ignored until then.
        state = 2;
    }

    /**
     * The container is added over the activity's content with the caller's params and tagged with
     * the id that BannerBuilder searches for, so later builders on the same activity reuse it.
     */
    static ViewGroup createContainer(Activity activity, ViewGroup.LayoutParams params) {
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.banner_ad_container);
        activity.addContentView(container, params);
        return container;
    }
    public static class BannerBuilder {
        private final Activity activity;
        private final ViewGroup container;

        public BannerBuilder(Activity activity, ViewGroup.LayoutParams params) {
            this.activity = activity;
            ViewGroup container = null;
            if (activity != null) {
                // Reuses an existing container with this id. A new one is created only when none
                // exists and params are given. If the id belongs to a non-ViewGroup, container
                // stays null and build yields error -1.
                View view = activity.findViewById(R.id.banner_ad_container);
                if (view instanceof ViewGroup) {
                    container = (ViewGroup) view;
                } else if(view == null && params != null) {
                    container = createContainer(activity, params);
                }
            }

            this.container = container;
        }

        public AdmobBannerAd build() {
            return new AdmobBannerAd(this);
        }
    }

    private static class AdmobBannerListener extends AdListener {
        /**
         * Makes the tracker record only the first impression seen by this listener, while
         * bannerListener hears every impression. The listener lives as long as the banner object,
         * so this covers reloads too.
         */
        boolean impressionReported = false;
        AdmobBannerAd banner;
        BannerTrack tracker;

        private AdmobBannerListener(AdmobBannerAd banner, BannerTrack tracker) {
            this.banner = banner;
            this.tracker = tracker;
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            tracker.click().submit();
        }

        @Override
        public void onAdClosed() {
            GameSDKUtils.LOG.d("Banner AD onAdClosed");
            tracker.close().submit();
            if (banner.bannerListener != null) {
                banner.bannerListener.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            GameSDKUtils.LOG.d("Banner AD onAdFailedToLoad-> reason = " +  loadAdError.toString());
            tracker.load(false).submit();
            // Failures go to the base class's onLoadFailed and successes to notifyAdLoaded, not
            // straight to bannerListener.
            banner.onLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
        }

        @Override
        public void onAdImpression() {
            GameSDKUtils.LOG.d("Banner AD onAdImpression");
            if ( !impressionReported) {
                impressionReported = true;
                tracker.show(true).submit();
            }
            if (banner.bannerListener != null) {
                banner.bannerListener.onAdImpression();
            }
        }

        @Override
        public void onAdLoaded() {
            GameSDKUtils.LOG.d("Banner AD onAdLoaded");
            tracker.load(true).submit();
            banner.notifyAdLoaded();
        }

        @Override
        public void onAdOpened() {
            GameSDKUtils.LOG.d("Banner AD onAdOpened");
            if (banner.bannerListener != null) {
                banner.bannerListener.onAdOpened();
            }
        }
    }
}
