/*
 * Looks up this app's PackageInfo on every call and exposes its version code and name, falling
 * back to 0 and an empty string when the lookup fails.
 */
package com.jaltavio.sjy.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaltavio.sjy.App;

/**
 * The installed app's version, read through the App instance.
 */
public class AppUtils {

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            App app = App.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
