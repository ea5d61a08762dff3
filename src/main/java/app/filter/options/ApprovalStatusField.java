/*
 * Declares a multi-choice filter field over ApprovalStatus values with a fixed id string, handing
 * construction unchanged to MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.ApprovalStatus;

import app.filter.base.MultiChoiceBlock;

public final class ApprovalStatusField extends MultiChoiceBlock<ApprovalStatus> {

    public ApprovalStatusField(String name, boolean filterOnData) {
        super(name, filterOnData);
    }

    @Override
    public String getId() {
        return "approvalStatusMasterFactory";
    }
}
