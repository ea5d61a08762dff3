/*
 * Multi-choice block of Site entries reporting the id "siteFactory"; it forwards title, visibility
 * and two extra resource ids to the base constructor.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.Site;

import app.filter.base.MultiChoiceBlock;

public final class SiteSection extends MultiChoiceBlock<Site> {
    public SiteSection(int title, boolean visibility, int optModelRes, int itemRes) {
        super(title, visibility, optModelRes, itemRes);
    }

    @Override
    public String getId() {
        return "siteFactory";
    }
}
