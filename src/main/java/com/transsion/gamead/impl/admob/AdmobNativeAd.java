/*
 * Loads AdMob native ads for the configured native unit id and binds them into the game's layout.
 * load() or refresh() starts a request through the one AdLoader, and the loaded callback parks the
 * ad in loadedAd. show() then moves it to nativeAd, builds a fresh NativeAdView around the
 * binder's layout and puts it in the game's view. Impressions and clicks come back through the
 * single AdListener, which forwards them to whichever show listener was set last and reports each
 * event to the tracker. refresh() takes the shown ad down and starts the next request.
 */
package com.transsion.gamead.impl.admob;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.impl.BaseAdLoader;
import com.transsion.gamead.impl.NativeAdController;
import com.transsion.gamead.statistics.track.NativeAdTracker;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Native ad loader backed by the AdMob AdLoader API; the AdMob twin of TopOnNativeAd. show() binds
 * the ad into the caller's layout from GameNativeAdViewBinder, wrapped in a NativeAdView.
 */
public class AdmobNativeAd extends BaseAdLoader implements NativeAdController {
    private static final String TAG = "GameNativeAd";
    /**
     * The ad loaded and not yet shown; show() takes it, so each loaded ad is shown once.
     */
    NativeAd loadedAd;
    /**
     * The ad currently in adView.
     */
    NativeAd nativeAd;
    /**
     * Read once in the constructor; every later unit-id check in this class uses this value.
     */
    String unitId;
    /**
     * Built once and reused for every request; null when no unit id is set.
     */
    AdLoader adLoader;
    /**
     * The wrapper built by the latest show(); it is destroyed and replaced on the next show or
     * refresh.
     */
    NativeAdView adView;
    /**
     * The game view passed to the latest show(), kept so that refresh() can empty it.
     */
    ViewGroup container;
    private NativeAdTracker tracker;

    public AdmobNativeAd() {
        super("GameNativeAd");
        unitId = GameAdUtils.getNativeUnitId();
        // Created even without a unit id, so tracker is never null in this class.
        tracker = new NativeAdTracker(unitId);
        // Without a unit id, adLoader stays null, and load() reports -1 instead of requesting.
        if (unitId != null && unitId.trim().length() != 0) {
            // Uses the application from AdInitializer as the context, so the loader holds no
            // Activity.
            adLoader = new AdLoader.Builder(AdInitializer.get().application, unitId)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd ad) {
                            Log.i(TAG, "onNativeAdLoaded");
                            // Overwrites any ad that loaded earlier and was not yet shown, so
                            // show() always takes the newest one.
                            loadedAd = ad;
                            notifyAdLoaded();
                            tracker.load(true).submit();
                            GameSDKUtils.LOG.d("Admob Native ad loaded.");
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i(TAG, "Admob onNativeAdLoadFail:" + loadAdError.toString());
                            onLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
                            tracker.load(false).submit();
                            GameSDKUtils.LOG.d("Admob Native ad load failed. " + loadAdError.toString());
                        }

                        @Override
                        public void onAdImpression() {
                            // adShowListener is the listener of the latest show() call.
                            if (adShowListener != null) {
                                // Both onShow and onAdImpression fire from the impression, not
                                // from show(), so a show() that finds no ad never calls them.
                                adShowListener.onShow();
                                adShowListener.onAdImpression();
                            }
                            tracker.show(true).submit();
                            GameSDKUtils.LOG.d("Admob Native ad impression.");
                        }

                        @Override
                        public void onAdClicked() {
                            // The click is tracked before the game's listener runs.
                            tracker.click().submit();
                            GameSDKUtils.LOG.d("Admob Native ad click.");
                            if (adShowListener != null) {
                                adShowListener.onClick();
                            }
                        }
                    })
                    .build();
        }
    }

    private void requestAd() {
        setLoading();
        if (adLoader != null) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void loadAd() {
        // Unlike load(), this neither checks the unit id nor skips while a load is running.
        requestAd();
    }

    @Override
    public void load(GameAdLoadListener adLoadListener) {
        // Stored before the checks, so even the unit-id failure below goes to this listener, and a
        // call made while loading replaces the earlier listener without starting a second request.
        this.adLoadListener = adLoadListener;
        if (unitId == null || unitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("Admob Native AD Unit Id is not Set!");
            // Reported synchronously on the caller's thread; no request is made.
            adLoadListener.onAdFailedToLoad(-1, "Admob Native AD Unit Id is not Set!");
            return;
        }
        if (isLoading()) {
            return;
        }
        requestAd();
    }

    @Override
    public void show(GameNativeAdView adRoot, GameNativeAdViewBinder binder, GameAdShowListener showListener) {
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        // Counted on every call, even when no ad is ready and nothing gets shown.
        tracker.userShow().submit();
        // Set before the ad check, so callbacks from an ad already on screen now go to this
        // listener.
        adShowListener = showListener;
        container = adRoot;
        // Takes the loaded ad; if there is none, nothing is shown and no callback fires.
        NativeAd ad = loadedAd;
        if (ad == null) {
            return;
        }
        loadedAd = null;

        // Release the previously shown ad and its view before replacing them.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        nativeAd = ad;

        Context context = adRoot.getContext();
        adView = new NativeAdView(context);
        // Inflated against adView so the layout root's params resolve, then added by hand because
        // attachToRoot is false.
        View nativeView = LayoutInflater.from(context).inflate(binder.layoutId, adView, false);
        adView.addView(nativeView);

        // Each asset view is optional: an id of 0, or one missing from the layout, gives null and
        // that asset is skipped.
        TextView titleView = (TextView) findView(nativeView, binder.titleId);
        TextView descView = (TextView) findView(nativeView, binder.descId);
        TextView callToAction = (TextView) findView(nativeView, binder.callToActionId);
        TextView sponsoredView = (TextView) findView(nativeView, binder.adFromId);
        ImageView iconView = (ImageView) findView(nativeView, binder.iconId);
        ViewGroup mediaBg = (ViewGroup) findView(nativeView, binder.mediaContainerId);
        View adChoicesView = findView(nativeView, binder.adChoicesId);

        if (titleView != null) {
            titleView.setText(ad.getHeadline());
            adView.setHeadlineView(titleView);
        }

        if (descView != null) {
            descView.setText(ad.getBody());
            adView.setBodyView(descView);
        }

        // An empty call-to-action is hidden but still registered.
        if (callToAction != null) {
            if (!TextUtils.isEmpty(ad.getCallToAction())) {
                callToAction.setText(ad.getCallToAction());
            } else {
                callToAction.setVisibility(View.GONE);
            }
            adView.setCallToActionView(callToAction);
        }

        if (sponsoredView != null) {
            if (!TextUtils.isEmpty(ad.getAdvertiser())) {
                sponsoredView.setText(ad.getAdvertiser());
            } else {
                sponsoredView.setVisibility(View.GONE);
            }
            adView.setAdvertiserView(sponsoredView);
        }

        if (iconView != null) {
            if (ad.getIcon() != null) {
                // With no icon the ImageView keeps whatever the layout set, but it is still
                // registered.
                iconView.setImageDrawable(ad.getIcon().getDrawable());
            }
            adView.setIconView(iconView);
        }

        if (mediaBg != null) {
            // A new MediaView goes into the freshly inflated layout on each show, filling the
            // media container.
            MediaView mediaView = new MediaView(context);
            mediaBg.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adView.setMediaView(mediaView);
        }

        // AdMob draws its own AdChoices overlay, so the layout's placeholder is hidden.
        if (adChoicesView != null) {
            adChoicesView.setVisibility(View.GONE);
        }

        // Removes the previous ad view or any other child, so the root holds only this ad.
        adRoot.removeAllViews();
        adRoot.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Setting the ad registers the views above; the impression comes through the AdListener.
        adView.setNativeAd(ad);
    }

    /**
     * Destroys the current ad and view, empties the container, then requests a new ad.
     */
    @Override
    public void refresh() {
        // Unlike load(), refresh() requests without checking isLoading or the unit id; an ad
        // loaded but not yet shown stays in loadedAd.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (adView != null) {
            if (container != null) {
                // Emptied first so that the destroyed view is not left in the game's layout.
                container.removeAllViews();
            }
            adView.destroy();
            adView = null;
        }

        requestAd();
    }

    /**
     * The view with this id in root, or null when the id is 0 or not found.
     */
    private static View findView(View root, int id) {
        return id == 0 ? null : root.findViewById(id);
    }
}
