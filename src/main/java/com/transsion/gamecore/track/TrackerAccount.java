package com.transsion.gamecore.track;

/**
 * The account observer type that AdInitializer looks up.
 */
public interface TrackerAccount {
}
