/*
 * Checks where a click on an adType 0 float ad leads. While the advertised game resolves, the
 * click opens that game's TransparentActivity, with the host package and float id as extras. Once
 * Robolectric is made to check activities and only a browser handles https views, the click opens
 * a URL instead. The edits make ads 1 and 2 adType 0 and give ad 1 a downUrlBackup, so ad 2 opens
 * its downUrl and ad 1 opens its backup. The launch events confirm that only the first click
 * started the game.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.transsion.gamecore.GameCoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatClickFallbackTest {

    @Test
    public void adType0OpensTheGameElseDownUrlBackupElseDownUrl() throws Exception {
        // Two ads of adType 0: one with a downUrlBackup, one without.
        Activity activity = GameStart.start(0, "release", true,
                "\"adType\": 3", "\"adType\": 0", "\"adType\": 1", "\"adType\": 0",
                "game1\", \"downUrlBackup\": \"\"", "game1\", \"downUrlBackup\": \"https://example.com/backup1\"");
        // Both images must be ready first, because click shows the next ready ad and then clicks
        // its image.
        FloatAds.awaitReady(2);
        GameAdShowListener listener = new Calls().of(GameAdShowListener.class);

        // The game is installed (Robolectric starts any component): its TransparentActivity opens, no URL.
        Intent game = FloatClickTest.click(activity, listener);
        // The first show is ad 1, as the floatId extra of 1 confirms.
        assertEquals(new ComponentName("com.example.game1", "com.transsion.game.analytics.TransparentActivity"),
                game.getComponent());
        assertEquals(activity.getPackageName(), game.getStringExtra("pkg"));
        assertEquals(1, game.getIntExtra("floatId", 0));
        // The game Intent was already taken from the shadow's queue, so this shows the click
        // started nothing more.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Now no game is installed, only a browser.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Action VIEW, category DEFAULT and scheme https are what let the browser answer the https
        // downUrl.
        packages.addIntentFilterForActivity(browser, filter);

        // Ad 2 has no downUrlBackup: downUrl, with utm_source the app key.
        Uri downUrl = FloatClickTest.click(activity, listener).getData();
        assertEquals("https://example.com/game2?utm_source=" + GameCoreInitializer.get().appKey, downUrl.toString());
        // Ad 1 again: its downUrlBackup.
        Uri backup = FloatClickTest.click(activity, listener).getData();
        assertEquals("https://example.com/backup1?utm_source=" + GameCoreInitializer.get().appKey, backup.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only the first click launched the game.
        assertEquals(1, FloatAds.tracked("launch").size());
    }
}
