/*
 * Carries the device token and device model from a server answer; both stay null until set.
 */
package com.zaldetra.myitsm.data.model;

/**
 * The device token registration the server answers with.
 */
public class DeviseSenderIdResponse {

    public String deviceToken;
    public String deviceModel;

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceModel() {
        return deviceModel;
    }
}
