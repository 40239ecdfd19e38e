/*
 * Blanks the interstitial unit id on source 3 and shows before any load; this gives two show
 * failures, -2 for the missing place id and then -3 not ready.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopOnBlankUnitIdTest {

    @Test
    public void anInterstitialShowBeforeAnyLoadReportsTheBlankUnitIdOnSource3() throws Exception {
        Activity activity = GameStart.start(3, "release", true);
        // Set after start, so the blank id is in place when the show runs.
        AdInitializer.get().interstitialUnitId = "";
        Calls calls = new Calls();
        AdHelper.showInterstitial(activity, calls.of(GameAdShowListener.class));
        calls.await("onShowFailed(-3, not ready)");
        // The -2 failure is reported before the -3 failure.
        assertEquals(Calls.list("onShowFailed(-2, no place id.)", "onShowFailed(-3, not ready)"), calls.calls);
    }
}
