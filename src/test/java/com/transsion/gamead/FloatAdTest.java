/*
 * Drives one float ad through its life on a Robolectric Activity. It loads through
 * AdHelper.loadFloat, fails to show without layout params, then shows, is closed by the view's
 * close control, shows again and is closed by AdHelper.closeFloat. One Calls proxy records the
 * show listener across all these steps, so each assertion checks the whole sequence so far; the
 * clear after the failed show starts that log afresh. The analytics close events tell the two
 * closes apart.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatAdTest {

    @Test
    public void loadsShowsAndClosesByTheCloseControlAndByCloseFloat() throws Exception {
        // A stored source of 0 makes this a first start, in release env with the total switch on.
        Activity activity = GameStart.start(0, "release", true);
        Calls load = new Calls();
        AdHelper.loadFloat(activity, load.of(GameAdLoadListener.class));
        // Blocks until the load listener reports success, so an ad is held before any show is
        // tried.
        load.await("onAdLoaded()");

        Calls calls = new Calls();
        GameAdShowListener listener = calls.of(GameAdShowListener.class);
        // No container of the game's and no layout params: there is nowhere to show, and the ad is
        // kept.
        AdHelper.showFloat(activity, null, listener);
        assertEquals(Calls.list("onShowFailed(-3, not ready)", "onShowFailed(-3, not ready)"), calls.calls);
        // Emptying the log means the assertions below see only the callbacks of the successful
        // shows.
        calls.calls.clear();
        AdHelper.showFloat(activity, FloatAds.params(), listener);
        // The lookup goes through the float_ad_container the show put in the Activity; a non-null
        // drawable shows the loaded image was bound to the view.
        FloatAdView view = FloatAds.view(activity);
        assertNotNull(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertNotNull(view.getAdView().getDrawable());
        assertEquals(Calls.list("onShow()", "onAdImpression()"), calls.calls);

        view.getCloseLayout().performClick();
        // Once the close control is clicked, the view is no longer found in the Activity's tree.
        assertNull(FloatAds.view(activity));
        assertEquals(Calls.list("onShow()", "onAdImpression()", "onClose()"), calls.calls);

        AdHelper.showFloat(activity, FloatAds.params(), listener);
        // The second show brings back the same FloatAdView instance, not a new one.
        assertSame(view, FloatAds.view(activity));
        assertEquals(View.VISIBLE, view.getVisibility());
        AdHelper.closeFloat(activity);
        assertNull(FloatAds.view(activity));
        assertEquals(Calls.list("onShow()", "onAdImpression()", "onClose()",
                "onShow()", "onAdImpression()", "onClose()"), calls.calls);
        // The close control is the user's close, closeFloat the game's.
        assertEquals(2, FloatAds.tracked("close").size());
        // tracked returns events oldest first, so index 0 is the close control's event and index 1
        // is closeFloat's.
        assertEquals(true, FloatAds.tracked("close").get(0).getBoolean("user"));
        assertEquals(false, FloatAds.tracked("close").get(1).getBoolean("user"));
    }
}
