/*
 * Checks which unit ids are picked when the stored channel has no entry in the release config's
 * channel list. beforeInit stores "palm" before AdInitializer.init, and the edit makes the server
 * report "palm" too, so the core keeps that channel. All five unit ids then come from the aha
 * entry.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamecore.GameCoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitChannelFallbackTest {

    @Test
    public void aChannelNotInTheListGetsTheAhaUnitIds() throws Exception {
        // The stored channel "palm" has no entry in the "online" channel list; the server keeps it.
        GameStart.start(0, "release", true, () -> RuntimeEnvironment.getApplication()
                .getSharedPreferences(EncryptedSpUtil.NAME, Context.MODE_PRIVATE).edit()
                .putString("sp.key.channel", "palm").commit(), "\"channel\": \"gp\"", "\"channel\": \"palm\"");
        // The channel outlasts the set-up's sync because the server reports the same value that
        // was stored.
        assertEquals("palm", GameCoreInitializer.get().channel);
        AdInitializer ads = AdInitializer.get();
        // Comparing the five ids as lists, in this fixed order, shows at once which one differs.
        assertEquals(Calls.list("ca-app-pub-test/aha/banner", "ca-app-pub-test/aha/interstitial",
                        "ca-app-pub-test/aha/reward", "ca-app-pub-test/aha/native", "ca-app-pub-test/aha/app_open"),
                Calls.list(ads.bannerUnitId, ads.interstitialUnitId, ads.rewardUnitId, ads.nativeUnitId,
                        ads.appOpenUnitId));
    }
}
