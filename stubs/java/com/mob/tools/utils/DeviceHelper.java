/* Stand-in for MobSDK (an outside service, not served): init keeps the application context. */
package com.mob.tools.utils;

import android.content.Context;

import com.mob.MobSDK;

public class DeviceHelper {
    public static Context getApplication() {
        return MobSDK.getContext();
    }
}
