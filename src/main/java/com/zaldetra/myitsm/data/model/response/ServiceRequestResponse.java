package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.ServiceRequest;

/**
 * Items are ServiceRequest objects; nothing is added.
 */
public class ServiceRequestResponse extends Response<ServiceRequest> {}
