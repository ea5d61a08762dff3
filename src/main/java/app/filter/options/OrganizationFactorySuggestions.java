/*
 * Multi-choice block over Foundation values with id "organizationFactory", built through the
 * base's int-and-boolean constructor.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.Foundation;

import app.filter.base.MultiChoiceBlock;

public final class OrganizationFactorySuggestions extends MultiChoiceBlock<Foundation> {

    public OrganizationFactorySuggestions(final int size, final boolean min) {
        super(size, min);
    }

    @Override
    public String getId() {
        return "organizationFactory";
    }
}
