/*
 * Shows a banner at the bottom of the game activity and checks three things: the listener hears
 * loaded, then impression; the banner view sits in its container; and closing it removes the view.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void showsTheBannerInItsContainerAndClosesItOnSource2() throws Exception {
        Activity activity = GameStart.start(0, "release", true);
        Calls calls = new Calls();
        AdHelper.showBanner(activity, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM), calls.of(GameAdBannerListener.class));
        // Waiting on the impression means both calls have arrived before the list is compared.
        calls.await("onAdImpression()");
        assertEquals(Calls.list("onAdLoaded()", "onAdImpression()"), calls.calls);
        ViewGroup container = activity.findViewById(R.id.banner_ad_container);
        assertEquals(R.id.banner_ad, container.getChildAt(0).getId());

        AdHelper.closeBanner(activity);
        // closeBanner empties the container, so the banner id can no longer be found anywhere in
        // the activity.
        assertEquals(0, container.getChildCount());
        assertNull(activity.findViewById(R.id.banner_ad));
    }
}
