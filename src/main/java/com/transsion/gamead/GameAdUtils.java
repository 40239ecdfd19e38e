/*
 * Static helpers for the ad SDK. They return the unit ids held by AdInitializer, find the default
 * home launcher's package, classify the installing store with a system-property override, send
 * analytics events to GameAnalytics, and check whether a shortcut exists. getHomePackageName is
 * also used by hasShortcut to build the launcher provider authority on systems below API 25.
 */
package com.transsion.gamead;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.core.log.LogUtils;
import com.transsion.core.utils.AppUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamecore.util.SystemPropertiesProxy;
import com.transsion.gamead.impl.floatad.FloatAdManager;

import java.util.List;

public final class GameAdUtils {

    /**
     * Each unit-id getter returns the matching AdInitializer field as is, with no default applied.
     */
    public static String getBannerUnitId() {
        return AdInitializer.get().bannerUnitId;
    }

    public static String getInterstitialUnitId() {
        return AdInitializer.get().interstitialUnitId;
    }

    public static String getRewardUnitId() {
        return AdInitializer.get().rewardUnitId;
    }

    public static String getNativeUnitId() {
        return AdInitializer.get().nativeUnitId;
    }

    public static String getAppOpenUnitId() {
        return AdInitializer.get().appOpenUnitId;
    }

    /**
     * Resolves the activity for an ACTION_MAIN intent with CATEGORY_HOME under MATCH_DEFAULT_ONLY;
     * it returns null when nothing resolves or the result carries no activity info.
     */
    public static String getHomePackageName() {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager packageManager = CoreUtil.getContext().getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            return null;
        }
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        if (activityInfo == null) {
            return null;
        }
        return activityInfo.packageName;
    }

    /**
     * A "debug.game.installer" value other than -1 overrides everything. Otherwise
     * "com.android.vending" as installer gives 3, and any other, empty or failed lookup gives 0.
     * For example, with the property unset the default -1 is read, and a Play Store install then
     * returns 3.
     */
    public static int getInstallerSource() {
        int installerSource = SystemPropertiesProxy.getInt(CoreUtil.getContext(), "debug.game.installer", -1);
        if (installerSource != -1) {
            return installerSource;
        }
        String installer = "";

        try {
            PackageManager p = CoreUtil.getContext().getPackageManager();
            // An exception here leaves installer as the empty string, so the method falls through
            // to 0; a null result is also handled by the isEmpty check.
            installer = p.getInstallerPackageName(AppUtil.getPkgName());
        } catch (Exception ignore) {

        }

        if (!TextUtils.isEmpty(installer)) {
            LogUtils.i("install package is:" + installer);
            if (installer.equals("com.android.vending")) {
                return 3;
            }
        }

        return 0;

    }

    public static FloatAdManager getFloatAdManager() {
        return FloatAdManager.getInstance();
    }

    /**
     * target and action are always put, while result and value are omitted from the bundle when
     * null or empty.
     */
    public static void trackEvent(String target, String action, String result, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("target", target);
        bundle.putString("action", action);
        if (!TextUtils.isEmpty(result)) {
            bundle.putString("result", result);
        }
        if (!TextUtils.isEmpty(value)) {
            bundle.putString("value", value);
        }
        GameAnalytics.tracker(bundle);
    }

    /**
     * From API 25 it matches pkg against the ids of this app's pinned shortcuts and stops at the
     * first match. Below that it matches packName against the title column of the launcher's
     * favorites table. Any exception on the older path yields false.
     */
    public static boolean hasShortcut(String pkg, String packName) {
        Context context = CoreUtil.getContext();
        boolean isInstallShortCut = false;
        if(Build.VERSION.SDK_INT >= 25){
            ShortcutManager mgr = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            List<ShortcutInfo> pinned = mgr.getPinnedShortcuts();
            for(ShortcutInfo shortcutInfo: pinned){
                String id = shortcutInfo.getId();
                if(pkg.equals(id)){
                    isInstallShortCut = true;
                    break;
                }
            }
            return isInstallShortCut;
        }
        // Older systems: look the title up in the launcher's favorites table
        Cursor cursor = null;
        try {

            int version = Build.VERSION.SDK_INT;
            String pkgName = getHomePackageName();
            // The provider authority is the launcher's package plus ".settings". When the launcher
            // can't be resolved, it is picked by SDK range: below 8, below 19, else launcher3.
            if (!TextUtils.isEmpty(pkgName)) {
                pkgName = pkgName + ".settings";
            } else {
                if (version < 8) {
                    pkgName = "com.android.launcher.settings";
                } else if (version < 19) {
                    pkgName = "com.android.launcher2.settings";
                } else {
                    pkgName = "com.android.launcher3.settings";
                }
            }

            Uri CONTENT_URI = Uri.parse("content://" + pkgName + "/favorites?notify=true");
            cursor = context.getContentResolver().query(CONTENT_URI, new String[]{"title"}, "title=? ", new String[]{packName}, null);
            // True when at least one favorites row has a title equal to packName; a null cursor
            // counts as no match.
            isInstallShortCut = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after both success and an exception, so the cursor is closed on every path
            // where it was opened.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isInstallShortCut;
    }

}
