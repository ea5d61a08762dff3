/*
 * Multi-choice filter block over String values with id "floor"; its three ints and one flag go to
 * the base constructor.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class FloorSuggestions extends MultiChoiceBlock<String> {

    public FloorSuggestions(
        final int max,
        final boolean useMember,
        final int min,
        final int size) {
        super(max, useMember, min, size);
    }

    @Override
    public String getId() {
        return "floor";
    }
}
