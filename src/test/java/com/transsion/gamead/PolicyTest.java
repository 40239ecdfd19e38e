/*
 * Checks the policy view that GamePolicy.init adds when the stored privacy switch is 1: its bottom
 * margin, the link that starts PolicyActivity, and the listener call and toast when the agree box
 * is unticked.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.policy.GamePolicy;
import com.transsion.gamead.policy.PolicyActivity;
import com.transsion.gamecore.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PolicyTest {

    @Test
    public void withPrivacySwitch1ThePolicyViewIsAddedAndUntickingIsReported() throws Exception {
        Activity activity = GameStart.start(0, "release", true);
        TestServer.waitFor("the stored privacy switch",
                () -> EncryptedSpUtil.getSecuritySp().getInt("privacy_switch", 2) == 1);
        // Collects each isChecked value the listener hears, in order.
        List<Boolean> ticks = new ArrayList<>();
        GamePolicy.init(activity, 40, (button, isChecked) -> ticks.add(isChecked));
        assertTrue(GamePolicy.isChecked());

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                activity.findViewById(R.id.linearlayout_container).getLayoutParams();
        // The 40 passed to init is in dp, so at density 2.0 the margin is (int) (40 * 2.0) = 80
        // pixels.
        assertEquals((int) (40 * activity.getResources().getDisplayMetrics().density), params.bottomMargin);

        // Robolectric records the started intent rather than opening the activity, so the next
        // started activity can be checked.
        activity.findViewById(R.id.textview_policy).performClick();
        assertEquals(PolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CheckBox agree = activity.findViewById(R.id.checkbox_agree);
        agree.performClick();
        // The box starts checked, so one click unticks it and the listener hears exactly one
        // false.
        assertEquals(Collections.singletonList(false), ticks);
        assertFalse(GamePolicy.isChecked());
        assertEquals("Please tick the Privacy Policy", ShadowToast.getTextOfLatestToast());
    }
}
