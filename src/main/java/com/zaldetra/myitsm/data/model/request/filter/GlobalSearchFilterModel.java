/*
 * Carries the global search criteria: date ranges, statuses, categories, companies, sites,
 * template names, ticket types, a source string and a special-character flag. The blocks in
 * GlobalSearchFilterConfiguration write into it through the setters, and getCheckedItemCount and
 * isEmpty summarise it, treating a null field as unset.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.data.model.AdvancedSearchStatus;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.data.model.response.Categorization;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchFilterModel extends FilterModel {
    public GeneralizedDateRange createDateRange;
    public GeneralizedDateRange modifiedDateRange;
    public List<AdvancedSearchStatus> statuses;
    public List<Categorization> category;
    public List<Company> searchCompanies;
    public List<Site> sites;
    public List<String> templateNames;
    public List<TicketType> types;
    public String source;

    public boolean allowSpecialCharacters;

    /**
     * Preselects ten ticket types, so a new model counts 10 checked items and isEmpty returns
     * false until setTypes(null) is called.
     */
    public GlobalSearchFilterModel() {
        types = new ArrayList<>();
        types.add(TicketType.CHANGE);
        types.add(TicketType.INCIDENT);
        types.add(TicketType.KNOWLEDGE_ARTICLE);
        types.add(TicketType.KNOWN_ERROR);
        types.add(TicketType.PROBLEM);
        types.add(TicketType.RELEASE);
        types.add(TicketType.ACTIVITY);
        types.add(TicketType.SERVICE_REQUEST);
        types.add(TicketType.TASK);
        types.add(TicketType.WORK_ORDER);
    }

    public List<Categorization> getCategory() {
        return category;
    }

    @Override
    public int getCheckedItemCount() {
        // Adds the size of each non-null list and one for each set date range; for example the
        // default ten types plus a created-date range give 11.
        int count = 0;
        List<Company> searchCompanies = getSearchCompanies();
        if (searchCompanies != null) {
            count += getSearchCompanies().size();
        }
        List<Site> sites = getSites();
        if (sites != null) {
            count += getSites().size();
        }
        List<TicketType> types = getTypes();
        if (types != null) {
            count += getTypes().size();
        }
        GeneralizedDateRange createDateRange = getCreateDateRange();
        if (createDateRange != null) {
            count++;
        }
        GeneralizedDateRange modifiedDateRange = getModifiedDateRange();
        if (modifiedDateRange != null) {
            count++;
        }
        List<String> templates = getTemplates();
        if (templates != null) {
            count += getTemplates().size();
        }

        return count;
    }

    public GeneralizedDateRange getCreateDateRange() {
        return createDateRange;
    }

    public GeneralizedDateRange getModifiedDateRange() {
        return modifiedDateRange;
    }

    public List<Company> getSearchCompanies() {
        return searchCompanies;
    }

    public List<Site> getSites() {
        return sites;
    }

    public String getSource() {
        return source;
    }

    public List<AdvancedSearchStatus> getStatusMappings() {
        return statuses;
    }

    public List<String> getTemplates() {
        return templateNames;
    }

    public List<TicketType> getTypes() {
        return types;
    }

    public boolean isAllowSpecialCharacters() {
        return allowSpecialCharacters;
    }

    /**
     * True when companies, sites, types, both date ranges and source are all unset.
     */
    @Override
    public boolean isEmpty() {
        // Statuses, category and template names are not checked here, so a model holding only
        // those counts as empty.
        return searchCompanies == null && sites == null && types == null
                && createDateRange == null && modifiedDateRange == null && source == null;
    }

    public void setAllowSpecialCharacters(boolean allowSpecialCharacters) {
        this.allowSpecialCharacters = allowSpecialCharacters;
    }

    public void setCategory(List<Categorization> category) {
        this.category = category;
    }

    public void setCreateDateRange(GeneralizedDateRange createDateRange) {
        this.createDateRange = createDateRange;
    }

    public void setModifiedDateRange(GeneralizedDateRange modifiedDateRange) {
        this.modifiedDateRange = modifiedDateRange;
    }

    public void setSearchCompanies(List<Company> searchCompanies) {
        this.searchCompanies = searchCompanies;
    }

    public void setSites(List<Site> sites) {
        this.sites = sites;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatusMappings(List<AdvancedSearchStatus> statusMappings) {
        this.statuses = statusMappings;
    }

    public void setTemplates(List<String> templates) {
        this.templateNames = templates;
    }

    /**
     * A null list makes the configuration show every block, while an empty list hides them all.
     */
    public void setTypes(List<TicketType> types) {
        this.types = types;
    }
}
