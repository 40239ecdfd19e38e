package com.transsion.gamecore.statistics;

/**
 * Adds its default values to every event before it is sent.
 */
public interface EventDefaultHandler {
    void inject(AthenaHelper.DataBuild dataBuild);
}
