/*
 * Checks that core init returns in under a second and that its background sequence reaches the
 * startAHA report with result success. It also checks that syncStart is the first recorded event,
 * that the datastore context is the app, and that the analytics account is "aha".
 */
package com.transsion.gamecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.transsion.ga.AthenaAnalytics;
import com.transsion.game.datastore.DataInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameCoreStartTest {

    @Test
    public void initReturnsAtOnceAndRunsTheBackgroundSequenceToTheEnd() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis();
        GameCoreInitializer.init(new GameCoreInitializer.Builder(app).setEnv("test").setDebuggable(true));
        // The one-second bound shows that init does not wait for the sequence to finish.
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertEquals("test", GameCoreInitializer.get().getEnv());

        // The startAHA report is the sequence's last step; it comes after GSLB, the datastore, the
        // channel sync's start and the channel's account.
        TestServer.waitFor("startAHA", () -> AthenaAnalytics.eventData().stream()
                .anyMatch(e -> "startAHA".equals(e.getString("action"))));
        List<Bundle> events = AthenaAnalytics.eventData();
        // waitFor has already seen a matching event, so get() finds one.
        Bundle startAHA = events.stream().filter(e -> "startAHA".equals(e.getString("action"))).findFirst().get();
        assertEquals("success", startAHA.getString("result"));
        // syncStart as the first recorded event fixes where the sequence begins.
        assertEquals("syncStart", events.get(0).getString("action"));
        assertEquals(app, DataInitializer.getContext());
        assertEquals("aha", AthenaAnalytics.getAccount());
    }
}
