/*
 * Multi-choice block of AssetRack entries that reports "rack" as its id and passes title and
 * visibility to the base class.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.response.AssetRack;

import app.filter.base.MultiChoiceBlock;

public final class RackSection extends MultiChoiceBlock<AssetRack> {
    public RackSection(int title, boolean visibility) {
        super(title, visibility);
    }

    @Override
    public String getId() {
        return "rack";
    }
}
