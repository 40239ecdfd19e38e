/*
 * Shows a banner on stored source 3 at the bottom of the activity and checks that the first
 * impression is tracked but not passed to the listener. It then closes the banner and checks the
 * failure reported for an activity that has no banner container and gets no layout params.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.transsion.gamecore.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopOnBannerTest {

    @Test
    public void showsTheBannerInItsContainerAndClosesItOnSource3() throws Exception {
        Activity activity = GameStart.start(3, "release", true);
        Calls calls = new Calls();
        AdHelper.showBanner(activity, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM), calls.of(GameAdBannerListener.class));
        calls.await("onAdLoaded()");
        // TopOn's first impression goes to the tracker only; the listener hears impressions of
        // auto refreshes.
        TestServer.waitFor("the banner impression", () -> Calls.tracked("banner").contains("show 1"));
        // Even after the tracker has recorded "show 1", only onAdLoaded has reached the listener.
        assertEquals(Calls.list("onAdLoaded()"), calls.calls);
        ViewGroup container = activity.findViewById(R.id.banner_ad_container);
        // The banner view, with id banner_ad, is the container's first child.
        assertEquals(R.id.banner_ad, container.getChildAt(0).getId());

        // Closing removes the banner from the container and from the whole view tree.
        AdHelper.closeBanner(activity);
        assertEquals(0, container.getChildCount());
        assertNull(activity.findViewById(R.id.banner_ad));

        // With no container and no layout params the failure reaches the listener.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        AdHelper.showBanner(other, null, calls.of(GameAdBannerListener.class));
        // The listener hears code -1 with this message.
        calls.await("onAdFailedToLoad(-1, activity is null or destroyed)");
    }
}
