/*
 * Builds the body of a global search across ticket types: the search text, the types to search
 * and, copied from an optional filter model, companies, sites, categories and the
 * special-character switch. Paging, sort, suggest and total-count settings are held in transient
 * fields, so default Java and Gson serialization skip them.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterModel;
import com.zaldetra.myitsm.data.model.response.Categorization;

import java.util.List;

public class GlobalSearchRequest {

    public transient int chunkIndex;
    public transient int chunkSize;
    public List<Categorization> category;
    public boolean allowSpecialCharacters;
    public List<Company> searchCompanies;
    public List<Site> sites;

    public transient SortInfo sortInfo;
    /**
     * Under default field-based serialization this field name is also the JSON key; getSearchText
     * reads it.
     */
    public String search_text;
    public List<TicketType> types;
    public transient boolean suggestSearch;
    public transient boolean needTotalCount;

    public GlobalSearchRequest(String search_text, int chunkIndex, int chunkSize, List<TicketType> types, GlobalSearchFilterModel filterModel) {
        this.search_text = search_text;
        this.chunkIndex = chunkIndex;
        this.chunkSize = chunkSize;
        this.types = types;
        // With a null filter model the four filter fields keep their defaults: null lists and
        // allowSpecialCharacters false.
        if (filterModel != null) {
            allowSpecialCharacters = filterModel.isAllowSpecialCharacters();
            searchCompanies = filterModel.getSearchCompanies();
            sites = filterModel.getSites();
            category = filterModel.getCategory();
        }
    }

    public int getChunkIndex() {
        return chunkIndex;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public String getSearchText() {
        return search_text;
    }

    public SortInfo getSortInfo() {
        return sortInfo;
    }

    public List<TicketType> getTypes() {
        return types;
    }

    public boolean isNeedTotalCount() {
        return needTotalCount;
    }

    public boolean isSuggestSearch() {
        return suggestSearch;
    }

    public void setNeedTotalCount(boolean needTotalCount) {
        this.needTotalCount = needTotalCount;
    }

    public void setSortInfo(SortInfo sortInfo) {
        this.sortInfo = sortInfo;
    }

    /**
     * Stores the flag that isSuggestSearch reads back; it defaults to false.
     */
    public void shouldSuggestSearch(boolean suggestSearch) {
        this.suggestSearch = suggestSearch;
    }
}
