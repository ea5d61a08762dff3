/*
 * Multi-choice block over String values with id "priorityFactory", built through the base's
 * int-and-boolean constructor.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class PriorityFactorySuggestions extends MultiChoiceBlock<String> {

    public PriorityFactorySuggestions(final int size, final boolean min) {
        super(size, min);
    }

    @Override
    public String getId() {
        return "priorityFactory";
    }
}
