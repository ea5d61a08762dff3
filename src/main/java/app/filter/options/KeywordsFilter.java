/*
 * A multi-choice filter block over plain string keywords, with a fixed key and no dialog override
 * of its own.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class KeywordsFilter extends MultiChoiceBlock<String> {
    public KeywordsFilter(int titleResId, boolean isEssential) {
        super(titleResId, isEssential);
    }

    @Override
    public String getId() {
        return "keyWordsFactory";
    }
}
