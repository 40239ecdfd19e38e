/*
 * Keeps default handlers in a copy-on-write list. track runs each handler on the event's DataBuild
 * in the order they were added, then passes its Bundle to AthenaAnalytics.
 */
package com.transsion.gamecore.statistics;

import android.os.Bundle;

import com.transsion.ga.AthenaAnalytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends events to Athena; each default handler adds to an event first.
 */
public final class AthenaHelper {
    private static final List<EventDefaultHandler> HANDLERS = new CopyOnWriteArrayList<>();

    public static void addDefaultHandler(EventDefaultHandler handler) {
        HANDLERS.add(handler);
    }

    public static void track(String event, DataBuild data) {
        // Handlers write into the same bundle, so a handler's value for a key replaces an earlier
        // handler's or the caller's.
        for (EventDefaultHandler handler : HANDLERS) {
            handler.inject(data);
        }
        AthenaAnalytics.track(event, data.bundle);
    }

    public static class DataBuild {
        final Bundle bundle = new Bundle();

        public DataBuild add(String key, String value) {
            bundle.putString(key, value);
            return this;
        }
    }
}
