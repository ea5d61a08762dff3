/*
 * Holds the access token, server URL and SSL flag for a reporting session, with getters and
 * setters. The static strings are fixed names and keys for use by callers; nothing in this class
 * reads them. The fields are plain values, and nothing here checks them.
 */
package com.zaldetra.myitsm.data.model.response;

public class SmartReportingItem {
    public static final String PACKAGE_NAME = "com.hof.yellowfin.ui";
    public static final String REPORTS_ACTION = "LOGON_SSO";
    public static final String REPORTS_PARAMS = "YF_PARAMS";
    public static final String REPORTS_TOKEN = "YF_TOKEN";
    public static final String REPORTS_URL = "YF_URL";
    public static final String REPORTS_RETURN_TO = "YF_RETURN_TO";
    public static final String REPORTS_RETURN_CODE = "YF_RETURN_CODE";
    public static final String REPORTS_LOGOUT = "YF_LOGOUT";
    public static final String REPORTS_TIMEOUT = "YF_TIMEOUT";

    public String accessToken;
    public String reportingServerURL;
    /**
     * Reached through getIsSSLEnabled and setIsSSLEnabled rather than isSSLEnabled, so code that
     * looks up properties by name sees the IsSSLEnabled name.
     */
    public boolean isSSLEnabled;

    public String getAccessToken() {
        return accessToken;
    }

    public boolean getIsSSLEnabled() {
        return isSSLEnabled;
    }

    public String getReportingServerURL() {
        return reportingServerURL;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setIsSSLEnabled(boolean isSSLEnabled) {
        this.isSSLEnabled = isSSLEnabled;
    }

    public void setReportingServerURL(String reportingServerURL) {
        this.reportingServerURL = reportingServerURL;
    }
}
