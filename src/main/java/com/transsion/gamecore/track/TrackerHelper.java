package com.transsion.gamecore.track;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered tracker observers; getTracker finds the first one of a type.
 */
public final class TrackerHelper {
    private static final List<Object> OBSERVERS = new CopyOnWriteArrayList<>();

    public static void addObserver(Object observer) {
        OBSERVERS.add(observer);
    }

    public static <T> T getTracker(Class<T> type) {
        for (Object observer : OBSERVERS) {
            if (type.isInstance(observer)) {
                return type.cast(observer);
            }
        }
        return null;
    }
}
