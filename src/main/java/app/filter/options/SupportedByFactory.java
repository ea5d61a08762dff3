/*
 * Multi-choice criteria over FoundationWrapper values, forwarding prompt, custom flag and min and
 * max to the base, with the id "supportedBy".
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.request.FoundationWrapper;

import app.filter.base.MultiChoiceCriteria;

public final class SupportedByFactory extends MultiChoiceCriteria<FoundationWrapper> {

    public SupportedByFactory(int prompt, boolean isCustomFactory, int min, int max) {
        super(prompt, isCustomFactory, min, max);
    }

    @Override
    public String getId() {
        return "supportedBy";
    }
}
