/* Stand-in for the Google Mobile Ads SDK (not available here): the error of a failed load. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /**
     * Made only by MobileAds.takeLoadError.
     */
    LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
