/*
 * A multi-choice filter field over SupportGroup values; the display name resource, refresh flag,
 * object limit and hint resource all pass unchanged to MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.SupportGroup;

import app.filter.base.MultiChoiceBlock;

public final class AssignedGroupField extends MultiChoiceBlock<SupportGroup> {

    public AssignedGroupField(int fieldDisplayNameResId, boolean refreshOnItemSelected, int maxObjects, int hintResId) {
        super(fieldDisplayNameResId, refreshOnItemSelected, maxObjects, hintResId);
    }

    @Override
    public String getId() {
        return "assignedGroup";
    }
}
