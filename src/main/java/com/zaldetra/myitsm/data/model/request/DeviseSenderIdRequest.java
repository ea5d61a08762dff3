/*
 * Wraps a single device token as the body of a request.
 */
package com.zaldetra.myitsm.data.model.request;

public class DeviseSenderIdRequest {

	public String deviceToken;

	public DeviseSenderIdRequest(String deviceToken) {
		super();
		this.deviceToken = deviceToken;
	}
	
}
