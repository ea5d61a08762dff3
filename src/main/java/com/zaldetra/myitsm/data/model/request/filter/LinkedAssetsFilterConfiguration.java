/*
 * Connects one multi-choice block of asset relationship types to a related-items filter model. A
 * change in the block writes the chosen types into the model and notifies listeners, and setModel
 * pushes a model's stored types back into the block.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.data.model.AssetType;

import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.FilterManager;
import app.filter.options.FilterFactory;

import java.util.ArrayList;
import java.util.List;

public class LinkedAssetsFilterConfiguration extends FilterManager<ChoiceBlock<?>> {

    public MultiChoiceBlock<AssetType> mTypeBlock;

    public RelatedItemsFilterModel<AssetType> mModel = new RelatedItemsFilterModel<>();

    public LinkedAssetsFilterConfiguration() {
        addFilterBlock();
    }

    private void addFilterBlock() {
        // The block must exist before setModel runs, because setModel fills it.
        mTypeBlock = FilterFactory.assetRelationshipTypes();
        addFilterBlock(mTypeBlock.registerObserver(new ChoiceBlock.ChoiceObserver<AssetType>() {
            @Override
            public void onChanged(List<AssetType> items) {
                // A cleared selection is stored as an empty list
                if (items == null) {
                    items = new ArrayList<>();
                }
                // The model is updated before notifyChanged, so listeners read the new selection.
                mModel.setLinkedItemTypes(items);
                notifyChanged();
            }
        }));
    }

    @Override
    public FilterModel getModel() {
        return mModel;
    }

    @Override
    public void setModel(FilterModel model) {
        // The cast throws ClassCastException for a model that is not a RelatedItemsFilterModel.
        mModel = (RelatedItemsFilterModel) model;
        // The block shows the stored types, so the screen reflects the model it was given.
        mTypeBlock.fillWithModelValues(mModel.getLinkedItemTypes());
    }
}
