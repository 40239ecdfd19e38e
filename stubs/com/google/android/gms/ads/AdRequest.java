/* Stand-in for the Google Mobile Ads SDK (not available here): an empty ad request. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * No device is a test device here.
     */
    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
