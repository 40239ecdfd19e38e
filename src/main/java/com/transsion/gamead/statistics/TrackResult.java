package com.transsion.gamead.statistics;

/**
 * The outcome of a tracked step: whether it succeeded, a note, and a value.
 */
public class TrackResult<T> {
    public final boolean success;
    public final String info;
    public final T value;

    public TrackResult(boolean success, String info, T value) {
        this.success = success;
        this.info = info;
        this.value = value;
    }
}
