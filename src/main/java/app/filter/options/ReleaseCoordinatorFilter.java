/*
 * A multi-choice filter over Person values with the id "releaseCoordinator". Its constructor
 * passes the name resource, initial flag and selection bounds unchanged to MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.Person;

import app.filter.base.MultiChoiceBlock;

public final class ReleaseCoordinatorFilter extends MultiChoiceBlock<Person> {

    public ReleaseCoordinatorFilter(int nameResId, boolean initEnable, int maxSelection, int minSelection) {
        super(nameResId, initEnable, maxSelection, minSelection);
    }

    @Override
    public String getId() {
        return "releaseCoordinator";
    }
}
