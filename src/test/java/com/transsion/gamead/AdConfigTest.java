/*
 * Starts the game with two config fragments. It checks that the stored config, ad_source and
 * privacy_switch hold the second fragment's values, while the source name in use stays AdMob.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamecore.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Test
    public void storesTheServersConfigAndRecordsItsSourceAndPrivacySwitch() throws Exception {
        GameStart.start(0, "release", true,
                "\"privacySwitch\": 1, \"sourceType\": 2", "\"privacySwitch\": 0, \"sourceType\": 3");
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences(EncryptedSpUtil.NAME, Context.MODE_PRIVATE);
        // The assertion's default of 1 for privacy_switch differs from the expected 0, so a key
        // that was never written fails the check.
        TestServer.waitFor("the privacy switch", () -> sp.contains("privacy_switch"));
        assertEquals("{\"adSource\":{\"useAdSource\":2},\"privacySwitch\":0,\"sourceType\":3}",
                sp.getString("sp.key.adconfig", null));
        // ad_source 3 comes from the second fragment's sourceType.
        assertEquals(3, sp.getInt("ad_source", 0));
        assertEquals(0, sp.getInt("privacy_switch", 1));
        // The source in use is the one read at the start: none was stored, so AdMob.
        assertEquals("admob", AdConfigManager.getAdSourceName());
    }
}
