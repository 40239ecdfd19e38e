/*
 * Builds one event's fields through chained setters; submit sends them under the event name
 * game_core after AthenaHelper's default handlers add theirs.
 */
package com.transsion.gamecore.track;

import com.transsion.gamecore.statistics.AthenaHelper;

/**
 * One event: target, action and result, sent through AthenaHelper on submit.
 */
public class BaseTracker {
    /**
     * Each instance owns its data, so one tracker is one event.
     */
    private final AthenaHelper.DataBuild data = new AthenaHelper.DataBuild();

    public BaseTracker target(String target) {
        data.add("target", target);
        return this;
    }

    public BaseTracker action(String action) {
        data.add("action", action);
        return this;
    }

    public BaseTracker result(String result) {
        data.add("result", result);
        return this;
    }

    public void submit() {
        AthenaHelper.track("game_core", data);
    }
}
