/*
 * An immutable set of resource ids describing the game's native ad layout: the layout to inflate
 * and the ids of the views an ad source fills. The Builder takes the layout id up front and each
 * other id through a chained setter, and build() copies all eight values into final fields. Any id
 * never set stays 0, which AdmobNativeAd.findView treats as no view, so that part of the ad is
 * skipped.
 */
package com.transsion.gamead;

/**
 * The game's native ad layout and the ids of its views, which the native ads fill.
 */
public class GameNativeAdViewBinder {
    public final int layoutId;
    public final int titleId;
    public final int descId;
    public final int callToActionId;
    public final int adFromId;
    public final int iconId;
    public final int mediaContainerId;
    public final int adChoicesId;

    /**
     * Copies the builder's values, so changing the Builder afterward leaves this binder as it was.
     */
    private GameNativeAdViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        descId = builder.descId;
        callToActionId = builder.callToActionId;
        adFromId = builder.adFromId;
        iconId = builder.iconId;
        mediaContainerId = builder.mediaContainerId;
        adChoicesId = builder.adChoicesId;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int descId;
        private int callToActionId;
        private int adFromId;
        private int iconId;
        private int mediaContainerId;
        private int adChoicesId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder descId(int id) {
            descId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder adFromId(int id) {
            adFromId = id;
            return this;
        }

        public Builder iconId(int id) {
            iconId = id;
            return this;
        }

        public Builder mediaContainerId(int id) {
            mediaContainerId = id;
            return this;
        }

        public Builder adChoicesId(int id) {
            adChoicesId = id;
            return this;
        }

        public GameNativeAdViewBinder build() {
            return new GameNativeAdViewBinder(this);
        }
    }
}
