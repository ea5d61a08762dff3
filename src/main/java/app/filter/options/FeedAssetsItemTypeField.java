/*
 * A multi-choice filter field over AssetType values, id feedAssetsItemType, built from only a
 * display name resource and a refresh flag.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.AssetType;

import app.filter.base.MultiChoiceBlock;

public final class FeedAssetsItemTypeField extends MultiChoiceBlock<AssetType> {

    public FeedAssetsItemTypeField(int fieldDisplayNameResId, boolean refreshOnItemSelected) {
        super(fieldDisplayNameResId, refreshOnItemSelected);
    }

    @Override
    public String getId() {
        return "feedAssetsItemType";
    }
}
