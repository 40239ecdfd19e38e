/*
 * Runs the core init with no active network and a base URL where no server listens. It checks that
 * the channel sync fails and keeps the default "aha" channel. It then restores the network and a
 * server on the same port, sends a connectivity broadcast, and checks that a second sync stores
 * "gp". Each sync's result is read from the recorded analytics events.
 */
package com.transsion.gamecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.transsion.ga.AthenaAnalytics;
import com.transsion.gamecore.apihelper.ChannelHelper;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.netstate.NetStateSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URL;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelSyncOfflineTest {

    @Test
    public void aFailedSyncKeepsTheDefaultAndSyncsAgainWhenTheNetworkComes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so that the same network info can be restored later.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // With no active network, NetStateSync reports -1 below.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The library is pointed at a server that is not running.
        StandInServer server = TestServer.start();
        // TestServer.start already pointed the library at this server; stopping it leaves that
        // port with nothing listening, so requests fail.
        int port = new URL(server.baseUrl()).getPort();
        server.stop();

        GameCoreInitializer.init(new GameCoreInitializer.Builder(app));
        // The account is set even though the sync fails.
        TestServer.waitFor("the channel account", () -> AthenaAnalytics.getAccount() != null);
        TestServer.waitFor("the failed sync", () ->
                eventResult("syncResult") != null);
        assertEquals("fail_1", eventResult("syncResult"));
        // After the failure the channel and the analytics account stay "aha", and ChannelHelper
        // has nothing stored.
        assertEquals("aha", GameCoreInitializer.get().channel);
        assertEquals("aha", AthenaAnalytics.getAccount());
        assertNull(ChannelHelper.getChannel());
        assertEquals(-1, NetStateSync.getNetState());

        // The network comes back with the server: the observer left behind syncs again.
        server = StandInServer.start(port, TestServer.dataFile, TestServer.IMAGES);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Setting the shadow's network info sends no broadcast, so it is sent here to wake the
        // observer.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.waitFor("the stored channel", () -> "gp".equals(ChannelHelper.getChannel()));
        // eventResult returns the last match, so this is the second sync's result.
        assertEquals("success_2", eventResult("syncResult"));
    }

    /**
     * Returns the result of the last recorded event with this action, or null if there is none;
     * later matches overwrite earlier ones in the loop.
     */
    private static String eventResult(String action) {
        String result = null;
        for (android.os.Bundle event : AthenaAnalytics.eventData()) {
            if (action.equals(event.getString("action"))) {
                result = event.getString("result");
            }
        }
        return result;
    }
}
