/*
 * Checks a start in the test env with ad source 3 already stored. The set-up reads the test
 * section's app key and b_topon unit ids and hands that section's app id and key to ATSDK.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import com.anythink.core.api.ATSDK;
import com.transsion.gamecore.GameCoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTestEnvTest {

    @Test
    public void envTestReadsTheTestSectionAndStartsTopOnWithItsAppId() throws Exception {
        // Unlike most tests here, a source is stored, as if left by an earlier config sync.
        GameStart.start(3, "test", true);
        AdInitializer ads = AdInitializer.get();
        assertEquals("test-app-key", GameCoreInitializer.get().appKey);
        assertEquals(Calls.list("b_topon_test_banner", "b_topon_test_interstitial", "b_topon_test_reward",
                        "b_topon_test_native", "b_topon_test_app_open"),
                Calls.list(ads.bannerUnitId, ads.interstitialUnitId, ads.rewardUnitId, ads.nativeUnitId,
                        ads.appOpenUnitId));
        assertEquals("a_topon_test", ATSDK.getAppId());
        assertEquals("k_topon_test", ATSDK.getAppKey());
    }
}
