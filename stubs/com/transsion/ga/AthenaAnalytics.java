// Stand-in for the Athena analytics SDK, which is not available here: it logs what it is given
// and keeps the account and the tracked events in memory, so a test can read them.
package com.transsion.ga;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AthenaAnalytics {
    private static final String TAG = "AthenaAnalytics";

    private static volatile String account;
    private static final List<String> EVENTS = new ArrayList<>();
    private static final List<Bundle> DATA = new ArrayList<>();

    private AthenaAnalytics() {
    }

    public static void setAccount(short type, String value) {
        Log.i(TAG, "setAccount " + type + " " + value);
        account = value;
    }

    public static void track(String eventName, Bundle data) {
        Log.i(TAG, "track " + eventName + " " + data);
        synchronized (EVENTS) {
            EVENTS.add(eventName);
            DATA.add(data);
        }
    }

    /**
     * The account given to the last setAccount, or null.
     */
    public static String getAccount() {
        return account;
    }

    /**
     * The names of the tracked events, oldest first.
     */
    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /**
     * The data of the tracked events, in the order of events().
     */
    public static List<Bundle> eventData() {
        synchronized (EVENTS) {
            return new ArrayList<>(DATA);
        }
    }
}
