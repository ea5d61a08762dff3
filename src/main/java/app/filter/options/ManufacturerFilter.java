/*
 * A multi-choice filter over Company values with the id "manufacturer". It passes its name
 * resource, initial flag and selection bounds straight to MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.Company;

import app.filter.base.MultiChoiceBlock;

public final class ManufacturerFilter extends MultiChoiceBlock<Company> {

    public ManufacturerFilter(int nameResId, boolean initEnable, int maxSelection, int minSelection) {
        super(nameResId, initEnable, maxSelection, minSelection);
    }

    @Override
    public String getId() {
        return "manufacturer";
    }
}
