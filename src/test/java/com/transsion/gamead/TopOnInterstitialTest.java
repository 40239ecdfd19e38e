/*
 * Loads and shows an interstitial on source 3, then calls showInterstitialWhenLoaded on the ad
 * that was reloaded after the close. The list of all events so far is checked after each step.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopOnInterstitialTest {

    @Test
    public void loadsShowsAndShowsWhenLoadedOnSource3() throws Exception {
        Activity activity = GameStart.start(3, "release", true);
        Calls calls = new Calls();
        AdHelper.loadInterstitial(activity, calls.of(GameAdLoadListener.class));
        calls.await("onAdLoaded()");
        AdHelper.showInterstitial(activity, calls.of(GameAdShowListener.class));
        // Lets the show, close and reload run before the list is checked.
        GameStart.settle();
        // After the close the next ad is loaded at once, and showInterstitialWhenLoaded shows it.
        assertEquals(Calls.list("onAdLoaded()", "onShow()", "onClose()", "onAdLoaded()"), calls.calls);
        // The ad reloaded after the first close is ready, so this call adds onShow, onClose and
        // another onAdLoaded.
        AdHelper.showInterstitialWhenLoaded(activity, calls.of(GameAdShowListener.class));
        GameStart.settle();
        // calls.calls is never cleared, so the second check repeats the first four events.
        assertEquals(Calls.list("onAdLoaded()", "onShow()", "onClose()", "onAdLoaded()",
                "onShow()", "onClose()", "onAdLoaded()"), calls.calls);
    }
}
