/*
 * Multi-choice string filter block with id "templates"; title and anyVisible pass straight to
 * MultiChoiceBlock.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class TemplateFactory extends MultiChoiceBlock<String> {

    public TemplateFactory(int title, boolean anyVisible) {
        super(title, anyVisible);
    }

    @Override
    public String getId() {
        return "templates";
    }

}
