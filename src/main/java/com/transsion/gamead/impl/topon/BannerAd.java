/*
 * Puts a single ATBannerView into a shared container view and reports its events to the caller.
 * The constructor checks the unit id and the activity once, and a failure is kept in errorCode and
 * errorMessage and reported on each later show. show and the base-class reload both go through
 * showBanner, which destroys any banner already in the container and builds a new one. That banner
 * is added and loaded only once the container has a positive width, either at once or through
 * BannerPreDrawListener. BannerListener sends SDK results to tracking, to the caller's listener
 * and to the base loader's notifyAdLoaded and onLoadFailed.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.R;
import com.transsion.gamead.impl.BannerAdController;
import com.transsion.gamead.impl.BaseAdLoader;
import com.transsion.gamead.statistics.track.BannerTrack;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner loader that places an ATBannerView in the banner_ad_container view. adState moves from
 * INITIALIZE to START_SHOW to SHOW_COMPLETED, and close moves it back to INITIALIZE.
 */
public class BannerAd extends BaseAdLoader implements BannerAdController {

    /**
     * Verbose logs appear only when the GameBannerAd tag is loggable at VERBOSE level.
     */
    static final boolean DEBUG = Log.isLoggable("GameBannerAd", Log.VERBOSE);
    private GameAdBannerListener adListener;
    private final BannerListener bannerListener;
    private final ViewGroup container;
    /**
     * Null means construction passed validation. When it is non-null, container and bannerListener
     * are null.
     */
    private final Integer errorCode;
    private String errorMessage;
    private int adState = STATE_INITIALIZE;
    private static final int STATE_INITIALIZE = 0;
    private static final int STATE_START_SHOW = 1;
    private static final int STATE_SHOW_COMPLETED = 2;
    private final String placementId;
    private ATBannerView adView;
    private BannerTrack track;

    private BannerAd(Builder builder) {
        super("GameBannerAd");
        placementId = GameAdUtils.getBannerUnitId();
        track = new BannerTrack(placementId);
        String message;
        Activity activity = builder.activity;
        ViewGroup group = builder.container;
        Integer code;
        // The do/while(false) lets each failed check break to the shared assignment below. The
        // unit-id check runs first, so code -2 wins when both checks fail.
        do {

            if (placementId == null || placementId.trim().length() == 0) {
                code = -2;
                message = "no place id.";
                break;
            }

            if (group == null || activity == null || activity.isDestroyed()) {
                code = -1;
                message = "activity is null or destroyed";
                break;
            }
            code = null;
            message = "";
        } while (false);

        if (code != null) {
            errorCode = code;
            errorMessage = message;
            container = null;
            bannerListener = null;
        } else {
            bannerListener = new BannerListener(this, track);
            container = group;
            errorCode = null;
        }
    }

    /**
     * The id lets later Builders for the same activity find this container and reuse it instead of
     * adding another.
     */
    static ViewGroup createContainer(Activity activity, ViewGroup.LayoutParams lp) {
        ViewGroup container = new FrameLayout(activity);
        container.setId(R.id.banner_ad_container);
        activity.addContentView(container, lp);
        return container;
    }

    @Override
    public void show(GameAdBannerListener adListener) {
        this.adListener = adListener;
        // Also stored as the base loader's listener, so reloads through loadAd report to the same
        // caller.
        this.adLoadListener = adListener;
        if (placementId == null || placementId.trim().length() == 0) {
            GameSDKUtils.LOG.e("TopOn Banner AD Unit Id is not Set!");
            adLoadListener.onAdFailedToLoad(-1, "TopOn Banner AD Unit Id is not Set!");
            return;
        }
        track.userShow().submit();
        showBanner(adListener);
    }

    @Override
    public void close() {
        // There is nothing to remove after a failed construction or when no banner view is
        // attached.
        if (errorCode != null || adView == null) {
            return;
        }
        adState = STATE_INITIALIZE;
        ATBannerView tempAdView = adView;
        // Cleared before removal, so a pending setupAdView sees a different view and stops.
        adView = null;
        container.removeView(tempAdView);
        tempAdView.setId(0);
        tempAdView.setBannerAdListener(null);
        tempAdView.destroy();
    }

    private void showBanner(GameAdBannerListener adListener) {
        boolean preconditionsFulfilled = false;
        // Only INITIALIZE goes on. A show during START_SHOW or SHOW_COMPLETED returns without any
        // callback, and a failed construction reports its stored error each time.
        if (errorCode != null) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(errorCode, errorMessage);
            }
        } else if (adState == STATE_INITIALIZE) {
            preconditionsFulfilled = true;
        }
        if (!preconditionsFulfilled) {
            return;
        }
        GameSDKUtils.LOG.d("TopOn Banner AD begin show");
        adState = STATE_START_SHOW;
        ViewGroup container = this.container;
        // Any banner view with the banner_ad id already in the container is detached and
        // destroyed, so at most one banner is present.
        View view = container.findViewById(R.id.banner_ad);
        if (view instanceof ATBannerView) {
            ATBannerView attachedView = (ATBannerView) view;
            container.removeView(attachedView);
            attachedView.setId(0);
            attachedView.setBannerAdListener(null);
            attachedView.destroy();
        }
        // The banner view is created with the application context rather than the activity.
        Context context = AdInitializer.get().application;
        ATBannerView adView = new ATBannerView(context);
        adView.setId(R.id.banner_ad);
        adView.setPlacementId(placementId);
        adView.setBannerAdListener(bannerListener);

        Map<String, Object> expandMap = new HashMap<>();
        expandMap.put("adaptive_type", 0);
        expandMap.put("adaptive_orientation", 0);
        adView.setLocalExtra(expandMap);
        if (DEBUG) {
            Log.v("GameBannerAd", "TopOn createAdView()-> adUnitId = " + placementId);
        }

        // setupAdView compares its argument with this field to ignore callbacks for views that
        // have since been replaced.
        this.adView = adView;

        // Before layout the measured width is 0, so setup waits for a pre-draw pass that has a
        // real width.
        final int width = container.getMeasuredWidth();
        if (width > 0) {
            setupAdView(adView, container, width);
        } else {
            container.getViewTreeObserver().addOnPreDrawListener(
                    new BannerPreDrawListener(this, container, adView));
        }
    }

    final void setupAdView(ATBannerView adView, ViewGroup container, int size) {
        // Setup runs only in START_SHOW and for the current view. A pre-draw callback that arrives
        // after close reset the state or replaced the view stops here.
        if (adState != STATE_START_SHOW || adView != this.adView) {
            if (DEBUG) {
                Log.v("GameBannerAd", "TopOn setupAdView()-> adSetupState = " + adState + " ad may be has closed");
            }
            return;
        }
        Context context = AdInitializer.get().application;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = metrics.density;
        // Example: 1080 px at density 2.75 gives 392. The value appears only in the debug log.
        final int formatSize = (int) (size / density);
        if (DEBUG) {
            Log.v("GameBannerAd", "TopOn setupAdView()-> size = " + size + " , formatSize = " + formatSize);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(layoutParams);
        container.addView(adView);
        adView.loadAd();
        // The load result comes later through BannerListener. close is needed to return to
        // INITIALIZE and allow another show.
        adState = STATE_SHOW_COMPLETED;
    }

    public static class Builder {
        private final Activity activity;
        private final ViewGroup container;

        /**
         * Reuses a view with id banner_ad_container when it is a ViewGroup, and creates one when
         * there is none and lp is given. Otherwise container stays null and the constructor
         * reports -1.
         */
        public Builder(Activity activity, ViewGroup.LayoutParams lp) {
            this.activity = activity;
            ViewGroup container;
            if (activity == null) {
                container = null;
            } else {
                View existingContainer = activity.findViewById(R.id.banner_ad_container);
                if (existingContainer instanceof ViewGroup) {
                    container = (ViewGroup) existingContainer;
                } else if (existingContainer == null && lp != null) {
                    container = BannerAd.createContainer(activity, lp);
                } else {
                    container = null;
                }
            }
            this.container = container;
        }

        public BannerAd build() {
            return new BannerAd(this);
        }
    }

    @Override
    protected void loadAd() {
        // adLoadListener is set from show, which stores a GameAdBannerListener.
        showBanner((GameAdBannerListener) adLoadListener);
    }

    /**
     * Static nested class that reaches the outer banner through the bannerAd field. It reads
     * adListener on each event, so a later show changes where events go.
     */
    private static class BannerListener implements ATBannerListener {

        BannerAd bannerAd;
        BannerTrack track;


        private BannerListener(BannerAd bannerAd, BannerTrack track) {
            this.bannerAd = bannerAd;
            this.track = track;
        }

        @Override
        public void onBannerAutoRefreshFail(AdError adError) {
            GameSDKUtils.LOG.d("TopOn Banner onBannerAutoRefreshFail:" + adError.getFullErrorInfo());
        }

        @Override
        public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdImpression");
            if (bannerAd.adListener != null) {
                bannerAd.adListener.onAdImpression();
            }
        }

        @Override
        public void onBannerClicked(ATAdInfo atAdInfo) {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdOpened");
            if (bannerAd.adListener != null) {
                bannerAd.adListener.onAdOpened();
            }
            track.click().submit();
        }

        @Override
        public void onBannerClose(ATAdInfo atAdInfo) {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdClosed");
            track.close().submit();

            if (bannerAd.adListener != null) {
                bannerAd.adListener.onAdClosed();
            }
        }

        @Override
        public void onBannerFailed(AdError adError) {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdFailedToLoad-> reason = " + adError.toString());
            track.load(false).submit();
            // Hands off to the base loader's failure path with the SDK code converted to an int.
            bannerAd.onLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
        }

        @Override
        public void onBannerLoaded() {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdLoaded");
            track.load(true).submit();
            // Passes through the base loader, which notifies the stored adLoadListener.
            bannerAd.notifyAdLoaded();
        }

        @Override
        public void onBannerShow(ATAdInfo atAdInfo) {
            track.show(true).submit();
        }
    }
}
