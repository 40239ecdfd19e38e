package com.transsion.gamead.statistics;

/**
 * The float ad switch as the list answer set it, and the length of the list.
 */
public class AdSwitchResult {
    public final boolean enable;
    public final int size;

    public AdSwitchResult(boolean enable, int size) {
        this.enable = enable;
        this.size = size;
    }
}
