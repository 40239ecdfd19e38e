// Stand-in for the device-info part of the core library, which is not available here: there are
// no Play services, so the advertising id is a random UUID made once and kept in the app's
// SharedPreferences.
package com.transsion.core.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;

import java.util.UUID;

public final class DeviceInfo {
    private static final String PREFS = "device_info_stub";
    private static final String KEY_GAID = "gaid";

    private static volatile String gaid = "";

    private DeviceInfo() {
    }

    /**
     * Reads the stored id, or makes and stores one. Meant for a background thread.
     */
    public static synchronized String getGAIdInThread() {
        if (gaid.isEmpty()) {
            Context context = CoreUtil.getContext();
            if (context == null) {
                gaid = UUID.randomUUID().toString();
            } else {
                SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String stored = sp.getString(KEY_GAID, null);
                if (stored == null) {
                    stored = UUID.randomUUID().toString();
                    sp.edit().putString(KEY_GAID, stored).apply();
                }
                gaid = stored;
            }
        }
        return gaid;
    }

    /**
     * The id fetched by getGAIdInThread, or "" if it has not run yet.
     */
    public static String getGAId() {
        return gaid;
    }
}
