/*
 * Multi-choice filter block of Site values with id "regionFactory"; title and anyVisible pass
 * straight to MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.Site;

import app.filter.base.MultiChoiceBlock;

public final class RegionFactory extends MultiChoiceBlock<Site> {

    public RegionFactory(int title, boolean anyVisible) {
        super(title, anyVisible);
    }

    @Override
    public String getId() {
        return "regionFactory";
    }

}
