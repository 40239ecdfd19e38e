/*
 * Checks that the ad config sync recovers after a failed start. With no network and no server,
 * AdInitializer.init records a net_error adConfig event and stores nothing. Once a server is back
 * on the same port and a connectivity broadcast arrives, the config is fetched and stored.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamecore.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdConfigOfflineTest {

    @Test
    public void aFailedRequestLeavesAnObserverThatGetsTheConfigWhenTheNetworkComes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // The original network info is kept so it can be restored later in the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The library is pointed at a server that is not running.
        StandInServer server = TestServer.start();
        // Starting and then stopping a server gives a port nothing listens on, so the first
        // request fails, and the later server can take the same address.
        int port = new URL(server.baseUrl()).getPort();
        server.stop();

        AdInitializer.init(new AdInitializer.Builder(app));
        TestServer.waitFor("the failed request", () -> adConfigFailed());
        SharedPreferences sp = app.getSharedPreferences(EncryptedSpUtil.NAME, Context.MODE_PRIVATE);
        assertNull(sp.getString("sp.key.adconfig", null));

        // The network comes back with the server: the observer left behind asks again.
        StandInServer.start(port, TestServer.dataFile, TestServer.IMAGES);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The broadcast reaches registered connectivity receivers, such as the one NetStateSync
        // registers, which posts the restored state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.waitFor("the stored ad config", () -> sp.contains("sp.key.adconfig"));
        assertEquals("{\"adSource\":{\"useAdSource\":2},\"privacySwitch\":1,\"sourceType\":2}",
                sp.getString("sp.key.adconfig", null));
    }

    private static boolean adConfigFailed() {
        // Scans every event sent so far, so a net_error from any adConfig event counts.
        for (Bundle bundle : GameAnalytics.tracked()) {
            if ("adConfig".equals(bundle.getString("action")) && "net_error".equals(bundle.getString("result"))) {
                return true;
            }
        }
        return false;
    }
}
