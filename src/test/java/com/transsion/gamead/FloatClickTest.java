/*
 * Shows three float ads in turn, clicks each, and checks the Intent each click starts and the
 * listener's sequence. The edit adds ad 3, with adType 1 and screen 2, after the existing entries.
 * click, which FloatClickFallbackTest also uses, shows the next ad, clicks its image view and
 * takes the started Intent from the shadow Activity. The first ad opens a Play URL with an install
 * referrer built from the host package, the app key and float id 1. The other two open GmaActivity
 * and TwaActivity with the game URL as the gamesdk_url extra.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.transsion.gamead.deeplink.GmaActivity;
import com.transsion.gamead.deeplink.TwaActivity;
import com.transsion.gamecore.GameCoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatClickTest {

    @Test
    public void clicksOpenThePlayLinkGmaActivityAndTwaActivity() throws Exception {
        // A third ad: adType 1, screen 2.
        Activity activity = GameStart.start(0, "release", true, "\"screen\": 1}", "\"screen\": 1},"
                + " {\"id\": 3, \"pkg\": \"com.example.game3\", \"imageUrl\": \"float1.png\", \"adType\": 1,"
                + " \"downUrl\": \"https://example.com/game3\", \"downUrlBackup\": \"\", \"screen\": 2}");
        // Waits for all three images, one per ad, before the first show.
        FloatAds.awaitReady(3);
        Calls calls = new Calls();
        GameAdShowListener listener = calls.of(GameAdShowListener.class);

        // The ads come in the list's order, one per show.
        Intent play = click(activity, listener);
        Intent gma = click(activity, listener);
        Intent twa = click(activity, listener);
        // Each click's Intent was already taken, so no click started a second activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Calls.list("onShow()", "onAdImpression()", "onClick()", "onShow()", "onAdImpression()",
                "onClick()", "onShow()", "onAdImpression()", "onClick()"), calls.calls);

        // The second ad in list order goes to GmaActivity with its downUrl as gamesdk_url.
        assertEquals(GmaActivity.class.getName(), gma.getComponent().getClassName());
        assertEquals("https://example.com/game2", gma.getStringExtra("gamesdk_url"));
        assertEquals(TwaActivity.class.getName(), twa.getComponent().getClassName());
        assertEquals("https://example.com/game3", twa.getStringExtra("gamesdk_url"));

        // adType 3: downUrl in the browser, with the install referrer Play hands to the game.
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        Uri uri = play.getData();
        assertEquals("play.google.com", uri.getHost());
        assertEquals("com.example.game1", uri.getQueryParameter("id"));
        // getQueryParameter decodes the referrer, so it is compared as a plain utm string;
        // utm_content is the float id, 1 for the first ad.
        assertEquals("utm_source=" + activity.getPackageName() + "&utm_medium=float&utm_term="
                + GameCoreInitializer.get().appKey + "&utm_content=1&utm_campaign=none",
                uri.getQueryParameter("referrer"));
    }

    /**
     * Shows the next ad, clicks its image and gives the Intent the click started.
     */
    static Intent click(Activity activity, GameAdShowListener listener) {
        AdHelper.showFloat(activity, FloatAds.params(), listener);
        // The click lands on the ad image view, not the close control; view() is only non-null
        // here because the show put the container in place.
        FloatAds.view(activity).getAdView().performClick();
        // getNextStartedActivity removes the Intent from the shadow's queue, so each call gets the
        // Intent of its own click.
        return shadowOf(activity).getNextStartedActivity();
    }
}
