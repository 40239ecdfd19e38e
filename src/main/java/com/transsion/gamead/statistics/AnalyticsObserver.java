/*
 * Turns each float ad callback into a Bundle and hands it to GameAnalytics.tracker. The event
 * helper starts every bundle with target and action, plus the ad id when an AdInfo is given. Steps
 * that have an outcome finish through send, which adds the 0/1 result and its info. Keys specific
 * to a step are put in between, so its own values and the shared ones travel in one bundle.
 */
package com.transsion.gamead.statistics;

import android.os.Bundle;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.statistics.track.FloatAdRequestTracker;
import com.transsion.gamead.statistics.track.FloatAdTracker;

/**
 * Sends the float ad steps as events: target "float", action the step, with the ad id and the
 * outcome where there is one.
 */
public class AnalyticsObserver implements FloatAdTracker, FloatAdRequestTracker {

    @Override
    public void trackRequest(int offset, int size) {
        // Request events have no ad, so they carry no id key; offset and size are recorded exactly
        // as passed.
        Bundle bundle = event("request", null);
        bundle.putInt("offset", offset);
        bundle.putInt("size", size);
        GameAnalytics.tracker(bundle);
    }

    @Override
    public void trackResponse(TrackResult<AdSwitchResult> result) {
        Bundle bundle = event("response", null);
        // When the result has no value, enable and size are left out, and only result and info
        // follow from send.
        if (result.value != null) {
            bundle.putBoolean("enable", result.value.enable);
            bundle.putInt("size", result.value.size);
        }
        send(bundle, result);
    }

    @Override
    public void trackAdResult(AdInfo adInfo, TrackResult<Void> result) {
        send(event("adResult", adInfo), result);
    }

    @Override
    public void trackAdDisplayed(AdInfo adInfo) {
        GameAnalytics.tracker(event("adDisplayed", adInfo));
    }

    @Override
    public void trackShowStart(AdInfo adInfo) {
        GameAnalytics.tracker(event("showStart", adInfo));
    }

    @Override
    public void trackShowResult(AdInfo adInfo, TrackResult<Void> result) {
        send(event("showResult", adInfo), result);
    }

    @Override
    public void trackClose(AdInfo adInfo, boolean isUserOperate) {
        Bundle bundle = event("close", adInfo);
        bundle.putBoolean("user", isUserOperate);
        GameAnalytics.tracker(bundle);
    }

    @Override
    public void trackClick(AdInfo adInfo) {
        GameAnalytics.tracker(event("click", adInfo));
    }

    @Override
    public void trackJumpStart(AdInfo adInfo) {
        GameAnalytics.tracker(event("jumpStart", adInfo));
    }

    @Override
    public void trackLaunch(AdInfo adInfo, String way) {
        Bundle bundle = event("launch", adInfo);
        // launch and pageOpen reuse the info key that send fills for outcomes; they don't call
        // send, so the two uses never meet in one bundle.
        bundle.putString("info", way);
        GameAnalytics.tracker(bundle);
    }

    @Override
    public void trackPageOpen(AdInfo adInfo, String page) {
        Bundle bundle = event("pageOpen", adInfo);
        bundle.putString("info", page);
        GameAnalytics.tracker(bundle);
    }

    @Override
    public void trackClickResult(AdInfo adInfo, TrackResult<String> result) {
        Bundle bundle = event("clickResult", adInfo);
        // url is put before send runs, so a null value is stored as a null entry, and result and
        // info are added after it.
        bundle.putString("url", result.value);
        send(bundle, result);
    }

    /**
     * id is added only for a non-null AdInfo, so a show result with no ready ad produces an event
     * without id.
     */
    private static Bundle event(String action, AdInfo adInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("target", "float");
        bundle.putString("action", action);
        if (adInfo != null) {
            bundle.putInt("id", adInfo.id);
        }
        return bundle;
    }

    private static void send(Bundle bundle, TrackResult<?> result) {
        // Success maps to 1 and failure to 0; for example, a failed clickResult sends result 0
        // with its note under info.
        bundle.putInt("result", result.success ? 1 : 0);
        bundle.putString("info", result.info);
        GameAnalytics.tracker(bundle);
    }
}
