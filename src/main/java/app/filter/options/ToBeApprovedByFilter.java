/*
 * A multi-choice filter block with untyped Object values, keyed tobeapprovedby, that forwards its
 * limit and match check-box settings to the base block.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class ToBeApprovedByFilter extends MultiChoiceBlock<Object> {
    public ToBeApprovedByFilter(int titleResId, boolean isEssential, int maxResultsCount, int isMatchCheckboxVisible) {
        super(titleResId, isEssential, maxResultsCount, isMatchCheckboxVisible);
    }

    @Override
    public String getId() {
        return "tobeapprovedby";
    }
}
