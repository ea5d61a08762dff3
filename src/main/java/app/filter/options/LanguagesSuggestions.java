/*
 * Multi-choice block over String values with id "languages", built through the base's
 * int-and-boolean constructor.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class LanguagesSuggestions extends MultiChoiceBlock<String> {

    public LanguagesSuggestions(final int size, final boolean min) {
        super(size, min);
    }

    @Override
    public String getId() {
        return "languages";
    }
}
