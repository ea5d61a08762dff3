/*
 * A SupportGroup multi-choice filter field identified by problemCoordinatorGroup; its display name
 * resource, refresh flag, object limit and hint resource go unchanged to MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.SupportGroup;

import app.filter.base.MultiChoiceBlock;

public final class ProblemCoordinatorGroupField extends MultiChoiceBlock<SupportGroup> {

    public ProblemCoordinatorGroupField(int fieldDisplayNameResId, boolean refreshOnItemSelected, int maxObjects, int hintResId) {
        super(fieldDisplayNameResId, refreshOnItemSelected, maxObjects, hintResId);
    }

    @Override
    public String getId() {
        return "problemCoordinatorGroup";
    }
}
