/*
 * Builds the CI filter for related items from choice blocks for CI types and asset statuses and,
 * when a Person is given, for sites and product categories. Each block's observer copies its
 * choices into a shared CIRelatedFilterModel and calls notifyChanged. setModel works the other way
 * and fills the blocks from a stored model.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.ProductCategory;
import com.zaldetra.myitsm.data.model.Site;

import app.filter.FilterManager;
import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.options.FilterFactory;

import java.util.ArrayList;
import java.util.List;

public class CIRelatedConfigurator extends FilterManager<ChoiceBlock<?>> {

    public Person supportGroupsItems;
    public MultiChoiceBlock<Site> siteMultiChoiceBlock;
    public MultiChoiceBlock<String> mCITypes;
    public MultiChoiceBlock<String> mCIStatuses;
    public MultiChoiceBlock<ProductCategory> products;
    public CIRelatedFilterModel mModel;

    /**
     * Creates the model and the two blocks that need no Person. It registers no block with the
     * manager; initBlocks does that.
     */
    public CIRelatedConfigurator() {

        mModel = new CIRelatedFilterModel();
        mCITypes = FilterFactory.ciTypeFilter().registerObserver(new ChoiceBlock.ChoiceObserver<String>() {
            @Override
            public void onChanged(final List<String> choices) {
                mModel.setAssetTypes(choices);
                notifyChanged();
            }
        });

        mCIStatuses = FilterFactory.assetStatusFilter().registerObserver(new ChoiceBlock.ChoiceObserver<String>() {
            @Override
            public void onChanged(final List<String> choices) {
                mModel.setTicketSpecificStatuses(choices);
                notifyChanged();
            }
        });
    }

    /**
     * Calls this() first so the model and the type and status blocks exist. It then builds the
     * site block from the person's site, builds the product block only when the person has a
     * company, and registers the blocks last.
     */
    public CIRelatedConfigurator(Person supportGroupsItems) {
        this();

        this.supportGroupsItems = supportGroupsItems;

        siteMultiChoiceBlock = FilterFactory.siteFilter(this.supportGroupsItems.getSite()).registerObserver(new ChoiceBlock.ChoiceObserver<Site>() {
            @Override
            public void onChanged(final List<Site> choices) {
                mModel.setSites(choices);
                notifyChanged();
            }
        });

        if (supportGroupsItems.getCompany() != null) {
            products = FilterFactory.productCategoryFilter(supportGroupsItems.getCompany()).registerObserver(new ChoiceBlock.ChoiceObserver<ProductCategory>() {
                @Override
                public void onChanged(final List<ProductCategory> choices) {
                    mModel.setProducts(choices);
                    notifyChanged();
                }
            });
        }
        initBlocks();
    }

    @Override
    public FilterModel getModel() {
        return mModel;
    }

    @Override
    public int getTitle() {
        return R.string.title_select_ci_filters;
    }

    /**
     * Returns a new list that keeps, in order, only the sites whose name is non-null, or null when
     * the input is null.
     */
    public ArrayList<Site> getSites(List<Site> sites) {
        int iSiteIndex = 0;
        if (sites != null) {
            ArrayList<Site> selectedSites = new ArrayList<>();

            for (iSiteIndex = 0; iSiteIndex < sites.size(); iSiteIndex++) {
                Site mySite = sites.get(iSiteIndex);
                if(mySite.getName() != null ) {
                    selectedSites.add(mySite);
                }
            }
            return selectedSites;
        }
        return null;
    }

    /**
     * Blocks are added in this order: CI types, products, sites, statuses.
     */
    public void initBlocks() {
        addFilterBlock(mCITypes);
        addFilterBlock(products);
        addFilterBlock(siteMultiChoiceBlock);
        addFilterBlock(mCIStatuses);
    }

    /**
     * siteMultiChoiceBlock is only created by the Person constructor, so this method expects that
     * constructor to have been used. Sites pass through getSites first so entries without a name
     * are dropped.
     */
    @Override
    public void setModel(FilterModel filterModel) {
        mModel = (CIRelatedFilterModel) filterModel;
        mCITypes.fillWithModelValues(mModel.getAssetTypes());
        siteMultiChoiceBlock.fillWithModelValues(getSites(mModel.getSites()));
        mCIStatuses.fillWithModelValues(mModel.getTicketSpecificStatuses());
        // The product block only exists when the support group has a company
        if (products != null) {
            products.fillWithModelValues(mModel.getProducts());
        }

    }


}
