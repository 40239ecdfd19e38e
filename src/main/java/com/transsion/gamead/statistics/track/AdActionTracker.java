/*
 * Builds one ad-event bundle per instance on top of the session fields from AdTrackerBase, adding
 * the ad source and an action name. Each action method overwrites "action". load and show also set
 * result to 1 or 0, while the others remove any result left by an earlier call. The methods can be
 * chained, the last one wins, and submit sends the bundle.
 */
package com.transsion.gamead.statistics.track;

import com.transsion.gamead.adconfig.AdConfigManager;

public class AdActionTracker extends AdTrackerBase {

    public AdActionTracker() {
        // The source name is read once, when the tracker is constructed, and stays the same for
        // every action recorded on this instance.
        params.putString("source", AdConfigManager.getAdSourceName());
    }

    /**
     * 广告请求结果
     * @param success 是否请求成功
     */
    public AdActionTracker load(boolean success) {
        params.putString("action", "load");
        params.putInt("result", success ? 1 : 0);
        return this;
    }

    /**
     * 广告展示
     * @param success 是否展示成功
     */
    public AdActionTracker show(boolean success) {
        params.putString("action", "show");
        params.putInt("result", success ? 1 : 0);
        return this;
    }

    /**
     * 关闭广告
     */
    public AdActionTracker close() {
        params.putString("action", "close");
        params.remove("result");
        return this;
    }

    /**
     * 获得奖励
     */
    public AdActionTracker getReward() {
        params.putString("action", "getReward");
        params.remove("result");
        return this;
    }

    public AdActionTracker userShow() {
        params.putString("action", "userShow");
        params.remove("result");
        return this;
    }

    /**
     * 广告点击
     */
    public AdActionTracker click() {
        params.putString("action", "click");
        params.remove("result");
        return this;
    }
}
