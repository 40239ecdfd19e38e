/* Stand-in for the Google Mobile Ads SDK (not available here): initialisation completes at once,
 * and this class holds the one test hook that makes the next loads fail. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static volatile boolean initialized;
    private static int failCount;
    private static int failCode;
    private static String failMessage;

    private MobileAds() {
    }

    /**
     * Completes at once: the listener is called right away, on the calling thread.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }

    /**
     * Stand-in only: whether initialize has been called.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Stand-in test hook: the next count loads of any ad kind fail with this code and message.
     * A count of 0 clears it.
     */
    public static synchronized void failNextLoads(int count, int code, String message) {
        failCount = count;
        failCode = code;
        failMessage = message;
    }

    /**
     * Stand-in only, used by the ad classes: the error a load with this unit id gets, or null
     * when it succeeds. A blank unit id fails with code 3 (no fill) without using up a failure
     * asked for by failNextLoads.
     */
    public static synchronized LoadAdError takeLoadError(String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return new LoadAdError(3, "No ad unit id.", "com.google.android.gms.ads");
        }
        if (failCount > 0) {
            failCount--;
            return new LoadAdError(failCode, failMessage, "com.google.android.gms.ads");
        }
        return null;
    }
}
