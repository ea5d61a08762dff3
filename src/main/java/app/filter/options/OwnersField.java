/*
 * A multi-choice criteria field over FoundationWrapper values, id owners, taking a display name
 * resource, refresh flag and object limit but no hint argument.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.request.FoundationWrapper;

import app.filter.base.MultiChoiceCriteria;

public final class OwnersField extends MultiChoiceCriteria<FoundationWrapper> {

    public OwnersField(int fieldDisplayNameResId, boolean refreshOnItemSelected, int maxObjects) {
        super(fieldDisplayNameResId, refreshOnItemSelected, maxObjects);
    }

    @Override
    public String getId() {
        return "owners";
    }
}
