/*
 * A multi-choice filter over SupportGroup values with the id "releaseCoordinatorGroup". Its
 * constructor forwards the name resource, initial flag and selection bounds unchanged to
 * MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.SupportGroup;

import app.filter.base.MultiChoiceBlock;

public final class ReleaseCoordinatorGroupFilter extends MultiChoiceBlock<SupportGroup> {

    public ReleaseCoordinatorGroupFilter(int nameResId, boolean initEnable, int maxSelection, int minSelection) {
        super(nameResId, initEnable, maxSelection, minSelection);
    }

    @Override
    public String getId() {
        return "releaseCoordinatorGroup";
    }
}
