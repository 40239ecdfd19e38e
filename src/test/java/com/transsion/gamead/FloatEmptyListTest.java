/*
 * Checks that a float list with no entries leaves nothing to show. The edit empties list and moves
 * the ads under another key, the response event reports size 0, and a show reports not ready twice
 * while the view stays invisible.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.transsion.gamecore.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatEmptyListTest {

    @Test
    public void withAnEmptyListNothingIsShown() throws Exception {
        // The ads move to a key the server does not read.
        Activity activity = GameStart.start(0, "release", true, "\"list\": [", "\"list\": [], \"unused\": [");
        // The response event marks the end of the list request, so the checks below do not race
        // it.
        TestServer.waitFor("the float list answer", () -> !FloatAds.tracked("response").isEmpty());
        assertEquals(0, FloatAds.tracked("response").get(0).getInt("size"));

        Calls calls = new Calls();
        AdHelper.showFloat(activity, FloatAds.params(), calls.of(GameAdShowListener.class));
        assertEquals(Calls.list("onShowFailed(-3, not ready)", "onShowFailed(-3, not ready)"), calls.calls);
        // The container and view are still added even with no ad, which is why view() is not null
        // here.
        assertEquals(View.INVISIBLE, FloatAds.view(activity).getVisibility());
    }
}
