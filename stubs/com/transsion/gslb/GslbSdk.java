// Stand-in for the GSLB (host lookup) SDK, which is not available here: init answers at once with
// each host mapped to itself, so callers do not wait for a lookup.
package com.transsion.gslb;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class GslbSdk {
    private static final String TAG = "GslbSdk";

    private GslbSdk() {
    }

    /**
     * Calls listener.onInitSuccess before returning, with a map host -> host.
     */
    public static void init(Context context, String[] hosts, InitListener listener) {
        Map<String, String> map = new HashMap<>();
        if (hosts != null) {
            for (String host : hosts) {
                map.put(host, host);
            }
        }
        Log.i(TAG, "init " + map.keySet());
        if (listener != null) {
            listener.onInitSuccess(map);
        }
    }

    public interface InitListener {
        void onInitFail();

        void onInitSuccess(Map<String, String> map);
    }
}
