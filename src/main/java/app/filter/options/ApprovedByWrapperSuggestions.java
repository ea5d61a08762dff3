/*
 * Multi-choice criteria over FoundationWrapper values with id "approvedBy", the same id
 * ApprovedByPersonSuggestions returns, but built on MultiChoiceCriteria instead of
 * MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.request.FoundationWrapper;

import app.filter.base.MultiChoiceCriteria;

public final class ApprovedByWrapperSuggestions extends MultiChoiceCriteria<FoundationWrapper> {

    public ApprovedByWrapperSuggestions(
        final int max,
        final boolean useMember,
        final int min,
        final int size) {
        super(max, useMember, min, size);
    }

    @Override
    public String getId() {
        return "approvedBy";
    }
}
