/*
 * Loads and shows a rewarded ad on stored source 0 and checks the full order of listener events,
 * from the load through the reward and close to the reload.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    @Test
    public void loadsShowsAndRewardsOnSource2() throws Exception {
        Activity activity = GameStart.start(0, "release", true);
        Calls calls = new Calls();
        // One recorder feeds both listeners, so the load and show events share one ordered list.
        AdHelper.loadReward(activity, calls.of(GameAdLoadListener.class));
        calls.await("onAdLoaded()");
        AdHelper.showReward(activity, calls.of(GameAdRewardShowListener.class));
        // Lets the show, reward, close and reload run before the list is compared.
        GameStart.settle();
        // After the close the next ad is loaded at once.
        assertEquals(Calls.list("onAdLoaded()", "onShow()", "onAdImpression()", "onUserEarnedReward(1 coins)",
                "onClose()", "onAdLoaded()"), calls.calls);
    }
}
