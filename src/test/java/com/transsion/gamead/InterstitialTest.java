package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void showsWhenLoadedBeforeALoadThenLoadsAndShowsOnSource2() throws Exception {
        Activity activity = GameStart.start(0, "release", true);
        // showInterstitialWhenLoaded before any load starts one and shows the ad once it has
        // loaded.
        Calls whenLoaded = new Calls();
        AdHelper.showInterstitialWhenLoaded(activity, whenLoaded.of(GameAdShowListener.class));
        whenLoaded.await("onClose()");
        assertEquals(Calls.list("onShow()", "onAdImpression()", "onClose()"), whenLoaded.calls);
        Calls calls = new Calls();
        AdHelper.loadInterstitial(activity, calls.of(GameAdLoadListener.class));
        calls.await("onAdLoaded()");
        AdHelper.showInterstitial(activity, calls.of(GameAdShowListener.class));
        calls.await("onClose()");
        // After the close the next ad is loaded at once.
        assertEquals(Calls.list("onAdLoaded()", "onShow()", "onAdImpression()", "onClose()", "onAdLoaded()"), calls.calls);
    }
}
