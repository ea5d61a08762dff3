/*
 * Multi-choice criteria over FoundationWrapper values with prompt, custom flag and min and max
 * passed to the base; its id is "managedBy".
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.request.FoundationWrapper;

import app.filter.base.MultiChoiceCriteria;

public final class ManagedByFactory extends MultiChoiceCriteria<FoundationWrapper> {

    public ManagedByFactory(int prompt, boolean isCustomFactory, int min, int max) {
        super(prompt, isCustomFactory, min, max);
    }

    @Override
    public String getId() {
        return "managedBy";
    }
}
