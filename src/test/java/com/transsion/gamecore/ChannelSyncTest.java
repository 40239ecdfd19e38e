/*
 * Serves "palm" in place of "gp" as the channel and checks that one channel-sync request stores
 * it. It then checks that initChannelData passes the stored channel to the initializer, the
 * analytics account and ChannelHelper.
 */
package com.transsion.gamecore;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.transsion.ga.AthenaAnalytics;
import com.transsion.gamecore.apihelper.ChannelHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelSyncTest {

    @Test
    public void theServersChannelIsStoredAndTaken() throws Exception {
        StandInServer server = TestServer.start("\"channel\": \"gp\"", "\"channel\": \"palm\"");
        Application app = RuntimeEnvironment.getApplication();
        GameCoreInitializer.init(new GameCoreInitializer.Builder(app));

        TestServer.waitFor("the stored channel", () -> "palm".equals(ChannelHelper.getChannel()));
        // Exactly one recorded request path ends with channel-sync.
        assertEquals(1, server.requests().stream().filter(p -> p.endsWith("channel-sync")).count());
        // Runs after the stored channel appears, so it reads "palm".
        GameCoreInitializer.initChannelData();
        assertEquals("palm", GameCoreInitializer.get().channel);
        assertEquals("palm", AthenaAnalytics.getAccount());
        assertEquals("palm", ChannelHelper.getChannel(null));
    }
}
