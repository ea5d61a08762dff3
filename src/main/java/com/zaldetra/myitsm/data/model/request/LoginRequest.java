/*
 * Carries a password together with fixed client details: application name, version, API version,
 * device token, OS and model, and the default locale's language.
 */
package com.zaldetra.myitsm.data.model.request;

import java.util.Locale;

public class LoginRequest {
	public String password;

	public final String appName = "Galileo";
	//application version
	public final String appVersion = "9.1.07.000";
	public final int apiVersion = 9107000;
	/**
	 * Read once, at construction, from the default locale, for example "en" for an English locale.
	 */
	public String locale = Locale.getDefault().getLanguage();
	public final String deviceToken = "dummyToken";
	public final String os = "Android";
	public final String model = "Android";

	public LoginRequest() {

	}

	/**
	 * Builds brace-wrapped key:value text of the client details only and leaves out the password.
	 * The values are not quoted, so the result is not strict JSON.
	 */
	public String toJSONString(){
		return new StringBuilder("{appName:").append(appName).append(", appVersion:").append(appVersion).append(", apiVersion:").append(apiVersion).append(", locale:").append(locale).append(", deviceToken:").append(deviceToken).append(", os:").append(os).append(",model:").append(model).append("}").toString();
	}

	public LoginRequest(String password) {
		this();
		this.password = password;
	}

	public String getAppVersion(){
		return appVersion;
	}

}
