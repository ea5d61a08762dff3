/*
 * A multi-choice filter field over Site values, id siteGroup, taking a display name resource,
 * refresh flag, object limit and hint resource.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.Site;

import app.filter.base.MultiChoiceBlock;

public final class SiteGroupField extends MultiChoiceBlock<Site> {

    public SiteGroupField(int fieldDisplayNameResId, boolean refreshOnItemSelected, int maxObjects, int hintResId) {
        super(fieldDisplayNameResId, refreshOnItemSelected, maxObjects, hintResId);
    }

    @Override
    public String getId() {
        return "siteGroup";
    }
}
