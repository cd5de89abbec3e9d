/*
 * Carries the version name and the crash text; with only setters, serialization reads the fields.
 */
package com.jaltavio.sjy.model;

/**
 * 崩溃上报: the body posted to app/error.
 */
public class CrashtBean {
    private String versionName;
    private String crashMessage;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setCrashMessage(String crashMessage) {
        this.crashMessage = crashMessage;
    }
}
