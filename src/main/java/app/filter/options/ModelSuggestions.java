/*
 * Multi-choice filter block over String values with id "model"; its three ints and one flag go to
 * the base constructor.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class ModelSuggestions extends MultiChoiceBlock<String> {

    public ModelSuggestions(
        final int max,
        final boolean useMember,
        final int min,
        final int size) {
        super(max, useMember, min, size);
    }

    @Override
    public String getId() {
        return "model";
    }
}
