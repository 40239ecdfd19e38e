/* Stand-in for the TopOn (AnyThink) SDK (not available here): the material of a native ad: fixed
 * texts, and no views, images or video. */
package com.anythink.nativead.api;

import android.view.View;

public class ATNativeMaterial {
    ATNativeMaterial() {
    }

    public String getTitle() {
        return "Test ad";
    }

    public String getDescriptionText() {
        return "This is a stand-in native ad.";
    }

    public String getCallToActionText() {
        return "Open";
    }

    public String getAdFrom() {
        return "Stand-in";
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return "";
    }

    public View getAdMediaView(Object... objects) {
        return null;
    }

    public String getVideoUrl() {
        return "";
    }

    public String getMainImageUrl() {
        return "";
    }

    public String getAdChoiceIconUrl() {
        return "";
    }

    public View getAdLogoView() {
        return null;
    }
}
