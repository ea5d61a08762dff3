/*
 * Carries the data of one item, with fields that span several item kinds: scheduling dates, people
 * and groups, parent links, contract details, asset links, process steps and task-group
 * sequencing. Any given instance fills only the fields its kind uses. Most members are plain
 * getters and setters. The logic sits in getTimestamp, which picks the first usable date, and
 * getType, which lets assetType override type. There are two ways of copying, and both are
 * shallow: clone duplicates every reference, and the copy constructor does the same except for
 * status, which it rebuilds as a new Status.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import java.io.Serializable;
import java.util.GregorianCalendar;

public class RealObject implements Serializable, Cloneable {

    public String id;
    public String uuid;
    /**
     * The scheduled and actual dates are mutable calendars that clone and the copy constructor
     * share by reference, so changing one through a copy changes it on the source too.
     */
    public GregorianCalendar scheduledStartDate;
    public GregorianCalendar scheduledEndDate;
    public GregorianCalendar actualStartDate;
    public GregorianCalendar actualEndDate;
    public String type;
    public String desc;
    public String displayId;
    /**
     * company, assignee, coordinator and supportGroup are shared by reference in both kinds of
     * copy; mutating them through a copy also affects the source.
     */
    public Company company;

    public Person assignee;
    public Person coordinator;
    public String priority;
    public String name;
    public String summary;
    public String parentId;
    public String parentType;
    public String parentName;
    public String parentDisplayId;
    public Status status;
    public SupportGroup supportGroup;
    /**
     * The array is shared, not copied, by both the copy constructor and clone.
     */
    public ServiceTarget[] serviceTargets;
    public Long activateTime;
    public String title;
    /**
     * createDate and modifiedDate are Long and may be null; getTimestamp treats null and 0 the
     * same, as no value.
     */
    public Long createDate;
    public Long modifiedDate;
    public Long expirationDate;
    public String rating;
    public Integer viewCount;
    public Integer linkedItems;
    public String contractTerm;
    public String contractType;
    public String contractDesc;

    public FoundationType reqType;
    public String fullName;
    public String accessPermitted;
    public String organizationName;
    public String isPrimaryContact;
    /**
     * Boxed flags such as isParent, internalUse and nestedTaskGroup can be null, and unboxing one
     * in a caller then throws NullPointerException.
     */
    public Boolean isParent;
    public String processStepType;
    public String processStepStatus;
    public String classId;
    public String returnCode;
    public String returnMessage;
    public String loginId;
    public AssetItemObject affectedAsset;

    public String phaseGuid;
    public String phaseName;
    public String poiId;
    public String reconciliationId;
    public String instanceId;
    public String assetId;
    /**
     * When non-null, this overrides type in getType, and the copy constructor bakes that override
     * into the copy's type field.
     */
    public String assetType;
    public String triggeredBy;

    public Integer mainSequence;
    public Integer sequence;
    public String taskGroupId;
    public String taskGroupName;
    public Boolean internalUse;
    public Boolean nestedTaskGroup;
    /**
     * Primitive, so unlike the neighbouring Boolean flags it defaults to false and is never null.
     */
    public boolean isAutomatic;
    public String milestone;
    public String releaseMilestone;

    /**
     * Only stored and returned here; no logic in this class changes it.
     */
    public Integer version;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Leaves every field at its default, with references null and isAutomatic false, so
     * getTimestamp returns 0 and getType returns null.
     */
    public RealObject() {

    }

    public String getAccessPermitted() {
        return accessPermitted;
    }

    public Long getActivateTime() {
        return activateTime;
    }

    public GregorianCalendar getActualEndDate() {
        return actualEndDate;
    }

    public GregorianCalendar getActualStartDate() {
        return actualStartDate;
    }

    public AssetItemObject getAffectedAsset() {
        return affectedAsset;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getAssetType() {
        return assetType;
    }

    public Person getAssignee() {
        return assignee;
    }

    public String getClassId() {
        return classId;
    }

    public Company getCompany() {
        return company;
    }

    public String getContractDesc() {
        return contractDesc;
    }

    public String getContractTerm() {
        return contractTerm;
    }

    public String getContractType() {
        return contractType;
    }

    public Person getCoordinator() {
        return coordinator;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public String getDesc() {
        return desc;
    }

    public String getDisplayId() {
        return displayId;
    }

    public Long getExpirationDate() {
        return expirationDate;
    }

    public String getFullName() {
        return fullName;
    }

    public String getId() {
        return id;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Boolean getInternalUse() {
        return internalUse;
    }

    public Boolean getIsParent() {
        return isParent;
    }

    public String getIsPrimaryContact() {
        return isPrimaryContact;
    }

    public Integer getLinkedItems() {
        return linkedItems;
    }

    public String getLoginId() {
        return loginId;
    }

    public Integer getMainSequence() {
        return mainSequence;
    }

    public String getMilestone() {
        return milestone;
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    public String getName() {
        return name;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getParentDisplayId() {
        return parentDisplayId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentType() {
        return parentType;
    }

    public String getPhaseGuid() {
        return phaseGuid;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPriority() {
        return priority;
    }

    public String getProcessStepStatus() {
        return processStepStatus;
    }

    public String getProcessStepType() {
        return processStepType;
    }

    public String getRating() {
        return rating;
    }

    public String getReconciliationId() {
        return reconciliationId;
    }

    public String getReleaseMilestone() {
        return releaseMilestone;
    }

    public FoundationType getReqType() {
        return reqType;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public GregorianCalendar getScheduledEndDate() {
        return scheduledEndDate;
    }

    public GregorianCalendar getScheduledStartDate() {
        return scheduledStartDate;
    }

    public Integer getSequence() {
        return sequence;
    }

    public ServiceTarget[] getServiceTargets() {
        return serviceTargets;
    }

    public Status getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public SupportGroup getSupportGroup() {
        return supportGroup;
    }

    public String getTaskGroupId() {
        return taskGroupId;
    }

    public String getTaskGroupName() {
        return taskGroupName;
    }

    /**
     * Picks createDate first, then modifiedDate, skipping any that is null or 0, and falls back to
     * 0. For example, createDate 0 and modifiedDate 1500 give 1500, and both null gives 0.
     */
    public long getTimestamp() {
        long timestamp = 0;
        if (this.createDate != null && this.createDate != 0) {
            timestamp = this.createDate;
        } else if (this.modifiedDate != null && this.modifiedDate != 0) {
            timestamp = this.modifiedDate;
        }
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getTriggeredBy() {
        return triggeredBy;
    }

    public String getType() {
        // assetType takes precedence: with type "A" and assetType "B" this returns "B"; type is
        // returned only when assetType is null.
        return assetType != null ? assetType : type;
    }

    public String getUuid() {
        return uuid;
    }

    public Integer getVersion() {
        return version;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public boolean isAutomatic() {
        return isAutomatic;
    }

    /**
     * Returns the boxed value as stored, so it may be null; callers that test it in a condition
     * must check for null first.
     */
    public Boolean isNestedTaskGroup() {
        return nestedTaskGroup;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    /**
     * Setters exist only for some fields; the rest are public and are assigned directly.
     */
    public void setExpirationDate(Long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMainSequence(Integer mainSequence) {
        this.mainSequence = mainSequence;
    }

    public void setMilestone(String milestone) {
        this.milestone = milestone;
    }

    public void setParentDisplayId(String parentDisplayId) {
        this.parentDisplayId = parentDisplayId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public void setPhaseGuid(String phaseGuid) {
        this.phaseGuid = phaseGuid;
    }

    public void setPhaseName(String phaseName) {
        this.phaseName = phaseName;
    }

    public void setReleaseMilestone(String releaseMilestone) {
        this.releaseMilestone = releaseMilestone;
    }

    /**
     * Takes a primitive int that is boxed on assignment, so this setter cannot clear sequence back
     * to null.
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTaskGroupId(String taskGroupId) {
        this.taskGroupId = taskGroupId;
    }

    public void setTaskGroupName(String taskGroupName) {
        this.taskGroupName = taskGroupName;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * Copies every field from the source and shares references for all objects except status.
     * Status is rebuilt through the Status copy constructor, so the copy's status can change
     * without touching the source's; a null status stays null.
     */
    public RealObject(RealObject realObject) {
        this.id = realObject.getId();
        this.uuid = realObject.getUuid();
        this.scheduledStartDate = realObject.getScheduledStartDate();
        this.scheduledEndDate = realObject.getScheduledEndDate();
        this.actualStartDate = realObject.getActualStartDate();
        this.actualEndDate = realObject.getActualEndDate();
        // Goes through getType, not the raw field, so when the source has an assetType the copy's
        // type field holds that assetType instead of the source's type; getType still returns the
        // same value on both objects.
        this.type = realObject.getType();
        this.desc = realObject.getDesc();
        this.displayId = realObject.getDisplayId();
        this.company = realObject.getCompany();
        this.assignee = realObject.getAssignee();
        this.coordinator = realObject.getCoordinator();
        this.priority = realObject.getPriority();
        this.name = realObject.getName();
        this.summary = realObject.getSummary();
        this.parentId = realObject.getParentId();
        this.parentType = realObject.getParentType();
        this.parentName = realObject.getParentName();
        this.parentDisplayId = realObject.getParentDisplayId();
        // Guarded so that Status is copied only when present; without the check a null status
        // would be handed to the Status constructor.
        if (realObject.getStatus() != null) {
            this.status = new Status(realObject.getStatus());
        }
        this.supportGroup = realObject.getSupportGroup();
        this.serviceTargets = realObject.getServiceTargets();
        this.activateTime = realObject.getActivateTime();
        this.title = realObject.getTitle();
        this.createDate = realObject.getCreateDate();
        this.modifiedDate = realObject.getModifiedDate();
        this.expirationDate = realObject.getExpirationDate();
        this.rating = realObject.getRating();
        this.viewCount = realObject.getViewCount();
        this.linkedItems = realObject.getLinkedItems();
        this.contractTerm = realObject.getContractTerm();
        this.contractType = realObject.getContractType();
        this.contractDesc = realObject.getContractDesc();
        this.reqType = realObject.getReqType();
        this.fullName = realObject.getFullName();
        this.accessPermitted = realObject.getAccessPermitted();
        this.organizationName = realObject.getOrganizationName();
        this.isPrimaryContact = realObject.getIsPrimaryContact();
        this.isParent = realObject.getIsParent();
        this.processStepType = realObject.getProcessStepType();
        this.processStepStatus = realObject.getProcessStepStatus();
        this.classId = realObject.getClassId();
        this.returnCode = realObject.getReturnCode();
        this.returnMessage = realObject.getReturnMessage();
        this.loginId = realObject.getLoginId();
        this.affectedAsset = realObject.getAffectedAsset();
        this.phaseGuid = realObject.getPhaseGuid();
        this.phaseName = realObject.getPhaseName();
        this.poiId = realObject.getPoiId();
        this.reconciliationId = realObject.getReconciliationId();
        this.instanceId = realObject.getInstanceId();
        this.assetId = realObject.getAssetId();
        this.assetType = realObject.getAssetType();
        this.triggeredBy = realObject.getTriggeredBy();

        this.mainSequence = realObject.getMainSequence();
        this.sequence = realObject.getSequence();
        this.taskGroupId = realObject.getTaskGroupId();
        this.taskGroupName = realObject.getTaskGroupName();
        this.internalUse = realObject.getInternalUse();
        // nestedTaskGroup and internalUse copy nulls through unchanged, while isAutomatic is a
        // primitive and always carries a value.
        this.nestedTaskGroup = realObject.isNestedTaskGroup();
        this.isAutomatic = realObject.isAutomatic();
        this.milestone = realObject.getMilestone();
        this.releaseMilestone = realObject.getReleaseMilestone();
        this.version = realObject.getVersion();
    }
}
