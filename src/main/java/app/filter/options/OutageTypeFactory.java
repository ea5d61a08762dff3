/*
 * Multi-choice string filter block with id "outageTypes", passing its String title and anyVisible
 * flag to MultiChoiceBlock.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class OutageTypeFactory extends MultiChoiceBlock<String> {

    public OutageTypeFactory(String title, boolean anyVisible) {
        super(title, anyVisible);
    }

    @Override
    public String getId() {
        return "outageTypes";
    }

}
