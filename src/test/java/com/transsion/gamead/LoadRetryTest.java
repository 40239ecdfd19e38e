/*
 * Checks the interstitial load retry cycle against failures that MobileAds is told to script. One
 * failure is retried after 30 s of main looper time and then loads. Four failures in a row bring
 * three silent retries and then one onAdFailedToLoad. A load after that report starts afresh and
 * succeeds.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadRetryTest {

    @Test
    public void aFailedLoadIsRetriedAfter30sAndReportedAfterTheFourthFailureThenLoadsAgain() throws Exception {
        Activity activity = GameStart.start(0, "release", true);
        Calls calls = new Calls();
        // One failure is scripted, with code 3 and "no fill", the values the listener would see.
        MobileAds.failNextLoads(1, 3, "no fill");
        AdHelper.loadInterstitial(activity, calls.of(GameAdLoadListener.class));
        // settle drains the background queue and the main looper, so the empty log proves the
        // failure was not reported.
        GameStart.settle();
        assertEquals(Calls.list(), calls.calls);
        // Moving the looper clock on 30 s runs the scheduled retry, which loads because only one
        // failure was scripted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        calls.await("onAdLoaded()");

        // Three retries, 30 s apart, and the fourth failure in a row reaches the listener.
        MobileAds.failNextLoads(4, 3, "no fill");
        AdHelper.loadInterstitial(activity, calls.of(GameAdLoadListener.class));
        // Load, then retries 1 and 2 fail inside the loop with nothing reported; the third idleFor
        // runs retry 3, the fourth failure, which is the one reported.
        for (int retry = 1; retry <= 3; retry++) {
            GameStart.settle();
            assertEquals(Calls.list("onAdLoaded()"), calls.calls);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
        calls.await("onAdFailedToLoad(3, no fill)");
        assertEquals(Calls.list("onAdLoaded()", "onAdFailedToLoad(3, no fill)"), calls.calls);

        // The reported failure closes the retry cycle, so the next load is not taken for a running
        // one.
        AdHelper.loadInterstitial(activity, calls.of(GameAdLoadListener.class));
        GameStart.settle();
        // A single new onAdLoaded shows the load ran on its own, not as part of the cycle that
        // ended.
        assertEquals(Calls.list("onAdLoaded()", "onAdFailedToLoad(3, no fill)", "onAdLoaded()"), calls.calls);
    }
}
