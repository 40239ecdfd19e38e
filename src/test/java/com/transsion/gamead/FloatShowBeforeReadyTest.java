/*
 * Compares the two float show calls when no ad has loaded yet. The images come from a local
 * HttpServer whose handler blocks on a latch, and the edits point the server data's image names at
 * it, so the ads stay unready until the test counts the latch down. showFloat on the first
 * Activity fails and its view stays invisible. showFloatWhenLoaded on a second Activity fails
 * first, then shows the ad once the images arrive.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.transsion.gamecore.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatShowBeforeReadyTest {

    @Test
    public void showFloatWhenLoadedWaitsForTheAdsAndShowFloatDoesNot() throws Exception {
        // The images come from a server of the test's own that holds them back until released.
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back below; backlog 0 takes the system
        // default.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            try {
                // Each request waits here, on the server's own thread, until the test counts the
                // latch down.
                release.await();
                byte[] png = Files.readAllBytes(new File(TestServer.IMAGES,
                        exchange.getRequestURI().getPath().substring(1)).toPath());
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            } catch (InterruptedException e) {
                // An interrupted wait answers 500, with -1 meaning no body.
                exchange.sendResponseHeaders(500, -1);
            } finally {
                // Closing in finally ends the exchange on success and on failure alike.
                exchange.close();
            }
        });
        images.start();
        String held = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
        Activity first = GameStart.start(0, "release", true,
                "\"float1.png\"", "\"" + held + "float1.png\"", "\"float2.png\"", "\"" + held + "float2.png\"");
        // A second Activity gives each show its own float view, so the two visibilities can be
        // checked apart.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();

        // showFloat (showIfReady) with no ad ready fails and does not wait.
        Calls show = new Calls();
        AdHelper.showFloat(first, FloatAds.params(), show.of(GameAdShowListener.class));
        // showFloatWhenLoaded (showAd) with no ad ready fails, but the ad appears once loaded.
        Calls whenLoaded = new Calls();
        AdHelper.showFloatWhenLoaded(second, FloatAds.params(), whenLoaded.of(GameAdShowListener.class));
        // Only the immediate failure is there, because the images are still held.
        assertEquals(Calls.list("onShowFailed(-3, not ready)"), whenLoaded.calls);

        release.countDown();
        // The show after loading comes asynchronously, so the test waits for its impression before
        // asserting.
        whenLoaded.await("onAdImpression()");
        assertEquals(Calls.list("onShowFailed(-3, not ready)", "onShow()", "onAdImpression()"), whenLoaded.calls);
        assertEquals(View.VISIBLE, FloatAds.view(second).getVisibility());
        assertNotNull(FloatAds.view(second).getAdView().getDrawable());

        // showIfReady reports the miss twice: displayFloatAd's "noCache", then its own "notReady".
        assertEquals(Calls.list("onShowFailed(-3, not ready)", "onShowFailed(-3, not ready)"), show.calls);
        // The first view stays invisible after the ads became ready, so showFloat queued no later
        // show.
        assertEquals(View.INVISIBLE, FloatAds.view(first).getVisibility());
        // A delay of 0 stops the server at once.
        images.stop(0);
    }
}
