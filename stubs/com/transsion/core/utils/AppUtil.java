// Stand-in for the app utilities of the core library, which is not available here: it reads the
// package manager of CoreUtil's context.
package com.transsion.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.transsion.core.CoreUtil;

public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The package name of the app.
     */
    public static String getPkgName() {
        return CoreUtil.getContext().getPackageName();
    }

    /**
     * The version code of the app, or 0 when the package can't be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        Context context = CoreUtil.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
