/*
 * A String-valued multi-choice filter field whose getId returns assetTypes; the arguments pass to
 * MultiChoiceBlock.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class AssetTypesField extends MultiChoiceBlock<String> {

    public AssetTypesField(String name, boolean filterOnData) {
        super(name, filterOnData);
    }

    @Override
    public String getId() {
        return "assetTypes";
    }
}
