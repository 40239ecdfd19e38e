/*
 * Shows one cached float ad inside a container view of the host activity and sends taps on it to
 * an app, a URL or an in-app page. The constructor registers with the shared float ad manager and
 * finds or creates the container. Each display runs through displayFloatAd, which takes an ad from
 * the manager's cache, attaches and fills the view, and reports through notifyShowResult; showAd,
 * showIfReady and onAdLoaded all call it. showStatus is set to 4 by a show request, 5 once an ad
 * is displayed and 0 by closeAd. That value and pendingShow decide whether a later load or close
 * acts. Tracker calls are skipped when no tracker was given.
 */
package com.transsion.gamead.impl.floatad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.FloatAdView;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.R;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.deeplink.GmaActivity;
import com.transsion.gamead.deeplink.TwaActivity;
import com.transsion.gamead.impl.BaseAdLoader;
import com.transsion.gamead.statistics.TrackResult;
import com.transsion.gamead.statistics.track.FloatAdTracker;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class FloatAdController extends BaseAdLoader implements FloatAdManager.Controller {

    /**
     * Verbose logging is on only when the GameFloatAd log tag is loggable at VERBOSE, checked once
     * when the class loads.
     */
    public static final boolean DEBUG = Log.isLoggable("GameFloatAd", Log.VERBOSE);

    public final Activity activity;

    private final FloatAdManager adService;

    final FloatAdTracker tracker;

    private FloatAdView floatAdView;
    private ViewGroup adContainer;

    /**
     * Set to 0 by a close, 4 while a show request waits and 5 while an ad is displayed; getAndSet
     * keeps each read-and-change atomic.
     */
    private final AtomicInteger showStatus = new AtomicInteger(0);

    /**
     * Set when showAd arrives while an ad is already displayed, so closeAd still removes that ad
     * after its status 5 was overwritten with 4.
     */
    private volatile boolean pendingShow;

    /**
     * Receives show, failure, click and close callbacks; it is replaced on every showAd or
     * showIfReady call and may be null.
     */
    GameAdShowListener showListener;

    /**
     * params only lays out a newly created or existing container, as attachContainer describes;
     * tracker may be null.
     */
    public FloatAdController(Activity activity, ViewGroup.LayoutParams params, FloatAdTracker tracker) {
        super("Float");
        this.activity = activity;
        adService = GameAdUtils.getFloatAdManager();
        adService.register(this);
        attachContainer(params);
        this.tracker = tracker;
        if (DEBUG) {
            Log.v("GameFloatAd", "GameFloatAd()-> ");
        }
    }

    /**
     * Builds the ad view at 180 x 100 dp, truncated to pixels: at density 2.625 that is 472 x 262
     * px. It is added to the container hidden and made visible only when displayFloatAd binds an
     * ad; without a container it returns null.
     */
    private FloatAdView createFloatAdView() {
        if (adContainer != null) {
            Context context = adContainer.getContext();
            FloatAdView view = new FloatAdView(context);
            view.setId(R.id.float_ad);
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, metrics);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, metrics);
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            adContainer.addView(view);
            view.requestLayout();
            view.setVisibility(View.INVISIBLE);
            return view;
        }
        return null;
    }

    /**
     * Returns true once an ad is taken from the cache and reported as shown, and false when there
     * is no container or no cached ad; each failure is already reported through notifyShowResult.
     */
    private boolean displayFloatAd() {
        GameSDKUtils.LOG.d("Float: AD begin show");
        // Without a container the ad could not be shown, so it is left in the cache.
        if (adContainer == null) {
            notifyShowResult(null, false, "noContainer");
            return false;
        }
        AdInfo adInfo = FloatAdManager.getInstance().takeAd();
        String info = null;
        // An empty cache reports "noCache" and leaves showStatus at 4, so onAdLoaded can display
        // the ad later.
        if (adInfo == null) {
            info = "noCache";
            notifyShowResult(null, false, info);
            return false;
        }
        if (tracker != null) {
            tracker.trackShowStart(adInfo);
        }
        // The old value tells whether the view is already on screen; clearing pendingShow here
        // means a request that was waiting has now been served.
        final int status = showStatus.getAndSet(5);
        pendingShow = false;
        FrameLayout view = floatAdView;
        // A first show creates the view. Otherwise, unless the old status was 5, closeAd may have
        // removed the view or it may sit under another parent, so it is moved into adContainer; if
        // its parent already is adContainer nothing changes.
        if (view == null) {
            floatAdView = createFloatAdView();
        } else if (status != 5) {
            ViewParent parent = view.getParent();
            if (parent != adContainer) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                    adContainer.addView(view);
                } else if (parent == null) {
                    adContainer.addView(view);
                }
            }
        }

        // The image, ad data and click handlers are bound only while the activity is alive, and
        // each show installs fresh listeners that carry this ad.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            GameSDKUtils.LOG.d("Show Float: " + adInfo.toString());
            floatAdView.setFloatAdInfo(adInfo);
            AppCompatImageView adImage = floatAdView.getAdView();
            adImage.setImageURI(Uri.fromFile(adInfo.imageFile));
            floatAdView.setVisibility(View.VISIBLE);
            adImage.setOnClickListener(new AdClickListener(this,adInfo));
            floatAdView.getCloseLayout().setOnClickListener(new CloseClickListener(this));
        }
        // info is still null here, so the tracker records a success with no reason.
        notifyShowResult(adInfo,true,info);
        return true;
    }

    /**
     * 启动透明的activity统计数据和跳转
     */
    public boolean startTransparentActivity(AdInfo adInfo){
       // Starts an activity by explicit class name inside the ad's own package, passing this app's
       // package, the ad id and the image URL. If that app or class is absent, startActivity
       // throws and false is returned, which makes handleAdClick fall back to opening URLs. The
       // launch is tracked only after a successful start.
       boolean needGo = true;
       String pkg = adInfo.pkg;
       try {
          Intent intent = new Intent();
          intent.setClassName(pkg,"com.transsion.game.analytics.TransparentActivity");
          intent.putExtra("pkg",activity.getPackageName());
          intent.putExtra("floatId",adInfo.id);
          intent.putExtra("imgUrl",adInfo.imageUrl);
          activity.startActivity(intent);
          if(tracker != null){
              tracker.trackLaunch(adInfo, "start");
          }
       } catch (Exception e) {
           needGo = false;
           e.printStackTrace();
       }
       return needGo;
    }

    /**
     * Reuses any view with the float_ad_container id. If there is none and params are given, a
     * FrameLayout is added to the activity content with those params, whose width and height are
     * first forced to WRAP_CONTENT; for an existing view, params replace its layout params.
     * adContainer becomes null when no view is found and params are null, when the view is not a
     * ViewGroup, or when the activity is finishing or destroyed, and displayFloatAd then fails
     * with noContainer.
     */
    public void attachContainer(ViewGroup.LayoutParams layoutParams) {
        View view = activity.findViewById(R.id.float_ad_container);
        if (view == null && layoutParams != null) {
            FrameLayout container = new FrameLayout(activity);
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            container.setId(R.id.float_ad_container);
            activity.addContentView(container, layoutParams);
            view = container;
        } else if (view != null && layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }
        if (view instanceof ViewGroup && !activity.isDestroyed() && !activity.isFinishing()) {
            adContainer = (ViewGroup) view;
        } else {
            adContainer = null;
        }
        // The view is created only once; on a later call the existing view is kept, and
        // displayFloatAd reattaches it to the current container when it is not being displayed.
        if (floatAdView == null) {
            floatAdView = createFloatAdView();
        }
    }

    /**
     * On failure the show listener always gets code -3 and "not ready"; the specific info
     * (noContainer, noCache, notReady) reaches only the tracker. On success onShow fires before
     * onAdImpression.
     */
    private void notifyShowResult(AdInfo adInfo, boolean status, String info) {
        //回调到业务层
        if (showListener != null) {
            if (status) {
                showListener.onShow();
                showListener.onAdImpression();
                GameSDKUtils.LOG.d("Float AD onShow");
            } else {
                String msg = "not ready";
                showListener.onShowFailed(-3,msg);
                GameSDKUtils.LOG.d("Float AD onShowFailed. "+msg);
            }
        }
        if(tracker != null){
            tracker.trackShowResult(adInfo,new TrackResult<>(status, info, null));
        }
    }

    /**
     * Closes as a program action, so the tracker logs isUserOperate as false.
     */
    public void close(){
        closeAd(false);
    }

    /**
     * Does nothing unless activity, container and view all exist. The status is reset to 0 first.
     * The view is removed, its ad cleared and onClose fired only if an ad was displayed (old
     * status 5) or a displayed ad was overtaken by a new showAd (pendingShow). The removed view
     * stays in floatAdView for the next display.
     */
    void closeAd(boolean isUserOperate){
        if (activity != null && adContainer != null && floatAdView != null) {
            GameSDKUtils.LOG.d("Float AD onClose. userOperator = "+isUserOperate);
            final int oldStatus = showStatus.getAndSet(0);
            if (oldStatus == 5 || pendingShow) {
                AdInfo adInfo = floatAdView.getFloatAdInfo();
                floatAdView.setFloatAdInfo(null);
                adContainer.removeView(floatAdView);
                if (showListener != null) {
                    showListener.onClose();
                }
                if (tracker != null && adInfo != null) {
                    tracker.trackClose(adInfo,isUserOperate);
                }
            }
            pendingShow = false;
        }
    }


    /**
     * Setting status 4 records the request, so a later onAdLoaded displays the ad if the cache is
     * empty now.
     */
    public void showAd(GameAdShowListener adShowListener) {
        // The listener is stored before any check, so it also receives later results such as a
        // display triggered from onAdLoaded.
        showListener = adShowListener;
        if (activity == null) {
            if (adShowListener != null) {
                adShowListener.onShowFailed(-1,"activity is null or destroyed");
            }
            GameSDKUtils.LOG.d("Float AD onShowFailed. "+"activity is null or destroyed");
            return;
        }
        final int oldStatus = showStatus.getAndSet(4);
        GameSDKUtils.LOG.v("Float: show()-> current show status = " + oldStatus);
        // Example: an ad is displayed (status 5) and showAd finds the cache empty, so the status
        // stays 4. pendingShow lets a later closeAd still remove the visible ad.
        if (oldStatus == 5) {
            pendingShow = true;
        }
        displayFloatAd();
    }

    /**
     * If the manager already holds a ready ad, the new listener is told at once, so a listener set
     * after loading still hears of it.
     */
    public void setLoadListener(GameAdLoadListener loadListener) {
        adLoadListener = loadListener;
        if (adService.isReady()) {
            loadListener.onAdLoaded();
        }
    }

    /**
     * Does nothing; ads reach this controller through the onAdLoaded callback it gets as a
     * registered controller.
     */
    @Override
    protected void loadAd() {
        return;
    }

    /**
     * Returns false without launching for an empty URL or an appId query parameter of "0". Play
     * Store links get a referrer parameter, and other links get utm_source set to the app key only
     * when they lack one. The VIEW intent starts in a new task, and any exception, such as no app
     * handling the URI, yields false.
     */
    private boolean openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String appId = uri.getQueryParameter("appId");
        if (!TextUtils.isEmpty(appId) && appId.equals("0")) {
            return false;
        }
        String host = uri.getHost();
        if (host != null && host.contains("play.google.com")) {
            // The referrer uses the ad currently bound to the view, not the clicked ad passed to
            // handleAdClick. Example: package p, app key k and ad id 7 give
            // utm_source=p&utm_medium=float&utm_term=k&utm_content=7&utm_campaign=none.
            AdInfo adInfo = floatAdView.getFloatAdInfo();
            if (adInfo != null) {
                String referrer = "utm_source=" + CoreUtil.getContext().getPackageName()
                        + "&utm_medium=float&utm_term=" + GameCoreInitializer.get().appKey
                        + "&utm_content=" + adInfo.id + "&utm_campaign=none";
                // appendQueryParameter encodes the referrer once, as Play expects.
                uri = uri.buildUpon().appendQueryParameter("referrer", referrer).build();
            }
        } else {
            String utmSource = uri.getQueryParameter("utm_source");
            if (TextUtils.isEmpty(utmSource)) {
                uri = uri.buildUpon().appendQueryParameter("utm_source", AdInitializer.get().getAppKey()).build();
            }
        }
        boolean result = false;
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The status is read before the load listener runs. If that listener calls showAd, the display
     * it triggers is repeated here only when a request was already pending. A pending request
     * (status 4), such as a showAd that met an empty cache, is completed here.
     */
    @Override
    public void onAdLoaded() {
        boolean isShowStatus = showStatus.get() == 4;
        if (adLoadListener != null) {
            adLoadListener.onAdLoaded();
        }
        GameSDKUtils.LOG.d("Float AD onAdLoaded ");
        if (isShowStatus) {
            displayFloatAd();
        }
    }

    /**
     * Unlike showAd it never sets status 4, so an empty cache is not remembered and a later
     * onAdLoaded will not show the ad. After a false result the tracker and listener get a further
     * failure report with notReady.
     */
    public void showIfReady(GameAdShowListener adShowListener) {
        showListener = adShowListener;
        if (activity == null) {
            if (adShowListener != null) {
                adShowListener.onShowFailed(-1,"activity is null or destroyed");
            }
            GameSDKUtils.LOG.d("Float AD onShowFailed. activity is null or destroyed");
            return;
        }
        if (!displayFloatAd()) {
            notifyShowResult(null, false, "notReady");
        }
    }

    @Override
    public void onAdDisplayed(AdInfo adInfo) {
        if (tracker != null) {
            tracker.trackAdDisplayed(adInfo);
        }
    }

    /**
     * Forwards the manager's load outcome to the tracker, with failedReason as the info.
     */
    @Override
    public void onAdResult(AdInfo adInfo, boolean success, String failedReason) {
        if (tracker != null) {
            tracker.trackAdResult(adInfo,new TrackResult<>(success, failedReason, null));
        }
    }

    /**
     * Routes a tapped ad by adType. Type 0 tries the ad's app through startTransparentActivity
     * and, only if that fails, opens downUrlBackup and then downUrl. Type 3 opens downUrl, and
     * type 1 opens downUrl in an in-app page chosen by screen. Any other adType only records the
     * jump start.
     */
    static void handleAdClick(FloatAdController controller,AdInfo adInfo,Activity activity) {
        if (controller.tracker != null) {
            controller.tracker.trackJumpStart(adInfo);
        }
        switch (adInfo.adType) {
            case 0:
                // A successful transparent start records no click result here, only the launch
                // logged inside startTransparentActivity.
                boolean needGo = controller.startTransparentActivity(adInfo);
                if(!needGo){
                    // realUrl is whichever URL opened, or null when both failed.
                    String realUrl;
                    boolean result = controller.openUrl(activity, adInfo.downUrlBackup);
                    if (!result) {
                        result = controller.openUrl(activity, adInfo.downUrl);
                        realUrl = result ? adInfo.downUrl : null;
                    } else {
                        realUrl = adInfo.downUrlBackup;
                    }

                    if (result) {
                        if (controller.tracker != null) {
                            controller.tracker.trackClickResult(adInfo, new TrackResult<>(true, null, realUrl));
                        }
                    } else {
                        if (controller.tracker != null) {
                            controller.tracker.trackClickResult(adInfo, new TrackResult<>(false, null, realUrl));
                        }
                    }
                }
                break;
            case 3:
                boolean opened = controller.openUrl(activity, adInfo.downUrl);
                String openedUrl =null;
                if(opened){
                    openedUrl = adInfo.downUrl;
                }
                if (opened) {
                    if (controller.tracker != null) {
                        controller.tracker.trackClickResult(adInfo, new TrackResult<>(true, null, openedUrl));
                    }
                } else {
                    if (controller.tracker != null) {
                        controller.tracker.trackClickResult(adInfo, new TrackResult<>(false, null, openedUrl));
                    }
                }
                break;
            case 1:
                boolean flagResult = false;
                try {
                    // screen 1 opens GmaActivity and screen 2 opens TwaActivity, passing the URL,
                    // the core app key and screen as orientation. Any other value starts nothing,
                    // yet flagResult still becomes true.
                    int screen = adInfo.screen;
                    if (screen == 1) {
                        Intent intent = new Intent(activity, GmaActivity.class);
                        intent.putExtra("gamesdk_url", adInfo.downUrl);
                        intent.putExtra("appId", GameCoreInitializer.get().appKey);
                        intent.putExtra("orientation", adInfo.screen);
                        activity.startActivity(intent);
                        if (controller.tracker != null) {
                            controller.tracker.trackPageOpen(adInfo, "webview");
                        }
                    }else if(screen == 2){
                        Intent intent = new Intent(activity, TwaActivity.class);
                        intent.putExtra("gamesdk_url", adInfo.downUrl);
                        intent.putExtra("appId", GameCoreInitializer.get().appKey);
                        intent.putExtra("orientation", adInfo.screen);
                        activity.startActivity(intent);
                        if (controller.tracker != null) {
                            controller.tracker.trackPageOpen(adInfo, "twa");
                        }
                    }
                    flagResult = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (flagResult) {
                    if (controller.tracker != null) {
                        controller.tracker.trackClickResult(adInfo, new TrackResult<>(true, null, null));
                    }
                } else {
                    if (controller.tracker != null) {
                        controller.tracker.trackClickResult(adInfo, new TrackResult<>(false, null, null));
                    }
                }
                break;
        }
    }

}
