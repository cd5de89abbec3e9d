/* Stand-in for OpenInstall (an outside install-attribution service, not served): getInstall hands the adapter the install data that the system properties openinstall.channel and openinstall.data give; none means empty data. */
package com.fm.openinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    public static void init(Context context) {
    }

    /** Answers on the main thread, as the service does. */
    public static void getInstall(final AppInstallAdapter adapter) {
        final AppData appData = new AppData(System.getProperty("openinstall.channel", ""), System.getProperty("openinstall.data", ""));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onInstall(appData);
            }
        });
    }
}
