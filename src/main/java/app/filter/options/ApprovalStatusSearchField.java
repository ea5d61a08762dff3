/*
 * A multi-choice filter field over ApprovalStatus values whose getId returns the same string as
 * ApprovalStatusField; both constructor arguments go straight to MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.ApprovalStatus;

import app.filter.base.MultiChoiceBlock;

public final class ApprovalStatusSearchField extends MultiChoiceBlock<ApprovalStatus> {

    public ApprovalStatusSearchField(String name, boolean filterOnData) {
        super(name, filterOnData);
    }

    @Override
    public String getId() {
        return "approvalStatusMasterFactory";
    }
}
