/*
 * Checks a release start for a returning install. beforeInit stores "gp" as the channel before
 * AdInitializer.init, so the set-up reads the online section's app key and gp's five unit ids.
 * Push stays uninitialised because that section has no tpush keys.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitReleaseChannelTest {

    @Test
    public void releaseReadsTheOnlineSectionAndTheStoredChannelsUnitIds() throws Exception {
        // A returning install: an earlier channel sync stored "gp".
        GameStart.start(0, "release", true, () -> RuntimeEnvironment.getApplication()
                .getSharedPreferences(EncryptedSpUtil.NAME, Context.MODE_PRIVATE).edit()
                .putString("sp.key.channel", "gp").commit());
        AdInitializer ads = AdInitializer.get();
        // This app key shows that the release env read the online section.
        assertEquals("online-app-key", GameCoreInitializer.get().appKey);
        // Every id carries the stored channel's name, so none came from another channel's entry.
        assertEquals(Calls.list("ca-app-pub-test/gp/banner", "ca-app-pub-test/gp/interstitial",
                        "ca-app-pub-test/gp/reward", "ca-app-pub-test/gp/native", "ca-app-pub-test/gp/app_open"),
                Calls.list(ads.bannerUnitId, ads.interstitialUnitId, ads.rewardUnitId, ads.nativeUnitId,
                        ads.appOpenUnitId));
        // The section has no tpush keys, so push stays off.
        assertFalse(PushManager.getInstance().isInitialized());
    }
}
