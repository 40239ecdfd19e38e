package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void loadsShowsAndShowsWhenLoadedOnSource2() throws Exception {
        Activity activity = GameStart.start(0, "release", true);
        Calls calls = new Calls();
        AdHelper.loadInterstitial(activity, calls.of(GameAdLoadListener.class));
        calls.await("onAdLoaded()");
        AdHelper.showInterstitial(activity, calls.of(GameAdShowListener.class));
        calls.await("onClose()");
        // After the close the next ad is loaded at once.
        assertEquals(Calls.list("onAdLoaded()", "onShow()", "onAdImpression()", "onClose()", "onAdLoaded()"), calls.calls);
        // showInterstitialWhenLoaded shows that loaded ad at once.
        AdHelper.showInterstitialWhenLoaded(activity, calls.of(GameAdShowListener.class));
        GameStart.settle();
        assertEquals(Calls.list("onAdLoaded()", "onShow()", "onAdImpression()", "onClose()", "onAdLoaded()",
                "onShow()", "onAdImpression()", "onClose()", "onAdLoaded()"), calls.calls);
    }
}
