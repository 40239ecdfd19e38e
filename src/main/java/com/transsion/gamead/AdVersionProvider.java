package com.transsion.gamead;

import android.content.Context;

/**
 * The version of this ad library, sent with every event.
 */
public final class AdVersionProvider {

    static final String AD_VERSION = "2.0.3";

    private AdVersionProvider() {
    }

    public static String getAdVersion(Context context) {
        return AD_VERSION;
    }
}
