/*
 * Exercises each ad type of the library from one Activity. onCreate makes a GameNativeAdView the
 * whole content, starts GamePolicy, then asks for the app open, interstitial, banner, reward,
 * native and float ads. For the ads that load and then show, the show call runs from the first
 * onAdLoaded of a listener built by Printed, so nothing is shown before it has loaded. Every
 * callback is printed with its ad name. closeAds takes down the banner, native and float ads and
 * prints whether the policy box is ticked.
 */
package com.seldetor.popblockpuzzle.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.seldetor.popblockpuzzle.R;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.policy.GamePolicy;

/**
 * The game's Activity: once created it calls GamePolicy and each AdHelper job once, shows each ad
 * when it has loaded, and closes the banner, the native ad and the float ad at the end.
 */
public class ExampleActivity extends Activity {
    /**
     * Kept as a field because the native show call runs later, from a load callback, and needs the
     * same view that is on screen.
     */
    GameNativeAdView nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAdView = new GameNativeAdView(this);
        setContentView(nativeAdView);

        // The change listener only prints the new checked state; closeAds reads the final state
        // back.
        GamePolicy.init(this, 40, (button, checked) ->
                System.out.println("[policy] onCheckedChanged[" + checked + "]"));
        AdHelper.enableAppOpen(true);
        AdHelper.showAppOpen(5, Printed.listener("app open", GameAdLoadListener.class));
        // The show lambda captures this Activity; a second onAdLoaded on the same listener is
        // printed but shows nothing again.
        AdHelper.loadInterstitial(this, Printed.listener("interstitial", GameAdLoadListener.class,
                "onAdLoaded", () -> AdHelper.showInterstitial(this,
                        Printed.listener("interstitial", GameAdShowListener.class))));
        // Full width and pinned to the bottom edge of the Activity.
        AdHelper.showBanner(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM),
                Printed.listener("banner", GameAdBannerListener.class));
        AdHelper.loadReward(this, Printed.listener("reward", GameAdLoadListener.class,
                "onAdLoaded", () -> AdHelper.showReward(this,
                        Printed.listener("reward", GameAdRewardShowListener.class))));
        // Each id is set here; any id left unset would stay 0 and that part of the layout would
        // not be filled.
        GameNativeAdViewBinder binder = new GameNativeAdViewBinder.Builder(R.layout.example_native_ad)
                .titleId(R.id.example_ad_title)
                .descId(R.id.example_ad_desc)
                .callToActionId(R.id.example_ad_cta)
                .adFromId(R.id.example_ad_from)
                .iconId(R.id.example_ad_icon)
                .mediaContainerId(R.id.example_ad_media)
                .adChoicesId(R.id.example_ad_choices)
                .build();
        AdHelper.loadNative(Printed.listener("native", GameAdLoadListener.class,
                "onAdLoaded", () -> AdHelper.showNative(nativeAdView, binder,
                        Printed.listener("native", GameAdShowListener.class))));
        AdHelper.loadFloat(this, Printed.listener("float", GameAdLoadListener.class,
                "onAdLoaded", () -> AdHelper.showFloat(this, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END),
                        Printed.listener("float", GameAdShowListener.class))));
    }

    /**
     * Closes what the run opened.
     */
    void closeAds() {
        AdHelper.closeBanner(this);
        AdHelper.closeNative();
        AdHelper.closeFloat(this);
        System.out.println("[example] policy ticked: " + GamePolicy.isChecked());
    }
}
