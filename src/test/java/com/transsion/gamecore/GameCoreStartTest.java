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
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertEquals("test", GameCoreInitializer.get().getEnv());

        // The startAHA report is the sequence's last step; it comes after GSLB, the datastore and
        // the channel sync.
        TestServer.waitFor("startAHA", () -> AthenaAnalytics.events().size() >= 2);
        List<Bundle> events = AthenaAnalytics.eventData();
        Bundle last = events.get(events.size() - 1);
        assertEquals("startAHA", last.getString("action"));
        assertEquals("success", last.getString("result"));
        assertEquals(app, DataInitializer.getContext());
        assertEquals("syncStart", events.get(0).getString("action"));
        assertEquals("aha", AthenaAnalytics.getAccount());
    }
}
