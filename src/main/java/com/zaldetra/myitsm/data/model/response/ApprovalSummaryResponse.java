package com.zaldetra.myitsm.data.model.response;

/**
 * Response wrapper whose payload is an array of ResponseObject items, each carrying an
 * ApprovalResponse.
 */
public class ApprovalSummaryResponse extends Response<ResponseObject<ApprovalResponse>[]>{
}
