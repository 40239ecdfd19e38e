package com.transsion.gamecore.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;

public final class DeviceParams {

    /**
     * The network operator's MCC+MNC, or the SIM's when the network gives none. Null arguments
     * mean the application context, its telephony service and "" as the fallback.
     */
    public static String mcc(Context context, TelephonyManager telephony, String fallback) {
        Context app = context != null ? context : CoreUtil.getContext();
        TelephonyManager tm = telephony != null ? telephony
                : (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        if (TextUtils.isEmpty(operator) && tm != null) {
            operator = tm.getSimOperator();
        }
        if (TextUtils.isEmpty(operator)) {
            return fallback == null ? "" : fallback;
        }
        return operator;
    }
}
