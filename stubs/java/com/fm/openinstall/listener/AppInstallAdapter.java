/* Stand-in for OpenInstall (an outside install-attribution service, not served): getInstall hands the adapter the install data that the system properties openinstall.channel and openinstall.data give; none means empty data. */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
