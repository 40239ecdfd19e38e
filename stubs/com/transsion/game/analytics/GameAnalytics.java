// Stand-in for the game analytics SDK, which is not available here: it logs each bundle and keeps
// a copy in memory, as sent at that moment, so a test can read them.
package com.transsion.game.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class GameAnalytics {
    private static final String TAG = "GameAnalytics";

    private static final List<Bundle> TRACKED = new ArrayList<>();

    private GameAnalytics() {
    }

    public static void tracker(Bundle bundle) {
        Log.i(TAG, "tracker " + bundle);
        synchronized (TRACKED) {
            TRACKED.add(new Bundle(bundle));
        }
    }

    /**
     * The bundles given to tracker, oldest first.
     */
    public static List<Bundle> tracked() {
        synchronized (TRACKED) {
            return new ArrayList<>(TRACKED);
        }
    }

}
