/*
 * Collects the device token, model, locale, app name and server version through setters before the
 * object is sent. It has no getters, so the values are read from its public fields, and a field
 * whose setter is never called stays null.
 */
package com.zaldetra.myitsm.data.model;

/**
 * Device and app details sent to the server for the session.
 */
public class SessionInfo {

    public String deviceToken;
    public String model;
    public String locale;
    public String appName;
    public String serverVersion;

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }
}
