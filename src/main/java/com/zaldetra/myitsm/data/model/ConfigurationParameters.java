/*
 * Holds server configuration values as raw strings and converts them on read. Booleans go through
 * convertStringToBoolean, which yields false for anything but "true". Most integers go through
 * convertStringToInt, which yields 0 when parsing fails. Two getters use their own fallbacks
 * instead: -1 for the collision CI limit and 3 for the typeahead length. Callers never see a parse
 * exception.
 */
package com.zaldetra.myitsm.data.model;

import android.text.TextUtils;

public class ConfigurationParameters {
    public String midTierURL;

    public String CustomizationTypeaheadLength;

    public String feedRefreshInterval;

    public String timelineRefreshInterval;

    public String disableImpactAnalysis;

    public String disableCollisionManagement;

    public String autoTriggerChangeCollisionForCIsUpto;

    public String affectedServiceRelation;

    public String socialWorklogAccessSetting;

    public String skipWildcardInGlobalSearch;

    public String disableTypeaheadInGlobalSearch;

    public String smartRecorderSearchByCompany;

    public String smartRecorderSetSecondPersonAsCustomer;

    public String showNameInSmartRecorderCreateTicket;

    /**
     * Defaults to "4", so getAssetSearchQueryLimit returns 4 unless the field is overwritten. If
     * it is overwritten with null, the getter returns 0.
     */
    public String assetSearchQueryLimit = "4";


    public String showFilterForRecommendedKnowledge;

    public String assignmentSupportGroupChunkSize;

    public String assignmentSupportOrganizationChunkSize;

    public String assignmentSupportPersonChunkSize;

    public String assignmentCompanyChunkSize;

    public String dateTimeStyleProperty;

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case. null, "yes" and "1"
     * all give false.
     */
    public boolean convertStringToBoolean(String s) {
            try {
                return Boolean.parseBoolean(s);
            } catch (Exception e) {
            }
        return false;
    }

    /**
     * null, "", "abc", " 5" with a leading space, and out-of-range text such as "3000000000" all
     * end up in the catch and return 0.
     */
    public int convertStringToInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
        }
        return 0;
    }

    public int getAssetSearchQueryLimit() { return convertStringToInt(this.assetSearchQueryLimit);}

    public int getAssignmentCompanyChunkSize() {
        return convertStringToInt(this.assignmentCompanyChunkSize);
    }

    public int getAssignmentSupportGroupChunkSize() {
        return convertStringToInt(this.assignmentSupportGroupChunkSize);
    }

    public int getAssignmentSupportOrganizationChunkSize() {
        return convertStringToInt(this.assignmentSupportOrganizationChunkSize);
    }

    public int getAssignmentSupportPersonChunkSize() {
        return convertStringToInt(this.assignmentSupportPersonChunkSize);
    }

    /**
     * Falls back to -1 rather than 0, so a missing value can be told apart from an explicit "0".
     */
    public int getAutoTriggerChangeCollisionForCIsUpto() {
        try {
            return Integer.parseInt(autoTriggerChangeCollisionForCIsUpto);
        } catch (Exception e) { }
        return -1;
    }

    /**
     * Returns 3 when the value is null, empty or not a number. An explicit "0" still returns 0.
     */
    public int getCustomizationTypeaheadLength() {

        if (!TextUtils.isEmpty(this.CustomizationTypeaheadLength)) {
            try {
                return Integer.parseInt(CustomizationTypeaheadLength);
            } catch (Exception e) {
            }
        }

        return 3;
    }

    public String getDateTimeStyleProperty() {
        return this.dateTimeStyleProperty;
    }

    /**
     * Returns 0 when the value is missing or invalid. No unit conversion is applied; the parsed
     * number is returned as is.
     */
    public int getFeedRefreshInterval() {
        return convertStringToInt(this.feedRefreshInterval);
    }

    public String getMidTierURL() {
        return this.midTierURL;
    }

    public int getTimelineRefreshInterval() {
        return convertStringToInt(this.timelineRefreshInterval);
    }

    public boolean isAffectedServiceRelation() {
        return convertStringToBoolean(affectedServiceRelation);
    }

    public boolean isCollisionManagementDisabled() {
        return convertStringToBoolean(disableCollisionManagement);
    }

    public boolean isDisableTypeaheadInGlobalSearch() {
        return convertStringToBoolean(disableTypeaheadInGlobalSearch);
    }

    public boolean isImpactAnalysisDisabled() {
        return convertStringToBoolean(disableImpactAnalysis);
    }

    public boolean isShowFilterForRecommendedKnowledge() {
        return convertStringToBoolean(showFilterForRecommendedKnowledge);
    }

    public boolean isShowNameInSmartRecorderCreateTicket() {
        return convertStringToBoolean(showNameInSmartRecorderCreateTicket);
    }

    public boolean isSkipWildcardInGlobalSearch() {
        return convertStringToBoolean(skipWildcardInGlobalSearch);
    }

    public boolean isSmartRecorderSearchByCompany() {
        return convertStringToBoolean(smartRecorderSearchByCompany);
    }
    public boolean isSmartRecorderSetSecondPersonAsCustomer() {
        return convertStringToBoolean(smartRecorderSetSecondPersonAsCustomer);
    }

    public boolean isSocialWorklogAccessSetting() {
        return convertStringToBoolean(socialWorklogAccessSetting);
    }
}
