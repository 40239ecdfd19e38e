package com.transsion.gamead.statistics.track;

import com.transsion.gamecore.GameCoreInitializer;

/**
 * The config tracker of AdInitializer's set-up; prepare reports the env that was read.
 */
public class ConfigTracker extends AdConfigTracker {

    public ConfigTracker prepare() {
        params.putString("action", "prepare");
        params.putString("env", GameCoreInitializer.get().env);
        return this;
    }
}
