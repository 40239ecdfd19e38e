/* Stand-in for the Google Mobile Ads SDK (not available here): hears that initialisation has
 * completed. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
