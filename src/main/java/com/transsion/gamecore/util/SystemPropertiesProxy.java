/*
 * Calls SystemProperties.getInt by reflection through the context's class loader.
 */
package com.transsion.gamecore.util;

import android.content.Context;

/**
 * Reads android.os.SystemProperties, which apps can reach only by reflection.
 */
public final class SystemPropertiesProxy {

    public static int getInt(Context context, String key, int def) {
        try {
            Class<?> properties = context.getClassLoader().loadClass("android.os.SystemProperties");
            return (Integer) properties.getMethod("getInt", String.class, int.class).invoke(null, key, def);
        } catch (Exception e) {
            // Any reflection failure, such as a missing class or method, returns def, so callers
            // can't tell a failure from an unset key.
            return def;
        }
    }
}
