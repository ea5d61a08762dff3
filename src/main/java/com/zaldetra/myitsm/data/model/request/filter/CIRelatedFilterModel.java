/*
 * Holds the selections made in a configuration-item filter (asset types, ticket-specific statuses,
 * sites, products, an attribute map and a related flag) and turns them into a count and a flat
 * list of display tags. Callers fill it through the setters; getCheckedItemCount and getTags then
 * read whatever lists are set, treating a null list as no selection.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import android.content.Context;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.FilterAttributeMap;
import com.zaldetra.myitsm.data.model.ProductCategory;
import com.zaldetra.myitsm.data.model.Site;

import app.text.UiHelpers;

import java.util.ArrayList;
import java.util.List;

public class CIRelatedFilterModel extends FilterModel {
    /**
     * Read and written only through isRelated and setRelated; it takes no part in the count, tags
     * or emptiness check.
     */
    public boolean relatedCI;
    public List<String> assetTypes;
    public List<String> ticketSpecificStatuses;
    /**
     * Stored and returned only; it takes no part in the count, tags or emptiness check.
     */
    public FilterAttributeMap attributeMap;
    public List<Site> sites;
    public List<ProductCategory> products;

    public List<String> getAssetTypes() {
        return assetTypes;
    }

    public FilterAttributeMap getAttributeMap() {
        return attributeMap;
    }

    @Override
    public int getCheckedItemCount() {
        // Sums the sizes of the four lists, skipping null ones, so two asset types and one site
        // give 3; products count here even though getTags never shows them.
        int count = 0;
        if (this.assetTypes != null) {
            count += assetTypes.size();
        }
        if (this.ticketSpecificStatuses != null) {
            count += ticketSpecificStatuses.size();
        }
        if (sites != null) {
            count += sites.size();
        }
        if (products != null) {
            count += products.size();
        }
        return count;
    }

    public List<ProductCategory> getProducts() {
        return products;
    }

    public List<Site> getSites() {
        return sites;
    }

    @Override
    public int getTitle() {
        return R.string.title_select_ci_filters;
    }

    public ArrayList<String> getTags() {
        // Reads the application-wide context, so the application instance must already be set when
        // tags are built.
        Context context = MyITSMApplication.instance;
        ArrayList<String> tags = new ArrayList<>();

        // Each group adds a label string first and then one entry per value, each ending in a
        // space, so the result can be joined or shown as chips in order.
        if (ticketSpecificStatuses != null && ticketSpecificStatuses.size() > 0) {
            tags.add(context.getString(R.string.status_colon));
            for (String status : ticketSpecificStatuses) {
                tags.add(status + " ");
            }
        }

        if (assetTypes != null && assetTypes.size() > 0) {
            UiHelpers.appendResourceString(context, R.string.ci_type_colon, new StringBuilder(), " ", tags);
            for (String ciType : assetTypes) {
                tags.add(ciType + " ");
            }
        }

        if (sites != null) {
            ArrayList<String> siteNames = new ArrayList<>();
            ArrayList<String> siteGroups = new ArrayList<>();
            ArrayList<String> regions = new ArrayList<>();

            // A site goes into exactly one bucket, chosen by its first non-null field in the order
            // name, group, region; a site with all three null adds no tag.
            for (Site site : sites) {
                if (site.getName() != null) {
                    siteNames.add(site.getName() + " ");
                } else if (site.getSiteGroup() != null) {
                    siteGroups.add(site.getSiteGroup() + " ");
                } else if (site.getRegion() != null) {
                    regions.add(site.getRegion() + " ");
                }
            }

            // Labels are added only for non-empty buckets, so a sites list whose entries all lack
            // a name, group and region yields no site tags at all.
            if (siteNames.size() > 0) {
                tags.add(context.getString(R.string.site_colon));
                tags.addAll(siteNames);
            }

            if (siteGroups.size() > 0) {
                UiHelpers.appendResourceString(context, R.string.site_group, new StringBuilder(), ": ", tags);
                tags.addAll(siteGroups);
            }

            if (regions.size() > 0) {
                UiHelpers.appendResourceString(context, R.string.region, new StringBuilder(), ": ", tags);
                tags.addAll(regions);
            }
        }

        return tags;
    }

    public List<String> getTicketSpecificStatuses() {
        return ticketSpecificStatuses;
    }

    @Override
    public boolean isEmpty() {
        // Only null counts as unset: an empty list makes the model non-empty even though
        // getCheckedItemCount gives 0 for it.
        return assetTypes == null && ticketSpecificStatuses == null && sites == null && products == null;
    }

    public boolean isRelated() {
        return relatedCI;
    }

    public void setAssetTypes(List<String> assetTypes) {
        this.assetTypes = assetTypes;
    }

    public void setAttributeMap(FilterAttributeMap attrMap) {
        this.attributeMap = attrMap;
    }

    public void setProducts(List<ProductCategory> products) {
        this.products = products;
    }

    public void setRelated(boolean related) {
        this.relatedCI = related;
    }

    public void setSites(List<Site> sites) {
        this.sites = sites;
    }

    public void setTicketSpecificStatuses(List<String> ticketSpecificStatuses) {
        this.ticketSpecificStatuses = ticketSpecificStatuses;
    }
}
