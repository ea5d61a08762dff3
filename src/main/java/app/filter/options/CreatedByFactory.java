/*
 * Multi-choice criteria over FoundationWrapper values, passing prompt resource, custom flag and
 * min and max straight to the base, with the id "createdBy".
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.request.FoundationWrapper;

import app.filter.base.MultiChoiceCriteria;

public final class CreatedByFactory extends MultiChoiceCriteria<FoundationWrapper> {

    public CreatedByFactory(int prompt, boolean isCustomFactory, int min, int max) {
        super(prompt, isCustomFactory, min, max);
    }

    @Override
    public String getId() {
        return "createdBy";
    }
}
