/*
 * Builds the configuration-item filter screen. Each filter block comes from a SectionFactories
 * factory and registers an observer that copies the user's choices into a CIFilterModel and then
 * calls notifyChanged. The constructor creates the blocks, sets up the search view listener and
 * finally adds the blocks through initBlocks. setModel later swaps in a stored model and refills
 * the blocks from it. The site, region and site-group blocks share one sites list in the model and
 * tag their entries by a fixed id string, so each replaces only its own.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import android.text.TextUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.adapters.section.SectionFactories;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.ProductCategory;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.filter.FilterConfigurator;
import com.zaldetra.myitsm.filter.SearchViewListener;
import com.zaldetra.myitsm.filter.blocks.FilterBlock;
import com.zaldetra.myitsm.filter.blocks.FilterBlockItem;
import com.zaldetra.myitsm.filter.blocks.FilterBlockObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CIFilterConfigurator extends FilterConfigurator<FilterBlockItem<?>> {
    /**
     * Starts as an empty model. The observers read this field each time they fire, so once
     * setModel replaces it, later choices go into the new model.
     */
    CIFilterModel mModel = new CIFilterModel();

    /**
     * Field initializers run before the constructor body, so the type, status and owner blocks
     * exist for every instance; the other blocks depend on the person passed in.
     */
    protected FilterBlock<String> mCITypes = (FilterBlock<String>) SectionFactories.ciType().registerObserver(
            new FilterBlockObserver<String>() {
                @Override
                public void onChanged(List<String> data) {
                    mModel.setAssetTypes(data);
                    notifyChanged();
                }
            });

    protected FilterBlock<String> mCIStatuses = (FilterBlock<String>) SectionFactories.ciStatusFactory().registerObserver(
            new FilterBlockObserver<String>() {
                @Override
                public void onChanged(List<String> data) {
                    mModel.setTicketSpecificStatuses(data);
                    notifyChanged();
                }
            });

    protected FilterBlock<Person> owners = (FilterBlock<Person>) SectionFactories.owner()
            .registerObserver(new FilterBlockObserver<Person>() {
                @Override
                public void onChanged(List<Person> data) {
                    mModel.setOwners(data);
                    notifyChanged();
                }
            });

    /**
     * Created only when the person has more than two access restrictions; otherwise it stays null.
     */
    protected FilterBlock<Company> companiesFilterBlock;
    protected FilterBlock<Site> siteMultiChoiceBlock;
    /**
     * Null when the person has no company, so setModel checks it before use.
     */
    protected FilterBlock<ProductCategory> products;
    protected FilterBlock<Site> region;
    protected FilterBlock<Site> siteGroup;
    /**
     * The person passed to the constructor; its site is copied for each site-based factory.
     */
    protected Person supportGroupsItems;

    public CIFilterConfigurator(Person supportGroups) {
        //Company name may be empty; fill the site's company name from the company
        supportGroupsItems = supportGroups;
        // Runs only when the company name is empty and both company and site are present. It
        // happens before the site copies below are made.
        if (TextUtils.isEmpty(supportGroupsItems.getCompanyName()) && supportGroupsItems.getCompany() != null && supportGroupsItems.getSite() != null)
            supportGroupsItems.getSite().setCompanyName(supportGroupsItems.getCompany().getName());

        if (supportGroups.getAccessRestrictions().size() > 2) {
            companiesFilterBlock = (FilterBlock<Company>) SectionFactories.companiesFactory().registerObserver(
                    new FilterBlockObserver<Company>() {
                        @Override
                        public void onChanged(List<Company> data) {
                            mModel.setCompanies(data);
                            notifyChanged();
                        }
                    });


            // Duplicates are turned off here because setModel does not do it for the companies
            // block.
            companiesFilterBlock.allowDuplication(false);
        }

        siteMultiChoiceBlock = (FilterBlock<Site>) SectionFactories.siteFactory(
                new Site(supportGroupsItems.getSite())).registerObserver( //Pass a copy of support groups site
                new FilterBlockObserver<Site>() {
                    @Override
                    public void onChanged(List<Site> data) {

                        // Merges into the shared sites list. It first drops entries whose id is
                        // "sites", then appends incoming sites not already present, judged by
                        // Site.equals. Example: the list [R(id region), A(id sites)] with data
                        // [B(id sites)] gives [R, B]. If data or the list is null, setSites(data)
                        // replaces the whole list, which also drops the region and site-group
                        // entries.
                        if (data != null && mModel.getSites() != null) {
                            clearSites(mModel.getSites(), "sites");

                            for (Site site : data) {
                                if (!mModel.getSites().contains(site)) {
                                    mModel.getSites().add(site);
                                }
                            }
                        } else {
                            mModel.setSites(data);
                        }

                        notifyChanged();
                    }
                });

        if (supportGroups.getCompany() != null) {
            products = (FilterBlock<ProductCategory>) SectionFactories.productCategoryFactory(
                    supportGroups.getCompany()).registerObserver(new FilterBlockObserver<ProductCategory>() {
                @Override
                public void onChanged(List<ProductCategory> data) {
                    mModel.setProducts(data);
                    notifyChanged();
                }
            });
        }

        region = (FilterBlock<Site>) SectionFactories
                .regionFactory(new Site(supportGroupsItems.getSite()))
                .registerObserver(new FilterBlockObserver<Site>() {
                    @Override
                    public void onChanged(List<Site> data) {
                        // Same merge as the site block, but it clears only entries whose id is
                        // "region" before appending.
                        if (data != null && mModel.getSites() != null) {
                            clearSites(mModel.getSites(), "region");

                            for (Site site : data) {
                                if (!mModel.getSites().contains(site)) {
                                    mModel.getSites().add(site);
                                }
                            }
                        } else {
                            mModel.setSites(data);
                        }

                        notifyChanged();
                    }
                });

        siteGroup = (FilterBlock<Site>) SectionFactories
                .siteGroup(new Site(supportGroupsItems.getSite()))
                .registerObserver(new FilterBlockObserver<Site>() {
                    @Override
                    public void onChanged(List<Site> data) {
                        // Same merge again, clearing only entries whose id is "siteGroup".
                        if (data != null && mModel.getSites() != null) {
                            clearSites(mModel.getSites(), "siteGroup");

                            for (Site site : data) {
                                if (!mModel.getSites().contains(site)) {
                                    mModel.getSites().add(site);
                                }
                            }
                        } else {
                            mModel.setSites(data);
                        }

                        notifyChanged();
                    }
                });

        // Both submitting and each text change overwrite the model's keywords with the current
        // query.
        mOnSearchViewSubmitListener = new SearchViewListener() {
            @Override
            public void onSubmitted(String query) {
                mModel.setKeywords(query);
            }

            @Override
            public void onQueryTextChange(String query) {
                mModel.setKeywords(query);
            }

            @Override
            public int getSearchViewHint() {
                return R.string.search_cis_hint;
            }

            @Override
            public String getSearchViewText() {
                // Rebuilds the search box text by joining the stored keywords with single spaces.
                // Keywords [vpn, router] build "vpn router " and trim drops the trailing space.
                // The result is empty when the model or its keywords are null.
                String result = "";

                if (mModel != null && mModel.getKeywords() != null) {
                    for (String keyword : mModel.getKeywords()) {
                        result += keyword + " ";
                    }
                }

                return result.trim();
            }
        };
        // Must run last, after every block field above has been assigned.
        initBlocks();
    }

    /**
     * Removes, in place, each site whose id equals the given tag. It uses the iterator's remove so
     * the list can shrink during the loop. A null list is left as it is.
     */
    final void clearSites(List<Site> data, String id) {
        if (data != null) {
            Iterator<Site> iterator = data.iterator();

            while (iterator.hasNext()) {
                if (iterator.next().getId().equals(id)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Adds the blocks in this fixed order. companiesFilterBlock and products are passed as they
     * are, even when null.
     */
    public void initBlocks() {
        addFilterBlock(mCITypes);
        addFilterBlock(companiesFilterBlock);
        addFilterBlock(owners);
        addFilterBlock(products);
        addFilterBlock(region);
        addFilterBlock(siteGroup);
        addFilterBlock(siteMultiChoiceBlock);
        addFilterBlock(mCIStatuses);
    }

    /**
     * Adopts a saved model and pushes its values back into the blocks so the screen shows the
     * stored choices.
     */
    @Override
    public void setModel(FilterModel model) {
        mModel = (CIFilterModel) model;

        // Turns off duplicates before filling. Products is skipped when absent, and the companies
        // block already had this set in the constructor.
        owners.allowDuplication(false);
        if (products != null) {
            products.allowDuplication(false);
        }
        region.allowDuplication(false);
        siteGroup.allowDuplication(false);
        siteMultiChoiceBlock.allowDuplication(false);

        mCITypes.fillWithModelValues(mModel.getAssetTypes());
        owners.fillWithModelValues(mModel.getOwners());
        // The shared sites list is split back by id tag so each site-based block gets only its own
        // entries; a null list gives null to all three.
        siteMultiChoiceBlock.fillWithModelValues(getSites(mModel.getSites()));
        mCIStatuses.fillWithModelValues(mModel.getTicketSpecificStatuses());
        if (products != null) {
            products.fillWithModelValues(mModel.getProducts());
        }
        region.fillWithModelValues(getRegions(mModel.getSites()));
        siteGroup.fillWithModelValues(getSiteGroups(mModel.getSites()));
        if (companiesFilterBlock != null) {
            companiesFilterBlock.fillWithModelValues(mModel.getCompanies());
        }
    }

    /**
     * Collects the sites whose id is "region" and skips null ids. It returns null, not an empty
     * list, when the input is null.
     */
    private ArrayList<Site> getRegions(List<Site> sites) {
        ArrayList<Site> result = null;

        if (sites != null) {
            result = new ArrayList<>();

            for (Site site : sites) {
                if (site.getId() != null && site.getId().equals("region")) {
                    result.add(site);
                }
            }
        }

        return result;
    }

    /**
     * Same filter for the "sites" tag, with the same null result for null input.
     */
    private ArrayList<Site> getSites(List<Site> sites) {
        ArrayList<Site> result = null;

        if (sites != null) {
            result = new ArrayList<>();

            for (Site site : sites) {
                if (site.getId() != null && site.getId().equals("sites")) {
                    result.add(site);
                }
            }
        }
        return result;
    }

    /**
     * Same filter for the "siteGroup" tag, with the same null result for null input.
     */
    private ArrayList<Site> getSiteGroups(List<Site> sites) {
        ArrayList<Site> result = null;

        if (sites != null) {
            result = new ArrayList<>();

            for (Site site : sites) {
                if (site.getId() != null && site.getId().equals("siteGroup")) {
                    result.add(site);
                }
            }
        }
        return result;
    }

    /**
     * Returns the current model, which the observers update in place as choices change.
     */
    @Override
    public FilterModel getModel() {
        return mModel;
    }

    @Override
    public int getTitle() {
        return R.string.title_select_ci_filters;
    }
}
