/*
 * Multi-choice filter block over Person values that reports the id "assignee"; its three ints and
 * one flag pass straight to the base constructor.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.Person;

import app.filter.base.MultiChoiceBlock;

public final class AssigneeSuggestions extends MultiChoiceBlock<Person> {

    public AssigneeSuggestions(
        final int max,
        final boolean useMember,
        final int min,
        final int size) {
        super(max, useMember, min, size);
    }

    @Override
    public String getId() {
        return "assignee";
    }
}
