/*
 * Pairs an array of ApprovalSummary with a flag telling whether an approval by the user is still
 * pending; it has getters only.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.ApprovalSummary;

import java.io.Serializable;

public class ApprovalResponse implements Serializable {
   public ApprovalSummary[]  approvalSummaries;
   public boolean isUserApprovalPending;

    public ApprovalSummary[] getApprovalSummaries() {
        return approvalSummaries;
    }

    public boolean isUserApprovalPending() {
        return isUserApprovalPending;
    }
}
