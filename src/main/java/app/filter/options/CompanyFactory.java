/*
 * Multi-choice filter block of strings with id "Company"; title and anyVisible pass straight to
 * MultiChoiceBlock.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class CompanyFactory extends MultiChoiceBlock<String> {

    public CompanyFactory(int title, boolean anyVisible) {
        super(title, anyVisible);
    }

    @Override
    public String getId() {
        return "Company";
    }

}
