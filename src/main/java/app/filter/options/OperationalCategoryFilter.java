/*
 * Multi-choice block of string values whose id is "operationalCategory"; constructor arguments
 * pass unchanged to the base block.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class OperationalCategoryFilter extends MultiChoiceBlock<String> {
    public OperationalCategoryFilter(int titleResId, boolean visible) {
        super(titleResId, visible);
    }

    @Override
    public String getId() {
        return "operationalCategory";
    }
}
