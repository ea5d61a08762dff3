/*
 * A multi-choice filter over AssetItemObject values. It passes its four constructor arguments
 * unchanged to MultiChoiceBlock and reports "affectedservice" as its id.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import app.filter.base.MultiChoiceBlock;

public final class AffectedServiceFilter extends MultiChoiceBlock<AssetItemObject> {

    public AffectedServiceFilter(int nameResId, boolean initEnable, int maxSelection, int minSelection) {
        super(nameResId, initEnable, maxSelection, minSelection);
    }

    @Override
    public String getId() {
        return "affectedservice";
    }
}
