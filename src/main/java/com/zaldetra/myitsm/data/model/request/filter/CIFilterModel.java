/*
 * Holds the criteria of the CI filter as plain lists read and set through accessors: owners,
 * sites, site groups, regions, statuses, asset types, keywords, companies and product categories.
 * Besides storing them, it counts the selected entries and reports whether every list is null. It
 * also turns the selections into display tags, using the application context for labels and
 * MetadataRepository to map asset types and statuses to their labels. setKeywords(String) parses a
 * space-separated keyword string.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import android.content.Context;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.ProductCategory;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.TicketType;

import app.text.UiHelpers;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CIFilterModel extends FilterModel {

    public List<Person> owners;
    public List<Site> sites;
    public List<Site> siteRegion;
    public List<Site> siteGroup;
    public List<String> ticketSpecificStatuses;
    public List<String> assetTypes;
    public List<String> keywords;
    public List<Company> companies;
    public List<ProductCategory> products;

    public List<String> getAssetTypes() {
        return assetTypes;
    }

    /**
     * Sums the sizes of the non-null lists, so it counts entries rather than categories.
     * siteRegion is not part of the sum. Example: two owners and three keywords give 5.
     */
    public int getCheckedItemCount() {
        int count = 0;

        if (getOwners() != null) {
            count += getOwners().size();
        }
        if (getSites() != null) {
            count += getSites().size();
        }
        if (getSiteGroup() != null) {
            count += getSiteGroup().size();
        }
        if (getKeywords() != null) {
            count += getKeywords().size();
        }

        if (getCompanies() != null) {
            count += getCompanies().size();
        }
        if (getAssetTypes() != null) {
            count += getAssetTypes().size();
        }
        if (getTicketSpecificStatuses() != null) {
            count += getTicketSpecificStatuses().size();
        }
        if (getProducts() != null) {
            count += getProducts().size();
        }

        return count;
    }

    public List<Company> getCompanies() {
        return companies;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<Person> getOwners() {
        return owners;
    }

    public List<ProductCategory> getProducts() {
        return products;
    }

    public List<Site> getSiteGroup() {
        return siteGroup;
    }

    public List<Site> getSiteRegion() {
        return siteRegion;
    }

    public List<Site> getSites() {
        return sites;
    }

    /**
     * Produces a flat list in which each group adds its label and then one entry per value, each
     * value ending in a space. Groups with null or empty lists add nothing. The groups come in a
     * fixed order: keywords, CI types, companies, owners, sites, statuses. Products, siteGroup and
     * siteRegion add no tags here.
     */
    public ArrayList<String> getTags() {
        Context context = MyITSMApplication.instance;
        ArrayList<String> tags = new ArrayList<>();

        if (keywords != null && keywords.size() > 0) {
            tags.add(context.getString(R.string.keywords_colon));
            for (String mKeyword : keywords) {
                tags.add(mKeyword + " ");
            }
        }

        if (assetTypes != null && assetTypes.size() > 0) {
            // The CI type and company labels go through UiHelpers.appendResourceString with a
            // fresh StringBuilder and a space separator, instead of a direct getString. Each asset
            // type is shown by its metadata label or name.
            UiHelpers.appendResourceString(context, R.string.ci_type_colon, new StringBuilder(), " ", tags);
            for (String mType : assetTypes) {
                String ticketMetadata = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(TicketType.ASSET).getAssetTypes(), mType);
                tags.add(ticketMetadata + " ");
            }
        }

        if (companies != null && companies.size() > 0) {
            UiHelpers.appendResourceString(context, R.string.label_company_colon, new StringBuilder(), " ", tags);
            for (Company company : companies) {
                tags.add(company.getName() + " ");
            }
        }

        if (owners != null && owners.size() > 0) {
            tags.add(context.getString(R.string.owner_colon));
            for (Person owner : owners) {
                tags.add(owner.getFullName() + " ");
            }
        }

        if (sites != null && sites.size() > 0) {
            // Each site's id decides what it shows: "sites" shows the name, "siteGroup" the group
            // and "region" the region, each after its own label. A site with any other id adds no
            // tag, so one list can carry all three kinds.
            for (int i = 0; i < sites.size(); i++) {
                Site currentSite = sites.get(i);
                String siteId = currentSite.getId();

                if (siteId.equals("sites")) {
                    tags.add(context.getString(R.string.site_colon));
                    tags.add(currentSite.getName() + " ");
                } else if (siteId.equals("siteGroup")) {
                    tags.add(context.getString(R.string.site_group) + ": ");
                    tags.add(currentSite.getSiteGroup() + " ");
                } else if (siteId.equals("region")) {
                    tags.add(context.getString(R.string.region) + ": ");
                    tags.add(currentSite.getRegion() + " ");
                }
            }
        }


        if (ticketSpecificStatuses != null && ticketSpecificStatuses.size() > 0) {
            tags.add(context.getString(R.string.status_colon));
            for (String mTicketSpecificStatus : ticketSpecificStatuses) {
                // Statuses are looked up in the asset ticket metadata by the type's raw string and
                // shown by their label or name.
                String ticketMetadata = MetadataRepository.getLabelOrName(MetadataRepository
                        .getTicketMetadataByType(TicketType.ASSET.getRaw()).getStatuses(), mTicketSpecificStatus);
                tags.add(ticketMetadata + " ");
            }
        }

        return tags;
    }

    public List<String> getTicketSpecificStatuses() {
        return ticketSpecificStatuses;
    }

    /**
     * True only when all nine lists are null. An empty list counts as set.
     */
    public boolean isEmpty() {
        return assetTypes == null && owners == null && ticketSpecificStatuses == null
                && sites == null && siteGroup == null  &&siteRegion == null && keywords == null&&companies == null && products == null;
    }

    public void setAssetTypes(List<String> assetTypes) {
        this.assetTypes = assetTypes;
    }

    public void setCompanies(List<Company> companies) {
        this.companies = companies;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setOwners(List<Person> ownerInfos) {
        this.owners = ownerInfos;
    }

    public void setProducts(List<ProductCategory> products) {
        this.products = products;
    }

    public void setSiteGroup(List<Site> siteGroup) {
        this.siteGroup = siteGroup;
    }

    public void setSiteRegion(List<Site> siteRegion) {
        this.siteRegion = siteRegion;
    }

    public void setSites(List<Site> group) {
        this.sites = group;
    }

    public void setTicketSpecificStatuses(List<String> ticketSpecificStatuses) {
        this.ticketSpecificStatuses = ticketSpecificStatuses;
    }

    /**
     * Always starts from a new empty list, so a null string leaves no keywords instead of keeping
     * the previous ones. Otherwise the trimmed string is split on single spaces, so "disk server "
     * becomes [disk, server], held in a fixed-size Arrays.asList list.
     */
    public void setKeywords(String keywordFilter) {
        keywords = new ArrayList<>();
        if (keywordFilter != null)
            setKeywords(Arrays.asList(keywordFilter.trim().split(" ")));
    }


    @Override
    public int getTitle() {
        return R.string.title_select_ci_filters;
    }
}
