/*
 * Response whose items are SLADetail records.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.SLADetail;

public class SLAResponse extends Response<SLADetail> {}
