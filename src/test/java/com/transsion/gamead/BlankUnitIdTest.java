/*
 * Blanks every unit id on AdInitializer after start. It checks that each ad kind reports code -1
 * with its own not-set message, and that a show before any load reports its failures first.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlankUnitIdTest {

    @Test
    public void aBlankUnitIdReportsMinus1ForEachAdKind() throws Exception {
        Activity activity = GameStart.start(0, "release", true);
        // Each provider reads its unit id when it is created, at the first call.
        AdInitializer ads = AdInitializer.get();
        ads.interstitialUnitId = "";
        ads.bannerUnitId = "";
        ads.rewardUnitId = "";
        ads.nativeUnitId = "";
        ads.appOpenUnitId = "";
        Calls calls = new Calls();
        // A show before any load reports the stored failure.
        AdHelper.showInterstitial(activity, calls.of(GameAdShowListener.class));
        calls.await("onShowFailed(-3, not ready)");
        // showInterstitial gives two failures: -2 for the missing place id, then -3 because
        // nothing is loaded.
        assertEquals(Calls.list("onShowFailed(-2, no place id.)", "onShowFailed(-3, not ready)"), calls.calls);
        AdHelper.loadInterstitial(activity, calls.of(GameAdLoadListener.class));
        calls.await("onAdFailedToLoad(-1, Admob Interstitial AD Unit Id is not Set!)");
        AdHelper.showBanner(activity, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT), calls.of(GameAdBannerListener.class));
        calls.await("onAdFailedToLoad(-1, Admob Banner AD Unit Id is not Set!)");
        AdHelper.loadReward(activity, calls.of(GameAdLoadListener.class));
        calls.await("onAdFailedToLoad(-1, Admob Reward AD Unit Id is not Set!)");
        AdHelper.loadNative(calls.of(GameAdLoadListener.class));
        calls.await("onAdFailedToLoad(-1, Admob Native AD Unit Id is not Set!)");
        AdHelper.showAppOpen(5, calls.of(GameAdLoadListener.class));
        calls.await("onAdFailedToLoad(-1, AD AppOpen Unit Id is not Set!)");
        // settle lets pending callbacks run, so the count below also catches a late extra call.
        GameStart.settle();
        // Seven calls: two show failures and five load failures, one for each ad kind.
        assertEquals(7, calls.calls.size());
    }
}
