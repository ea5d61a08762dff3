/*
 * A multi-choice filter field over plain String values, identified by the fixed id assetSubTypes.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class AssetSubTypesField extends MultiChoiceBlock<String> {

    public AssetSubTypesField(String name, boolean filterOnData) {
        super(name, filterOnData);
    }

    @Override
    public String getId() {
        return "assetSubTypes";
    }
}
