/*
 * A MultiChoiceCriteria field over FoundationWrapper values, id usedBy; the display name resource,
 * refresh flag, object limit and hint resource pass unchanged to the superclass.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.request.FoundationWrapper;

import app.filter.base.MultiChoiceCriteria;

public final class UsedByField extends MultiChoiceCriteria<FoundationWrapper> {

    public UsedByField(int fieldDisplayNameResId, boolean refreshOnItemSelected, int maxObjects, int hintResId) {
        super(fieldDisplayNameResId, refreshOnItemSelected, maxObjects, hintResId);
    }

    @Override
    public String getId() {
        return "usedBy";
    }
}
