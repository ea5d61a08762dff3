/*
 * A multi-choice filter field over SupportGroup values, id changeManagerGroup, taking a display
 * name resource, refresh flag, object limit and hint resource.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.SupportGroup;

import app.filter.base.MultiChoiceBlock;

public final class ChangeManagerGroupField extends MultiChoiceBlock<SupportGroup> {

    public ChangeManagerGroupField(int fieldDisplayNameResId, boolean refreshOnItemSelected, int maxObjects, int hintResId) {
        super(fieldDisplayNameResId, refreshOnItemSelected, maxObjects, hintResId);
    }

    @Override
    public String getId() {
        return "changeManagerGroup";
    }
}
