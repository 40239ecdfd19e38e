package com.transsion.gamead;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamecore.TestServer;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Float-ad test helpers: the float view of an Activity, the ads' readiness and the float events.
 */
final class FloatAds {

    /**
     * What a game passes to showFloat (the library changes it in place, so a new one each call).
     */
    static FrameLayout.LayoutParams params() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
    }

    /**
     * The FloatAdView in the Activity's float_ad_container, or null.
     */
    static FloatAdView view(Activity activity) {
        View container = activity.findViewById(R.id.float_ad_container);
        return container == null ? null : (FloatAdView) container.findViewById(R.id.float_ad);
    }

    /**
     * Waits until the library has fetched count float images from the stand-in and holds them as
     * ready ads.
     */
    static void awaitReady(int count) throws Exception {
        TestServer.waitFor(count + " float images", () -> GameStart.server.requests().stream()
                .filter(path -> path.startsWith("/game/float-image/")).count() == count);
        // The images are fetched in one task on the library's single background thread: once a
        // task queued after it has run, all of them are ready.
        SingleThreadPoolUtil.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The float events with this action sent to the analytics stand-in, oldest first.
     */
    static List<Bundle> tracked(String action) {
        List<Bundle> found = new ArrayList<>();
        for (Bundle bundle : GameAnalytics.tracked()) {
            if ("float".equals(bundle.getString("target")) && action.equals(bundle.getString("action"))) {
                found.add(bundle);
            }
        }
        return found;
    }
}
