/*
 * Multi-choice filter block over String values with id "room"; its three ints and one flag go to
 * the base constructor.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class RoomSuggestions extends MultiChoiceBlock<String> {

    public RoomSuggestions(
        final int max,
        final boolean useMember,
        final int min,
        final int size) {
        super(max, useMember, min, size);
    }

    @Override
    public String getId() {
        return "room";
    }
}
