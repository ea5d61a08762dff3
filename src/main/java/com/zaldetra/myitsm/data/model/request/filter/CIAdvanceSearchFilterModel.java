/*
 * Holds the criteria of the CI advanced search: selected CIs, created-date ranges, unavailability
 * types and statuses, a related flag, search text and an attribute map. The advanced-search
 * configuration's observers fill it, and the values are read back through its getters.
 * getNewSlectedFilter derives a copy without one CI, getCheckedItemCount counts the active
 * categories and isEmpty checks the four list fields.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.FilterAttributeMap;
import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import java.util.ArrayList;
import java.util.List;

public class CIAdvanceSearchFilterModel<T> extends FilterModel {


    public String searchText;

    public List<String> unavailabilityType;
    public List<String> unavailabilityStatus;
    public List<AssetItemObject> ciReconId;
    public List<GeneralizedDateRange> scheduledDate;
    public FilterAttributeMap attributeMap;
    public boolean relatedCI;

    public CIAdvanceSearchFilterModel() {
    }

    public FilterAttributeMap getAttributeMap() {
        return attributeMap;
    }

    public List<AssetItemObject> getCIs() {
        return ciReconId;
    }

    /**
     * Counts categories, not entries, so date, CIs, status and types each add at most one. Dates
     * count whenever their list is non-null, even when it is empty, while the others need at least
     * one entry. Example: two CIs and one status, with no types or dates, give 2.
     */
    public int getCheckedItemCount() {
        int count = 0;
        if (getCreateDateRanges() != null) {
            count++;
        }
        if (getCIs() != null && getCIs().size() > 0) {
            count++;
        }
        if (getStatus() != null && getStatus().size() > 0) {
            count++;
        }
        if (getTypes() != null && getTypes().size() > 0) {
            count++;
        }
        return count;
    }

    public List<GeneralizedDateRange> getCreateDateRanges() {
        return scheduledDate;
    }

    /**
     * Builds a new model that drops every CI whose name equals itemToRemove, ignoring case, and
     * keeps the rest in order. A null CI list yields an empty one. All other fields are handed
     * over by reference, so the lists are shared with this model.
     */
    public CIAdvanceSearchFilterModel getNewSlectedFilter(String itemToRemove) {
        CIAdvanceSearchFilterModel searchFilterModel = new CIAdvanceSearchFilterModel();
        searchFilterModel.setAttributeMap(this.getAttributeMap());
        ArrayList<AssetItemObject> assetItemObjects = new ArrayList();
        if(ciReconId != null) {
            for (int iIndex = 0; iIndex < ciReconId.size(); iIndex++) {
                if (!ciReconId.get(iIndex).getName().equalsIgnoreCase(itemToRemove)) {
                    assetItemObjects.add(ciReconId.get(iIndex));
                }
            }
        }
        searchFilterModel.setCIs(assetItemObjects);
        searchFilterModel.setCreateDateRanges(this.getCreateDateRanges());
        searchFilterModel.setRelated(this.isRelated());
        searchFilterModel.setSearchText( this.getSearchText());
        searchFilterModel.setStatus(this.getStatus());
        searchFilterModel.setTypes(this.getTypes());
        return searchFilterModel;
    }

    public String getSearchText() {
        return searchText;
    }

    public List<String> getStatus() {
        return unavailabilityStatus;
    }

    public List<String> getTypes() {
        return unavailabilityType;
    }

    /**
     * Checks only the four list fields, and only for null. An empty list, the related flag, the
     * search text or the attribute map never make the model count as non-empty.
     */
    public boolean isEmpty() {
        return ciReconId == null && scheduledDate == null && unavailabilityType == null && unavailabilityStatus == null ;
    }

    public boolean isRelated() {
        return relatedCI;
    }

    /**
     * Replaces any existing map with a new one that holds just this key and value.
     */
    public void setAttribute(String key, String value) {
        this.attributeMap = new FilterAttributeMap(key, value);
    }

    public void setAttributeMap(FilterAttributeMap attributeMap) {
        this.attributeMap = attributeMap;
    }

    public void setCIs(List<AssetItemObject> ciReconId) {
        this.ciReconId = ciReconId;
    }

    public void setCreateDateRanges(List<GeneralizedDateRange> inputDateRanges) {
        this.scheduledDate = inputDateRanges;
    }

    public void setRelated(boolean relatedCI) {
        this.relatedCI = relatedCI;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setStatus(List<String> status) {
        this.unavailabilityStatus = status;
    }


    public void setTypes(List<String> fTypes) {
        this.unavailabilityType = fTypes;
    }

    public CIAdvanceSearchFilterModel(T type) {
    }

    public int getTitle() {
        return R.string.advanced_search;
    }
}
