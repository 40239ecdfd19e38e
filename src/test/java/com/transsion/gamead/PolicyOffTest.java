/*
 * Checks that when the served privacy switch is 0, GamePolicy.init adds no policy view, reports
 * the box as checked and shows no toast.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.policy.GamePolicy;
import com.transsion.gamecore.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PolicyOffTest {

    @Test
    public void withPrivacySwitch0NothingIsAddedAndIsCheckedIsTrue() throws Exception {
        // The two trailing strings edit the served data, replacing privacySwitch 1 with 0.
        Activity activity = GameStart.start(0, "release", true, "\"privacySwitch\": 1", "\"privacySwitch\": 0");
        // The default of 2 keeps the wait going until the synced 0 is stored, so init reads the
        // new value.
        TestServer.waitFor("the stored privacy switch",
                () -> EncryptedSpUtil.getSecuritySp().getInt("privacy_switch", 2) == 0);
        GamePolicy.init(activity, 40, null);
        assertNull(activity.findViewById(R.id.linearlayout_container));
        assertTrue(GamePolicy.isChecked());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
