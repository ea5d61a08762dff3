/*
 * A multi-choice filter block over Person values, keyed submittedBy, that forwards its result
 * limit and match check-box visibility unchanged to the base constructor.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.Person;

import app.filter.base.MultiChoiceBlock;

public final class SubmittedByPersonOptionFilter extends MultiChoiceBlock<Person> {
    public SubmittedByPersonOptionFilter(int titleResId, boolean isEssential, int maxResultsCount, int isMatchCheckboxVisible) {
        super(titleResId, isEssential, maxResultsCount, isMatchCheckboxVisible);
    }

    @Override
    public String getId() {
        return "submittedBy";
    }
}
