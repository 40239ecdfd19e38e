/* Stand-in for the TopOn (AnyThink) SDK (not available here): init completes at once and records
 * what it was given, and this class holds the one test hook that makes the next loads fail. */
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    private static volatile String appId;
    private static volatile String appKey;
    private static int failCount;
    private static String failCode;
    private static String failDesc;

    private ATSDK() {
    }

    /**
     * The stand-in writes no network log, so this does nothing.
     */
    public static void setNetworkLogDebug(boolean debug) {
    }

    /**
     * There are no ad networks to check here, so this does nothing.
     */
    public static void integrationChecking(Context context) {
    }

    /**
     * Completes at once and remembers the app id and key.
     */
    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    /**
     * Stand-in only: the app id given to init, or null before it.
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * Stand-in only: the app key given to init, or null before it.
     */
    public static String getAppKey() {
        return appKey;
    }

    /**
     * Stand-in test hook: the next count loads of any ad kind fail with this code (a decimal
     * string) and description. A count of 0 clears it.
     */
    public static synchronized void failNextLoads(int count, String code, String desc) {
        failCount = count;
        failCode = code;
        failDesc = desc;
    }

    /**
     * Stand-in only, used by the ad classes: the error a load of this placement gets, or null
     * when it succeeds. A blank placement id fails with code "3" without using up a failure asked
     * for by failNextLoads.
     */
    public static synchronized AdError takeLoadError(String placementId) {
        if (placementId == null || placementId.trim().isEmpty()) {
            return new AdError("3", "placement id is empty");
        }
        if (failCount > 0) {
            failCount--;
            return new AdError(failCode, failDesc);
        }
        return null;
    }
}
