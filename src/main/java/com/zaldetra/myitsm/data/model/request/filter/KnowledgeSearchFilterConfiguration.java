/*
 * Holds a knowledge search filter model and the filter type given at construction. setModel swaps
 * the model, and getModel returns it already typed as KnowledgeSearchFilterModel.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.filter.FilterConfigurator;
import com.zaldetra.myitsm.filter.blocks.FilterBlock;
import com.zaldetra.myitsm.filter.blocks.FilterBlockItem;
import com.zaldetra.myitsm.util.FilterUtils.FilterType;

public class KnowledgeSearchFilterConfiguration extends FilterConfigurator<FilterBlockItem<?>> {
    private KnowledgeSearchFilterModel mModel = new KnowledgeSearchFilterModel();
    private FilterType mType;

    public KnowledgeSearchFilterConfiguration(FilterType type) {
        init(type);
    }

    /**
     * Only the filter type is stored through init.
     */
    public KnowledgeSearchFilterConfiguration(Company[] company, FilterType type) {
        init(type);
    }

    private FilterBlock<Company> mCompaniesBlock;

    /**
     * Replaces the model with a cast; a model of another FilterModel subtype throws
     * ClassCastException.
     */
    @Override
    public void setModel(FilterModel model) {
        mModel = (KnowledgeSearchFilterModel) model;
    }

    private void init(FilterType type) {
        mType = type;
    }

    /**
     * The narrowed return type lets callers use the knowledge model without casting.
     */
    @Override
    public KnowledgeSearchFilterModel getModel() {
        return mModel;
    }
}
