/*
 * Response whose items are SBERequest objects.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.SBERequest;

public class SBERequestResponse extends Response<SBERequest> {}
