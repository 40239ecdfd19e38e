// Stand-in for the logging part of the core library, which is not available here: it writes to
// android.util.Log.
package com.transsion.core.log;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "CoreUtil";

    private LogUtils() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
