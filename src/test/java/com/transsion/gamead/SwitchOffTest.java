/*
 * Starts with the third start argument false and calls each AdHelper entry point, checking what
 * reaches the listeners. Each reply is a failure with code -4 and "switch disabled", in call
 * order. The expected list has ten entries for thirteen calls, because showAppOpen, loadNative and
 * showNative report nothing.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchOffTest {

    @Test
    public void withTheTotalSwitchOffEveryCallWithAListenerReportsMinus4() throws Exception {
        Activity activity = GameStart.start(0, "release", false);
        Calls calls = new Calls();
        // The listeners are shared, so only the order of the list tells which call reported; the
        // calls must stay in the order of the expected list.
        GameAdLoadListener load = calls.of(GameAdLoadListener.class);
        GameAdShowListener show = calls.of(GameAdShowListener.class);
        GameAdRewardShowListener reward = calls.of(GameAdRewardShowListener.class);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        AdHelper.loadInterstitial(activity, load);
        AdHelper.showInterstitial(activity, show);
        AdHelper.showInterstitialWhenLoaded(activity, show);
        AdHelper.showBanner(activity, lp, calls.of(GameAdBannerListener.class));
        AdHelper.loadReward(activity, load);
        AdHelper.showReward(activity, reward);
        AdHelper.showRewardWhenLoaded(activity, reward);
        AdHelper.loadFloat(activity, load);
        AdHelper.showFloat(activity, lp, show);
        AdHelper.showFloatWhenLoaded(activity, lp, show);
        // These three stay silent, as their comments say.
        AdHelper.showAppOpen(5, load);
        AdHelper.loadNative(load);
        AdHelper.showNative(new GameNativeAdView(activity), NativeTest.binder(), show);
        // Lets any posted callbacks arrive before the list is compared.
        GameStart.settle();
        String loadFailed = "onAdFailedToLoad(-4, switch disabled)";
        String showFailed = "onShowFailed(-4, switch disabled)";
        // In order: loadInterstitial, the two interstitial shows, the banner as a load failure,
        // loadReward, the two reward shows, loadFloat, and the two float shows.
        assertEquals(Calls.list(loadFailed, showFailed, showFailed, loadFailed, loadFailed, showFailed, showFailed,
                loadFailed, showFailed, showFailed), calls.calls);
    }
}
