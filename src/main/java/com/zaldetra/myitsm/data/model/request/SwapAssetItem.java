/*
 * Describes one asset in an asset swap: its class, instance and reconciliation ids, the status and
 * reason to give it, and its site name, region and group. Callers fill it only through the
 * setters.
 */
package com.zaldetra.myitsm.data.model.request;

/**
 * One asset of an asset swap.
 */
public class SwapAssetItem {

    /**
     * There are no getters, so readers use the public fields.
     */
    public String classId;
    public String instanceId;
    public String reconciliationId;
    public String status;
    public String statusReason;
    /**
     * A primitive, so it reads false unless setPeopleRelationSwap is called. Unlike the String
     * fields, it has no null state.
     */
    public boolean peopleRelationSwap;
    public String siteName;
    public String siteRegion;
    public String siteGroup;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setReconciliationId(String reconciliationId) {
        this.reconciliationId = reconciliationId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

    public void setPeopleRelationSwap(boolean peopleRelationSwap) {
        this.peopleRelationSwap = peopleRelationSwap;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setSiteRegion(String siteRegion) {
        this.siteRegion = siteRegion;
    }

    public void setSiteGroup(String siteGroup) {
        this.siteGroup = siteGroup;
    }
}
