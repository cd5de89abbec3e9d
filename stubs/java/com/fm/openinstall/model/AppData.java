/* Stand-in for OpenInstall (an outside install-attribution service, not served): getInstall hands the adapter the install data that the system properties openinstall.channel and openinstall.data give; none means empty data. */
package com.fm.openinstall.model;

public class AppData {
    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{channel='" + channel + "', data='" + data + "'}";
    }
}
