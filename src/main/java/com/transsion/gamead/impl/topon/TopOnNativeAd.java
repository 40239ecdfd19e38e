/*
 * Loads a native ad for the configured native unit id and renders it into a root view that the
 * caller supplies. The constructor builds the SDK loader, whose network listener reports each load
 * result to the base loader and the tracker. requestAd sizes the ad from the screen width and
 * sends those sizes with the request. show then takes the loaded ad, attaches the shared adView to
 * the root, hooks the impression, click and close events, and renders the ad. Express ads render
 * themselves; other ads fill the binder layout with their material. show reads adWidth and
 * adHeight, so it depends on an earlier request.
 */
package com.transsion.gamead.impl.topon;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.transsion.core.CoreUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TopOnNativeAd extends BaseAdLoader implements NativeAdController {
    private static final String TAG = "GameRewardedAd";
    static final boolean DEBUG = AdInitializer.get().debuggable || Log.isLoggable(TAG, Log.VERBOSE);
    /**
     * The ad now on screen. The next show or refresh destroys it before replacing it.
     */
    NativeAd nativeAd;
    String unitId;
    ATNative atNative;
    ATNativeAdView adView;
    /**
     * Set by requestAd and read by show, for the adView layout and the media height. Both stay 0
     * until the first request.
     */
    int adWidth, adHeight;
    /**
     * Holds the last root passed to show. refresh removes every child from it, not only adView.
     */
    ViewGroup container;
    private NativeAdTracker tracker;

    public TopOnNativeAd() {
        super("GameNativeAd");
        unitId = GameAdUtils.getNativeUnitId();
        tracker = new NativeAdTracker(unitId);
        // With no unit id, atNative and adView stay null. load then reports a failure and show
        // returns early.
        if (unitId != null && unitId.trim().length() != 0) {
            atNative = new ATNative(CoreUtil.getContext(), unitId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    Log.i(TAG, "onNativeAdLoaded");
                    notifyAdLoaded();
                    tracker.load(true).submit();
                    GameSDKUtils.LOG.d("TopOn Native ad loaded.");
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    Log.i(TAG, "TopOn onNativeAdLoadFail:" + adError.getFullErrorInfo());
                    // The SDK error code is a string and is parsed to an int for the base loader's
                    // failure path.
                    onLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
                    tracker.load(false).submit();

                    String message = String.format(Locale.ENGLISH, "code: %s, message: %s", adError.getCode(), adError.getDesc());
                    GameSDKUtils.LOG.e(message);
                    GameSDKUtils.LOG.d("TopOn Native ad load failed. " + adError.toString());
                }
            });
            // Created once here. show reuses this adView, and only refresh replaces it.
            if (adView == null) {
                adView = new ATNativeAdView(CoreUtil.getContext());
            }
        }
    }

    private void requestAd() {
        // Loading is marked before the request, so load() skips duplicate calls while this one is
        // pending.
        setLoading();
        final Context context = AdInitializer.get().application;
        if (atNative != null) {
            int margin = dpToPx(context, 10);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Example at density 2.0 on a 1080 px screen: margin = 20, adWidth = 1080 - 40 = 1040,
            // adHeight = 680 - 40 = 640.
            adWidth = screenWidth - margin * 2;
            adHeight = dpToPx(context, 340) - margin * 2;
            // The sizes travel to the SDK as local extras under key_width and key_height, set
            // before makeAdRequest.
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("key_width", adWidth);
            extras.put("key_height", adHeight);
            atNative.setLocalExtra(extras);
            atNative.makeAdRequest();
        }
    }

    @Override
    protected void loadAd() {
        requestAd();
    }

    @Override
    public void load(GameAdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
        // A missing unit id fails at once with code -1 and sends no request.
        if (unitId == null || unitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("TopOn Native AD Unit Id is not Set!");
            adLoadListener.onAdFailedToLoad(-1, "TopOn Native AD Unit Id is not Set!");
            return;
        }
        // The listener is replaced above even when a pending load makes this call return here.
        if (isLoading()) {
            return;
        }
        requestAd();
    }

    @Override
    public void show(final GameNativeAdView adRoot, GameNativeAdViewBinder binder, final GameAdShowListener showListener) {
        // Without a unit id, atNative is null, so this returns before using it and stores no
        // listener.
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        tracker.userShow().submit();
        adShowListener = showListener;
        container = adRoot;
        // Takes the ad the SDK has loaded. If it is null, nothing renders and only the userShow
        // event above is tracked.
        NativeAd nativeAd = atNative.getNativeAd();
        if (nativeAd != null) {
            if (adView != null) {
                // Clears the previous rendering from the shared adView before new content goes in.
                adView.removeAllViews();
                // Attach only when it is not in adRoot yet, first taking it from an earlier
                // container. Repeated shows reuse the same adView.
                if (adView.getParent() != adRoot) {
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    // Uses the sizes from the last requestAd. They are 0 x 0 if no request has run
                    // yet.
                    adRoot.addView(adView, new FrameLayout.LayoutParams(adWidth, adHeight));
                }
            }

            // Only one ad is held at a time. The previous one is destroyed before this one
            // replaces it.
            if (this.nativeAd != null) {
                this.nativeAd.destory();
            }
            this.nativeAd = nativeAd;
            // Listeners are attached on each show and capture this call's showListener.
            this.nativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                    Log.i(TAG, "native ad onAdImpressed:\n" + entity.toString());
                    if (showListener != null) {
                        // An impression reports both onShow and onAdImpression to the caller.
                        showListener.onShow();
                        showListener.onAdImpression();
                    }
                    tracker.show(true).submit();
                    GameSDKUtils.LOG.d("TopOn Native ad impression.");
                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    Log.i(TAG, "TopOn native ad onAdClicked:\n" + entity.toString());
                    tracker.click().submit();
                    GameSDKUtils.LOG.d("TopOn Native ad click.");
                    if (showListener != null) {
                        showListener.onClick();
                    }
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    Log.i(TAG, "TopOn native ad onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    Log.i(TAG, "TopOn native ad onAdVideoEnd");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int bufferTime) {
                    Log.i(TAG, "TopOn native ad onAdVideoProgress:" + bufferTime);
                }
            });
            this.nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                    Log.i(TAG, "native ad onAdCloseButtonClick");
                    // The close button only detaches the view. The ad itself is destroyed later,
                    // by the next show or by refresh.
                    ViewGroup viewParent = (ViewGroup) view.getParent();
                    if (viewParent != null) {
                        viewParent.removeView(view);
                    }
                }
            });

            // Media height keeps a 1024:600 ratio to adWidth. For adWidth 1040: 1040 * 600 / 1024
            // = 609 px, after integer division.
            int videoWidth = 1024;
            int videoHeight = 600;
            int videoH = adWidth * videoHeight / videoWidth;
            // videoH is 0 when adWidth is 0, before any request. It then falls back to wrap
            // content.
            if (videoH <= 0) {
                videoH = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            ATNativePrepareInfo atPrepareInfo = null;

            // Express ads draw into adView with no custom layout, and prepare below then gets null
            // info.
            boolean isExpressAd = this.nativeAd.isNativeExpress();
            if (isExpressAd) {
                this.nativeAd.renderAdContainer(adView, null);
            } else {
                atPrepareInfo = new ATNativePrepareInfo();
                View logoView;

                // The view is inflated without a parent; renderAdContainer places it in adView
                // later. Every binder id must resolve in this layout, because the views are used
                // without null checks.
                View nativeView = LayoutInflater.from(adRoot.getContext()).inflate(binder.layoutId, null);
                ATNativeMaterial nativeMaterial = this.nativeAd.getAdMaterial();
                TextView titleView = nativeView.findViewById(binder.titleId);
                TextView descView = nativeView.findViewById(binder.descId);
                TextView callToAction = nativeView.findViewById(binder.callToActionId);
                TextView sponsoredView = nativeView.findViewById(binder.adFromId);
                ImageView iconView = nativeView.findViewById(binder.iconId);
                FrameLayout mediaBg = nativeView.findViewById(binder.mediaContainerId);
                ImageView logoImageView = nativeView.findViewById(binder.adChoicesId);

                // Collects the views that prepare will register as clickable for this ad.
                ArrayList<View> clickViews = new ArrayList<>();
                String title = nativeMaterial.getTitle();
                String descriptionText = nativeMaterial.getDescriptionText();
                View iconRes = nativeMaterial.getAdIconView();
                String iconUrl = nativeMaterial.getIconImageUrl();
                String callToActionText = nativeMaterial.getCallToActionText();
                View mediaView = nativeMaterial.getAdMediaView(mediaBg);
                String adChoiceIconUrl = nativeMaterial.getAdChoiceIconUrl();
                String sponsoredData = nativeMaterial.getAdFrom();
                logoView = nativeMaterial.getAdLogoView();

                titleView.setText(title);
                atPrepareInfo.setTitleView(titleView);
                clickViews.add(titleView);

                descView.setText(descriptionText);
                atPrepareInfo.setDescView(descView);
                clickViews.add(descView);

                // An empty call-to-action hides the view, but it is still registered as the CTA
                // and as a click view.
                if (!TextUtils.isEmpty(callToActionText)) {
                    callToAction.setText(callToActionText);
                } else {
                    callToAction.setVisibility(View.GONE);
                }
                atPrepareInfo.setCtaView(callToAction);
                clickViews.add(callToAction);

                // The icon is set only from a URL. An empty URL leaves the layout's default image.
                if (!TextUtils.isEmpty(iconUrl)) {
                    iconView.setImageURI(Uri.parse(iconUrl));
                }

                // The media source is chosen in order: the SDK's media view, then a video URL
                // played in a VideoView, then the main image.
                if (mediaView != null) {
                    // The media view may still sit in an earlier container. Android's addView
                    // throws if a child already has a parent.
                    if (mediaView.getParent() != null) {
                        ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                    }
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoH);
                    lp.gravity = Gravity.CENTER;
                    mediaView.setLayoutParams(lp);
                    mediaBg.addView(mediaView, lp);
                    clickViews.add(mediaView);
                } else {
                    String videoUrl = nativeMaterial.getVideoUrl();
                    if (!TextUtils.isEmpty(videoUrl)) {
                        // Playback starts at once. The prepared callback is a
                        // VideoPreparedListener.
                        VideoView videoView = new VideoView(nativeView.getContext());

                        videoView.setVideoURI(Uri.parse(videoUrl));
                        videoView.setOnPreparedListener(new VideoPreparedListener(this));
                        videoView.start();

                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoH);
                        lp.gravity = Gravity.CENTER;
                        videoView.setLayoutParams(lp);
                        mediaBg.addView(videoView, lp);
                        clickViews.add(videoView);

                    } else {
                        // Used when there is neither a media view nor a video. It is also
                        // registered as the main image view.
                        ATNativeImageView imageView = new ATNativeImageView(nativeView.getContext());
                        imageView.setImage(nativeMaterial.getMainImageUrl());
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoH);
                        imageView.setLayoutParams(lp);
                        mediaBg.addView(imageView, lp);
                        atPrepareInfo.setMainImageView(imageView);
                        clickViews.add(imageView);
                    }
                }

                if (!TextUtils.isEmpty(sponsoredData)) {
                    sponsoredView.setText(sponsoredData);
                } else {
                    sponsoredView.setVisibility(View.GONE);
                }
                atPrepareInfo.setAdFromView(sponsoredView);

                // The ad-choice image is registered as the logo only when its URL is present.
                if (!TextUtils.isEmpty(adChoiceIconUrl)) {
                    logoImageView.setImageURI(Uri.parse(adChoiceIconUrl));
                    atPrepareInfo.setAdLogoView(logoImageView);
                }
                // The choice view is 40 x 10 dp at the bottom right. At density 2.0 that is 80 x
                // 20 px.
                FrameLayout.LayoutParams logoViewLp = new FrameLayout.LayoutParams(dpToPx(nativeView.getContext(), 40),
                        dpToPx(nativeView.getContext(), 10));
                logoViewLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                atPrepareInfo.setChoiceViewLayoutParams(logoViewLp);
                atPrepareInfo.setClickViewList(clickViews);

                // Places the filled layout inside adView, before prepare binds it.
                this.nativeAd.renderAdContainer(adView, nativeView);
            }
            // Runs for both paths. For express ads atPrepareInfo is still null here.
            this.nativeAd.prepare(adView, atPrepareInfo);
        }

    }

    /**
     * Destroys the current ad and view, empties the container, then requests a new ad. The next
     * show() attaches a new adView.
     */
    @Override
    public void refresh() {
        if (nativeAd != null) {
            nativeAd.destory();
        }

        if (adView != null) {
            if (container != null) {
                // Empties the container so the old adView leaves it before being destroyed.
                container.removeAllViews();
            }
            adView.destory();
            // A destroyed view is not reused; the next show() attaches this new one.
            adView = new ATNativeAdView(CoreUtil.getContext());
        }

        requestAd();
    }

    /**
     * Converts dp to px and rounds half up by adding 0.5 before truncating. Example: 10 dp at
     * density 2.625 gives 26.25 + 0.5 = 26.75, so 26 px.
     */
    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
