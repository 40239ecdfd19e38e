/*
 * Checks that status 0 in the float config turns the feature off. The response event reports
 * enable false, a show fails as not ready twice with the view invisible, and no float image is
 * requested.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.transsion.gamecore.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatNoAdsTest {

    @Test
    public void withStatus0NothingIsFetchedOrShown() throws Exception {
        Activity activity = GameStart.start(0, "release", true, "\"status\": 1", "\"status\": 0");
        TestServer.waitFor("the float list answer", () -> !FloatAds.tracked("response").isEmpty());
        // The server's status 0 comes back as enable false in the response event.
        assertFalse(FloatAds.tracked("response").get(0).getBoolean("enable"));

        Calls calls = new Calls();
        AdHelper.showFloat(activity, FloatAds.params(), calls.of(GameAdShowListener.class));
        assertEquals(Calls.list("onShowFailed(-3, not ready)", "onShowFailed(-3, not ready)"), calls.calls);
        assertEquals(View.INVISIBLE, FloatAds.view(activity).getVisibility());
        // This runs after the show attempt, so neither start-up nor the show fetched an image.
        assertFalse(GameStart.server.requests().stream().anyMatch(path -> path.startsWith("/game/float-image/")));
    }
}
