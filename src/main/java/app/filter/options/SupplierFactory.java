/*
 * Multi-choice filter block of Company values with id "supplier". It passes title, anyVisible and
 * the minimum and maximum list sizes unchanged to MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.Company;

import app.filter.base.MultiChoiceBlock;

public final class SupplierFactory extends MultiChoiceBlock<Company> {

    /**
     * Constructs supplier criteria
     *
     */
    public SupplierFactory(int title, boolean anyVisible, int minListSize, int maxListSize) {
        super(title, anyVisible,minListSize,maxListSize);
    }

    @Override
    public String getId() {
        return "supplier";
    }

}
