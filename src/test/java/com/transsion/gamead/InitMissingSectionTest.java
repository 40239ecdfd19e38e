package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitMissingSectionTest {

    @Test
    public void aMissingSectionIsOnlyLoggedAndTheSetUpGoesOn() throws Exception {
        GameStart.start(0, "staging", true);
        // The set-up went on to its last step, the ad config request, with no unit ids.
        assertTrue(GameStart.server.requests().contains("/game/ad-config"));
        AdInitializer ads = AdInitializer.get();
        assertEquals(Calls.list(null, null, null, null, null), Calls.list(ads.bannerUnitId,
                ads.interstitialUnitId, ads.rewardUnitId, ads.nativeUnitId, ads.appOpenUnitId));
    }
}
