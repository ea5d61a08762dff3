/*
 * Holds one ticket record from a response: people, support groups, status, text fields, Long
 * timestamps and two categorization lists, on top of the id, display id and custom fields
 * inherited from BaseTicketItem. Most members are plain accessors. The categorization setters are
 * the exception: they merge incoming entries by name into the existing lists through
 * CategorizationUtils. calculatedEndDate picks one end timestamp from the status and the resolved,
 * closed and completed dates. The object crosses Android component boundaries as a Parcelable:
 * writeToParcel writes fields in a fixed sequence, and createFromParcel, reached through the
 * Parcel constructor and CREATOR, reads them back in that same sequence.
 */
package com.zaldetra.myitsm.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.ChangeImpactedArea;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.LocationInfo;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.QuestionResponse;
import com.zaldetra.myitsm.data.model.ServiceTarget;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.request.AddWorkNoteRequest;

import app.util2.CategorizationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Implements both Parcelable and Serializable, so an instance can travel through a Parcel field by
 * field or through Java serialization as a whole object graph.
 */
public class TicketItem extends BaseTicketItem implements Parcelable, Serializable {

    /**
     * Fixed spellings for the SLA type values, shared as constants so that comparisons elsewhere
     * use the same strings.
     */
    public static final String SLA_TYPE_CREATEDATE = "createdate";
    public static final String SLA_TYPE_SCHEDULEDATE = "scheduledate";
    public static final String SLA_TYPE_TARGETDATE = "targetdate";
    public static final String SLA_TYPE_SLA = "sla";

    /**
     * Fixed spellings of the four priority levels. The priority field itself is a free String, and
     * nothing in this class forces it to one of these values.
     */
    public static final String PRIORITY_CRITICAL = "Critical";
    public static final String PRIORITY_HIGH = "High";
    public static final String PRIORITY_MEDIUM = "Medium";
    public static final String PRIORITY_LOW = "Low";

    /**
     * Person values are written with writeParcelable in writeToParcel, while the Status and
     * SupportGroup fields go through writeSerializable instead.
     */
    public Person customer;
    public Person contact;
    public Person assignee;
    public Person manager;
    public Person coordinator;
    public String brokerVendorName;

    /**
     * Kept as raw strings with no case normalisation, so comparisons against the PRIORITY_
     * constants depend on how the value was supplied.
     */
    public String priority;
    public String impact;
    public String urgency;
    public String summary;
    public String desc;
    public String rootCause;
    public String viewAccess;
    public String investigationDriver;

    /**
     * calculatedEndDate calls getValue on status directly, so status must be set before that
     * method is used.
     */
    public Status status;
    public Status previousStatus;

    public AssetItemObject causalCI;
    public SupportGroup supportGroup;
    public SupportGroup managerGroup;
    public SupportGroup coordinatorGroup;
    public Company company;

    /**
     * Primitive count that defaults to 0 when nothing sets it, and is parcelled with writeInt.
     */
    public int numAttachments;

    /**
     * Operational and product categorizations. setCategorization merges into this list rather than
     * appending to it, and getCategorizations hands back a fresh empty list while this field is
     * null.
     */
    public ArrayList<Categorization> categorizations;
    /**
     * Resolution categorizations, kept apart from categorizations and filled only through
     * setResolutionCategorization under its own res-prefixed tier keys.
     */
    public ArrayList<Categorization> resCategorizations;

    /**
     * The whole array is parcelled with writeSerializable as one serialized object, not element by
     * element.
     */
    public ServiceTarget[] serviceTargets;

    /**
     * Boxed so that an absent date is null. These fields are parcelled with writeValue, which
     * keeps a null distinct from 0.
     */
    public Long reportedDate;
    public Long createDate;
    public Long earliestStartDate;
    public Long modifiedDate;
    public String parentDisplayId;
    public String parentGuid;
    public String parentId;
    public String parentSummary;
    public String parentName;
    public String parentTitle;
    public String workorderType;
    /**
     * getEndDate treats this value as milliseconds by passing it to Calendar.setTimeInMillis.
     */
    public Long scheduledStartDate;
    public Long scheduledEndDate;
    public Long actualStartDate;
    public Long actualEndDate;
    public Long targetDate;
    /**
     * The resolved, completed and closed timestamps feed calculatedEndDate, where a null value or
     * any value of zero or below counts as unset.
     */
    public Long resolvedDate;
    public Long completedDate;
    public Long closedDate;

    /**
     * Parcelled with writeValue and read back through an unchecked cast to ArrayList.
     */
    public ArrayList<AccessMapping> accessMappings;
    public Long reopenedDate;

    /**
     * Parcelled with writeValue and read back through an unchecked cast, like accessMappings.
     */
    public ArrayList<DynamicFieldMetadata> dynamicFields;

    public String resolution;

    public String workaround;

    public String timing;
    public String changeReason;
    public String timingReason;

    public String riskLevel;
    public boolean riskIsUserSpecified;

    public String templateId;
    public String templateName;

    public LocationInfo location;

    public boolean isCrossLaunchRequest;

    public List<ChangeImpactedArea> impactedAreas;
    public List<QuestionResponse> questionResponses;
    public boolean isInApproval;
    /**
     * Boxed, so null is a third state in memory. getIsPasswordEnabled reports null as false. The
     * parcel stores null as 0, so after a round trip the field is false rather than null.
     */
    public Boolean isPasswordEnabled;
    public String approvalProcessName;

    public String poiId;
    public Company locationCompany;
    public String taskPhaseId;
    public boolean isVIP;
    public boolean following;
    public SupportGroup ownerGroup;
    public AddWorkNoteRequest workInfo;
    public String worknote;
    public String taskType;
    public String taskGroupType;
    /**
     * Parcelled as a whole array through writeSerializable.
     */
    public Person[] mentionedPersons;
    public String serviceType;
    public boolean isAutomatic;

    public String type;
    public String jobID;
    public String jobType;
    public String jobVersion;
    public String milestone;
    public String releaseType;
    public String businessJustification;
    public Person requestedBy;
    public Long deploymentStartDate;
    public Long deploymentEndDate;
    public AssetItemObject impactedService;
    public String requestedByCompany;
    public SupportGroup requestedByGroup;
    /**
     * transient keeps this flag out of Java serialization, and writeToParcel does not write it
     * either, so a copy made either way starts with false.
     */
    public transient boolean autoAssign;


    /**
     * Every field starts as null, false or 0. The categorization lists stay null until a setter
     * creates them.
     */
    public TicketItem() {
    }

    /**
     * Calls clearTiers on each resolution entry in place. The entries themselves stay in the list,
     * and a null or empty list is left untouched.
     */
    public void clearResolutionCategorizations() {
        if (resCategorizations != null && !resCategorizations.isEmpty()) {
            for (Categorization cat : resCategorizations) {
                cat.clearTiers();
            }
        }
    }

    /**
     * Same as clearResolutionCategorizations but over the main categorizations list. The entries
     * are kept; only their tiers are cleared.
     */
    public void clearCategorizations() {
        if (categorizations != null && !categorizations.isEmpty()) {
            for (Categorization cat : categorizations) {
                cat.clearTiers();
            }
        }
    }

    // Getters and setters.

    public Person getCustomer() {
        return customer;
    }

    public void setCustomer(Person customer) {
        this.customer = customer;
    }

    public Person getContact() {
        return contact;
    }

    public void setContact(Person contact) {
        this.contact = contact;
    }

    public Person getAssignee() {
        return assignee;
    }

    public void setAssignee(Person assignee) {
        this.assignee = assignee;
    }

    public Person getManager() {
        return manager;
    }

    public void setManager(Person manager) {
        this.manager = manager;
    }

    public Person getCoordinator() {
        return coordinator;
    }

    public void setCoordinator(Person coordinator) {
        this.coordinator = coordinator;
    }

    public String getBrokerVendorName() {
        return brokerVendorName;
    }

    public void setBrokerVendorName(String brokerVendorName) {
        this.brokerVendorName = brokerVendorName;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getImpact() {
        return impact;
    }

    public void setImpact(String impact) {
        this.impact = impact;
    }

    public String getUrgency() {
        return urgency;
    }

    public void setUrgency(String urgency) {
        this.urgency = urgency;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRootCause() {
        return rootCause;
    }

    public void setRootCause(String rootCause) {
        this.rootCause = rootCause;
    }

    public String getViewAccess() {
        return viewAccess;
    }

    public void setViewAccess(String viewAccess) {
        this.viewAccess = viewAccess;
    }

    public String getInvestigationDriver() {
        return investigationDriver;
    }

    public void setInvestigationDriver(String investigationDriver) {
        this.investigationDriver = investigationDriver;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getPreviousStatus() {
        return previousStatus;
    }

    public void setPreviousStatus(Status previousStatus) {
        this.previousStatus = previousStatus;
    }

    public AssetItemObject getCausalCI() {
        return causalCI;
    }

    public void setCausalCI(AssetItemObject causalCI) {
        this.causalCI = causalCI;
    }

    public SupportGroup getSupportGroup() {
        return supportGroup;
    }

    public void setSupportGroup(SupportGroup supportGroup) {
        this.supportGroup = supportGroup;
    }

    public SupportGroup getManagerGroup() {
        return managerGroup;
    }

    public void setManagerGroup(SupportGroup managerGroup) {
        this.managerGroup = managerGroup;
    }

    public SupportGroup getCoordinatorGroup() {
        return coordinatorGroup;
    }

    public void setCoordinatorGroup(SupportGroup coordinatorGroup) {
        this.coordinatorGroup = coordinatorGroup;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public int getNumAttachments() {
        return numAttachments;
    }

    public void setNumAttachments(int numAttachments) {
        this.numAttachments = numAttachments;
    }

    /**
     * A null field yields a new empty list that is not stored, so anything added to that returned
     * list is lost. A non-null field is returned directly, so changes made through it do reach the
     * item.
     */
    public List<Categorization> getCategorizations() {
        return categorizations == null ? new ArrayList<Categorization>() : categorizations;
    }

    /**
     * A null argument clears the list outright. Otherwise each incoming entry is merged into the
     * current list, so existing entries the input does not match are kept rather than replaced. An
     * empty input still turns a null field into an empty list.
     */
    public void setCategorizations(List<Categorization> categorizations) {
        if (categorizations == null) {
            this.categorizations = null;
        } else {
            if (this.categorizations == null) {
                this.categorizations = new ArrayList<>();
            }
            // Each entry goes through setCategorization. That method ignores null entries, entries
            // with no name, and names other than operational and product; the boolean it returns
            // is discarded here.
            for (Categorization cat : categorizations) {
                setCategorization(cat);
            }
        }
    }

    /**
     * Merges one entry by its name, ignoring case. "operational" merges the three operation tier
     * keys. "product" merges the three product tier keys plus product name and model version.
     * Returns true only when the collection mergeTiers hands back is non-empty. A null entry, an
     * unnamed entry or any other name returns false.
     */
    public boolean setCategorization(Categorization categorization) {
        boolean added = false;

        if (categorization != null && !TextUtils.isEmpty(categorization.getName())) {
            // The list is created as soon as the entry has a name, even when the name matches
            // neither branch, so a rejected entry can still leave a non-null empty list behind.
            if (this.categorizations == null) {
                this.categorizations = new ArrayList<>();
            }

            if ("operational".equalsIgnoreCase(categorization.getName())) {
                // The key set tells mergeTiers which fields of the incoming entry take part in the
                // merge for this kind of categorization.
                HashSet<String> keys = new HashSet<>();
                keys.add("operationCategoryTier1");
                keys.add("operationCategoryTier2");
                keys.add("operationCategoryTier3");
                added = !CategorizationUtils.mergeTiers(this.categorizations, categorization, keys).isEmpty();
            } else if ("product".equalsIgnoreCase(categorization.getName())) {
                HashSet<String> keys = new HashSet<>();
                keys.add("productCategoryTier1");
                keys.add("productCategoryTier2");
                keys.add("productCategoryTier3");
                keys.add("productName");
                keys.add("productModelVersion");
                added = !CategorizationUtils.mergeTiers(this.categorizations, categorization, keys).isEmpty();
            }
        }

        return added;
    }

    /**
     * Like getCategorizations: a null field yields an unstored empty list, and a non-null field is
     * returned directly.
     */
    public List<Categorization> getResCategorizations() {
        return resCategorizations == null ? new ArrayList<Categorization>() : resCategorizations;
    }

    /**
     * Mirrors setCategorizations for the resolution list. Null clears it; otherwise entries are
     * merged one by one through setResolutionCategorization, and existing unmatched entries stay.
     */
    public void setResCategorizations(List<Categorization> resCategorizations) {
        if (resCategorizations == null) {
            this.resCategorizations = null;
        } else {
            if (this.resCategorizations == null) {
                this.resCategorizations = new ArrayList<>();
            }
            for (Categorization cat : resCategorizations) {
                setResolutionCategorization(cat);
            }
        }
    }

    /**
     * Merges one resolution entry by its name, ignoring case. "resolution" uses the three res
     * operation tier keys. "resolutionProduct" uses the three res product tier keys plus res
     * product name and model version. Returns true only when mergeTiers hands back a non-empty
     * collection; every other case returns false.
     */
    public boolean setResolutionCategorization(Categorization categorization) {
        boolean added = false;

        if (categorization != null && !TextUtils.isEmpty(categorization.getName())) {
            // As in setCategorization, the list is created for any named entry, even one whose
            // name matches neither branch.
            if (resCategorizations == null) {
                resCategorizations = new ArrayList<>();
            }

            if ("resolution".equalsIgnoreCase(categorization.getName())) {
                // The res-prefixed key names differ from those in setCategorization, so the two
                // lists are merged under separate key sets.
                HashSet<String> keys = new HashSet<>();
                keys.add("resOperationCategoryTier1");
                keys.add("resOperationCategoryTier2");
                keys.add("resOperationCategoryTier3");
                added = !CategorizationUtils.mergeTiers(resCategorizations, categorization, keys).isEmpty();
            } else if ("resolutionProduct".equalsIgnoreCase(categorization.getName())) {
                HashSet<String> keys = new HashSet<>();
                keys.add("resProductCategoryTier1");
                keys.add("resProductCategoryTier2");
                keys.add("resProductCategoryTier3");
                keys.add("resProductName");
                keys.add("resProductModelVersion");
                added = !CategorizationUtils.mergeTiers(resCategorizations, categorization, keys).isEmpty();
            }
        }

        return added;
    }

    public ServiceTarget[] getServiceTargets() {
        return serviceTargets;
    }

    public void setServiceTargets(ServiceTarget[] serviceTargets) {
        this.serviceTargets = serviceTargets;
    }

    public Long getReportedDate() {
        return reportedDate;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public Long getEarliestStartDate() {
        return earliestStartDate;
    }

    public void setEarliestStartDate(Long earliestStartDate) {
        this.earliestStartDate = earliestStartDate;
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    public String getParentDisplayId() {
        return parentDisplayId;
    }

    public void setParentDisplayId(String parentDisplayId) {
        this.parentDisplayId = parentDisplayId;
    }

    public String getParentGuid() {
        return parentGuid;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentSummary() {
        return parentSummary;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getWorkorderType() {
        return workorderType;
    }

    public void setWorkorderType(String workorderType) {
        this.workorderType = workorderType;
    }

    public Long getScheduledStartDate() {
        return scheduledStartDate;
    }

    public void setScheduledStartDate(Long scheduledStartDate) {
        this.scheduledStartDate = scheduledStartDate;
    }

    public Long getScheduledEndDate() {
        return this.scheduledEndDate;
    }

    /**
     * The scheduled end date as a calendar, or null when none is set.
     */
    public java.util.Calendar getEndDate() {
        if (scheduledEndDate == null) {
            return null;
        }
        // Calendar.getInstance uses the device's default time zone and locale, so fields such as
        // the hour of the returned calendar depend on where the code runs. The instant itself is
        // scheduledEndDate in milliseconds.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(scheduledEndDate);
        return calendar;
    }

    public void setScheduledEndDate(Long scheduledEndDate) {
        this.scheduledEndDate = scheduledEndDate;
    }

    public Long getActualStartDate() {
        return this.actualStartDate;
    }

    public void setActualStartDate(Long actualStartDate) {
        this.actualStartDate = actualStartDate;
    }

    public Long getActualEndDate() {
        return this.actualEndDate;
    }

    public void setActualEndDate(Long actualEndDate) {
        this.actualEndDate = actualEndDate;
    }

    public Long getTargetDate() {
        return targetDate;
    }

    public void setTargetDate(Long targetDate) {
        this.targetDate = targetDate;
    }

    public Long getResolvedDate() {
        return resolvedDate;
    }

    public void setResolvedDate(Long resolvedDate) {
        this.resolvedDate = resolvedDate;
    }

    public ArrayList<AccessMapping> getAccessMappings() {
        return accessMappings;
    }

    public void setAccessMappings(ArrayList<AccessMapping> accessMappings) {
        this.accessMappings = accessMappings;
    }

    public Long getReopenedDate() {
        return reopenedDate;
    }

    public void setReopenedDate(Long reopenedDate) {
        this.reopenedDate = reopenedDate;
    }

    public ArrayList<DynamicFieldMetadata> getDynamicFields() {
        return dynamicFields;
    }

    public void setDynamicFields(ArrayList<DynamicFieldMetadata> dynamicFields) {
        this.dynamicFields = dynamicFields;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getWorkaround() {
        return workaround;
    }

    public void setWorkaround(String workaround) {
        this.workaround = workaround;
    }

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public String getChangeReason() {
        return changeReason;
    }

    public void setChangeReason(String changeReason) {
        this.changeReason = changeReason;
    }

    public String getTimingReason() {
        return timingReason;
    }

    public void setTimingReason(String timingReason) {
        this.timingReason = timingReason;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public LocationInfo getLocation() {
        return location;
    }

    public void setLocation(LocationInfo location) {
        this.location = location;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getIsCrossLaunchRequest() {
        return this.isCrossLaunchRequest;
    }

    public List<ChangeImpactedArea> getImpactedAreas() {
        return impactedAreas;
    }

    public void setImpactedAreas(List<ChangeImpactedArea> impactedAreas) {
        this.impactedAreas = impactedAreas;
    }

    public List<QuestionResponse> getQuestionResponses() {
        return questionResponses;
    }

    public void setQuestionResponses(List<QuestionResponse> questionResponses) {
        this.questionResponses = questionResponses;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean isInApproval() {
        return this.isInApproval;
    }

    /**
     * Turns a null field into false. For example, a field of null returns false and a field of
     * true returns true; the stored value is not changed.
     */
    public Boolean getIsPasswordEnabled() {
        Boolean isPasswordEnabled = this.isPasswordEnabled;
        return isPasswordEnabled != null ? isPasswordEnabled : false;
    }

    public void setIsPasswordEnabled(Boolean isPasswordEnabled) {
        this.isPasswordEnabled = isPasswordEnabled;
    }

    public String getApprovalProcessName() {
        return approvalProcessName;
    }

    public void setApprovalProcessName(String approvalProcessName) {
        this.approvalProcessName = approvalProcessName;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public Company getLocationCompany() {
        return locationCompany;
    }

    public void setLocationCompany(Company locationCompany) {
        this.locationCompany = locationCompany;
    }

    public String getTaskPhaseId() {
        return taskPhaseId;
    }

    public void setTaskPhaseId(String taskPhaseId) {
        this.taskPhaseId = taskPhaseId;
    }

    /**
     * Boxes the primitive riskIsUserSpecified field, so the result is never null.
     */
    public Boolean isRiskUserSpecified() {
        return riskIsUserSpecified;
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so it must be non-null.
     */
    public void setIsRiskUserSpecified(Boolean riskIsUserSpecified) {
        this.riskIsUserSpecified = riskIsUserSpecified;
    }

    public Boolean getIsVIP() {
        return isVIP;
    }

    /**
     * As with setIsRiskUserSpecified, the argument is unboxed into the primitive isVIP field and
     * must be non-null.
     */
    public void setIsVIP(Boolean isVIP) {
        this.isVIP = isVIP;
    }

    public AddWorkNoteRequest getWorkInfo() {
        return workInfo;
    }

    public void setWorkInfo(AddWorkNoteRequest workInfo) {
        this.workInfo = workInfo;
    }

    public boolean isFollowing() {
        return this.following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /**
     * Picks the end timestamp in two passes. First, when the status value matches the raw value of
     * RESOLVED, CLOSED or COMPLETED, ignoring case, that status's own date wins if it is positive.
     * Otherwise the first positive date in the order resolved, closed, completed is returned, or
     * null if none is positive. Example: a status matching CLOSED with resolvedDate 100 and
     * closedDate 200 returns 200. If closedDate were 0, the first pass falls through and the
     * second returns 100.
     */
    public Long calculatedEndDate() {
        // A null value from getValue skips the status-matched pass and goes straight to the
        // fallback order.
        String status = getStatus().getValue();

        if (status != null) {
            if (TicketStatus.RESOLVED.getRaw().equalsIgnoreCase(status) &&
                    resolvedDate != null && resolvedDate > 0) {
                return resolvedDate;
            }
            if (TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status) &&
                    closedDate != null && closedDate > 0) {
                return closedDate;
            }
            if (TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status) &&
                    completedDate != null && completedDate > 0) {
                return completedDate;
            }
        }

        // The fallback applies when the status matched none of the three, or when the matched
        // status's own date was null or not positive.
        if (resolvedDate != null && resolvedDate > 0) {
            return resolvedDate;
        }
        if (closedDate != null && closedDate > 0) {
            return closedDate;
        }
        if (completedDate != null && completedDate > 0) {
            return completedDate;
        }

        return null;
    }

    public SupportGroup getOwnerGroup() {
        return this.ownerGroup;
    }

    public void setOwnerGroup(SupportGroup supportGroup) {
        this.ownerGroup = supportGroup;
    }

    public String getWorknote() {
        return this.worknote;
    }

    public void setWorknote(String worknote) {
        this.worknote = worknote;
    }

    public String getTaskGroupType() {
        return this.taskGroupType;
    }

    public String getTaskType() {
        return this.taskType;
    }

    public Person[] getMentionedPersons() {
        return mentionedPersons;
    }

    public void setMentionedPersons(Person[] mentionedPersons) {
        this.mentionedPersons = mentionedPersons;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public boolean isAutomatic() {
        return this.isAutomatic;
    }

    public void setAutomatic(boolean automatic) {
        isAutomatic = automatic;
    }

    /**
     * Not carried by the parcel or by Java serialization, so it reflects only what was set on this
     * instance.
     */
    public boolean isAutoAssign() {
        return this.autoAssign;
    }

    public void setAutoAssign(boolean autoAssign) {
        this.autoAssign = autoAssign;
    }

    public String getType() {
        return this.type;
    }

    public String getJobID() {
        return this.jobID;
    }

    public String getJobType() {
        return this.jobType;
    }

    public String getJobVersion() {
        return this.jobVersion;
    }

    public String getMilestone() {
        return this.milestone;
    }

    public String getReleaseType() {
        return this.releaseType;
    }

    public String getBusinessJustification() {
        return this.businessJustification;
    }

    public Person getRequestedBy() {
        return this.requestedBy;
    }

    public SupportGroup getRequestedByGroup() {
        return this.requestedByGroup;
    }

    public Long getDeploymentStartDate() {
        return this.deploymentStartDate;
    }

    public Long getDeploymentEndDate() {
        return this.deploymentEndDate;
    }

    /**
     * Declared to return Object although the field is an AssetItemObject, so callers that need the
     * asset type must cast.
     */
    public Object getImpactedService() {
        return this.impactedService;
    }

    public void setMilestone(String milestone) {
        this.milestone = milestone;
    }

    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }

    public void setBusinessJustification(String businessJustification) {
        this.businessJustification = businessJustification;
    }

    public void setRequestedBy(Person requestedBy) {
        this.requestedBy = requestedBy;
    }

    public void setRequestedByGroup(SupportGroup requestedByGroup) {
        this.requestedByGroup = requestedByGroup;
    }

    public String getRequestedByCompany() {
		return requestedByCompany;
	}

	public void setRequestedByCompany(String requestedByCompany) {
		this.requestedByCompany = requestedByCompany;
	}

	public void setDeploymentStartDate(Long deploymentStartDate) {
        this.deploymentStartDate = deploymentStartDate;
    }

    public void setDeploymentEndDate(Long deploymentEndDate) {
        this.deploymentEndDate = deploymentEndDate;
    }

    public void setImpactedService(AssetItemObject impactedService) {
        this.impactedService = impactedService;
    }

    // Parcelable.

    public void createFromParcel(TicketItem ticketItem, Parcel in) {
        // Reads into ticketItem in exactly the sequence writeToParcel writes. A field added,
        // removed or moved in one of the two methods must be mirrored in the other, or every later
        // read takes the wrong data. A Person written as null reads back as null.
        ticketItem.customer = in.readParcelable(Person.class.getClassLoader());
        ticketItem.contact = in.readParcelable(Person.class.getClassLoader());
        ticketItem.assignee = in.readParcelable(Person.class.getClassLoader());
        ticketItem.manager = in.readParcelable(Person.class.getClassLoader());
        ticketItem.coordinator = in.readParcelable(Person.class.getClassLoader());
        ticketItem.brokerVendorName = in.readString();
        ticketItem.priority = in.readString();
        ticketItem.impact = in.readString();
        ticketItem.urgency = in.readString();
        ticketItem.summary = in.readString();
        ticketItem.desc = in.readString();
        ticketItem.rootCause = in.readString();
        ticketItem.viewAccess = in.readString();
        ticketItem.investigationDriver = in.readString();
        // The Status, group and asset objects are read with readSerializable and cast, matching
        // the writeSerializable calls on the write side.
        ticketItem.status = (Status) in.readSerializable();
        ticketItem.previousStatus = (Status) in.readSerializable();
        ticketItem.causalCI = (AssetItemObject) in.readSerializable();
        ticketItem.supportGroup = (SupportGroup) in.readSerializable();
        ticketItem.managerGroup = (SupportGroup) in.readSerializable();
        ticketItem.coordinatorGroup = (SupportGroup) in.readSerializable();
        ticketItem.numAttachments = in.readInt();
        // A fresh list is assigned before readList fills it, so after a round trip both
        // categorization lists are non-null even if they were null when written.
        ticketItem.categorizations = new ArrayList<>();
        in.readList(ticketItem.categorizations, Categorization.class.getClassLoader());
        ticketItem.resCategorizations = new ArrayList<>();
        in.readList(ticketItem.resCategorizations, Categorization.class.getClassLoader());
        ticketItem.serviceTargets = (ServiceTarget[]) in.readSerializable();
        // id and displayId come from BaseTicketItem and sit in the middle of the stream, between
        // serviceTargets and reportedDate.
        ticketItem.id = in.readString();
        ticketItem.displayId = in.readString();
        // readValue returns the boxed Long or null that writeValue stored, so absent dates stay
        // null.
        ticketItem.reportedDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.createDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.earliestStartDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.modifiedDate = (Long) in.readValue(Long.class.getClassLoader());
        // customFields is read back as a raw Map through an unchecked cast.
        ticketItem.customFields = (Map) in.readValue(Map.class.getClassLoader());
        ticketItem.parentDisplayId = in.readString();
        ticketItem.parentId = in.readString();
        ticketItem.parentSummary = in.readString();
        ticketItem.parentName = in.readString();
        ticketItem.parentTitle = in.readString();
        ticketItem.workorderType = in.readString();
        ticketItem.scheduledStartDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.scheduledEndDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.actualStartDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.actualEndDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.targetDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.resolvedDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.completedDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.closedDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.company = (Company) in.readSerializable();
        ticketItem.accessMappings = (ArrayList<AccessMapping>) in.readValue(AccessMapping.class.getClassLoader());
        ticketItem.reopenedDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.dynamicFields = (ArrayList<DynamicFieldMetadata>) in.readValue(DynamicFieldMetadata.class.getClassLoader());
        ticketItem.resolution = in.readString();
        ticketItem.workaround = in.readString();
        ticketItem.timing = in.readString();
        ticketItem.changeReason = in.readString();
        ticketItem.timingReason = in.readString();
        ticketItem.riskLevel = in.readString();
        ticketItem.templateId = in.readString();
        ticketItem.templateName = in.readString();
        ticketItem.location = (LocationInfo) in.readSerializable();
        // Booleans travel as one byte each, and any non-zero byte reads as true.
        ticketItem.isCrossLaunchRequest = in.readByte() != 0;
        ticketItem.impactedAreas = (List<ChangeImpactedArea>) in.readValue(ChangeImpactedArea.class.getClassLoader());
        ticketItem.questionResponses = (List<QuestionResponse>) in.readValue(QuestionResponse.class.getClassLoader());
        ticketItem.isInApproval = in.readByte() != 0;
        // Reads back as true or false, never null, because writeToParcel stores a null as 0.
        ticketItem.isPasswordEnabled = in.readByte() != 0;
        ticketItem.approvalProcessName = in.readString();
        ticketItem.poiId = in.readString();
        // locationCompany is read with readParcelable, whereas company earlier in the stream is
        // read with readSerializable; each read must match its write.
        ticketItem.locationCompany = in.readParcelable(Company.class.getClassLoader());
        ticketItem.taskPhaseId = in.readString();
        ticketItem.riskIsUserSpecified = in.readByte() != 0;
        ticketItem.isVIP = in.readByte() != 0;
        ticketItem.following = in.readByte() != 0;
        ticketItem.ownerGroup = (SupportGroup) in.readSerializable();
        worknote = in.readString();
        taskType = in.readString();
        taskGroupType = in.readString();
        ticketItem.mentionedPersons = (Person[]) in.readSerializable();
        ticketItem.serviceType = in.readString();
        ticketItem.isAutomatic = in.readByte() != 0;
        ticketItem.type = in.readString();
        ticketItem.jobID = in.readString();
        ticketItem.jobType = in.readString();
        ticketItem.jobVersion = in.readString();
        ticketItem.milestone = in.readString();
        ticketItem.releaseType = in.readString();
        ticketItem.businessJustification = in.readString();
        ticketItem.requestedBy = in.readParcelable(Person.class.getClassLoader());
        ticketItem.requestedByGroup = (SupportGroup) in.readSerializable();
        ticketItem.deploymentStartDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.deploymentEndDate = (Long) in.readValue(Long.class.getClassLoader());
        ticketItem.impactedService = (AssetItemObject) in.readSerializable();
    }

    /**
     * Fills this new instance from the parcel by passing itself to createFromParcel. CREATOR uses
     * this constructor.
     */
    public TicketItem(Parcel in) {
        createFromParcel(this, in);
    }

    /**
     * Zero declares that the written contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the fixed order that createFromParcel reads back one field at a time. Some fields,
     * such as workInfo and autoAssign, are not written, so a copy made through the parcel has them
     * null or false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed on to each nested Parcelable written here.
        dest.writeParcelable(customer, flags);
        dest.writeParcelable(contact, flags);
        dest.writeParcelable(assignee, flags);
        dest.writeParcelable(manager, flags);
        dest.writeParcelable(coordinator, flags);
        dest.writeString(brokerVendorName);
        dest.writeString(priority);
        dest.writeString(impact);
        dest.writeString(urgency);
        dest.writeString(summary);
        dest.writeString(desc);
        dest.writeString(rootCause);
        dest.writeString(viewAccess);
        dest.writeString(investigationDriver);
        dest.writeSerializable(status);
        dest.writeSerializable(previousStatus);
        dest.writeSerializable(causalCI);
        dest.writeSerializable(supportGroup);
        dest.writeSerializable(managerGroup);
        dest.writeSerializable(coordinatorGroup);
        dest.writeInt(numAttachments);
        // writeList writes the length followed by each element, so the reader must use readList at
        // this same position.
        dest.writeList(categorizations);
        dest.writeList(resCategorizations);
        dest.writeSerializable(serviceTargets);
        dest.writeString(id);
        dest.writeString(displayId);
        // writeValue writes a type marker before the value, which lets a null Long be told apart
        // from 0 on reading.
        dest.writeValue(reportedDate);
        dest.writeValue(createDate);
        dest.writeValue(earliestStartDate);
        dest.writeValue(modifiedDate);
        dest.writeValue(customFields);
        dest.writeString(parentDisplayId);
        dest.writeString(parentId);
        dest.writeString(parentSummary);
        dest.writeString(parentName);
        dest.writeString(parentTitle);
        dest.writeString(workorderType);
        dest.writeValue(scheduledStartDate);
        dest.writeValue(scheduledEndDate);
        dest.writeValue(actualStartDate);
        dest.writeValue(actualEndDate);
        dest.writeValue(targetDate);
        dest.writeValue(resolvedDate);
        dest.writeValue(completedDate);
        dest.writeValue(closedDate);
        dest.writeSerializable(company);
        dest.writeValue(accessMappings);
        dest.writeValue(reopenedDate);
        dest.writeValue(dynamicFields);
        dest.writeString(resolution);
        dest.writeString(workaround);
        dest.writeString(timing);
        dest.writeString(changeReason);
        dest.writeString(timingReason);
        dest.writeString(riskLevel);
        dest.writeString(templateId);
        dest.writeString(templateName);
        dest.writeSerializable(location);
        dest.writeByte((byte) (isCrossLaunchRequest ? 1 : 0));
        dest.writeValue(impactedAreas);
        dest.writeValue(questionResponses);
        dest.writeByte((byte) (isInApproval ? 1 : 0));
        // Writes null and false both as 0, so the reader cannot tell them apart and restores false
        // in both cases.
        if (isPasswordEnabled != null) {
            dest.writeByte((byte) (isPasswordEnabled ? 1 : 0));
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeString(approvalProcessName);
        dest.writeString(poiId);
        dest.writeParcelable(locationCompany, flags);
        dest.writeString(taskPhaseId);
        dest.writeByte((byte) (riskIsUserSpecified ? 1 : 0));
        dest.writeByte((byte) (isVIP ? 1 : 0));
        dest.writeByte((byte) (following ? 1 : 0));
        dest.writeSerializable(ownerGroup);
        dest.writeString(worknote);
        dest.writeString(taskType);
        dest.writeString(taskGroupType);
        dest.writeSerializable(mentionedPersons);
        dest.writeString(serviceType);
        dest.writeByte((byte) (isAutomatic ? 1 : 0));
        dest.writeString(type);
        dest.writeString(jobID);
        dest.writeString(jobType);
        dest.writeString(jobVersion);
        dest.writeString(milestone);
        dest.writeString(releaseType);
        dest.writeString(businessJustification);
        dest.writeParcelable(requestedBy, flags);
        dest.writeSerializable(requestedByGroup);
        dest.writeValue(deploymentStartDate);
        dest.writeValue(deploymentEndDate);
        dest.writeSerializable(impactedService);
    }

    /**
     * Android looks up this static CREATOR field to rebuild TicketItem instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<TicketItem> CREATOR = new Parcelable.Creator<TicketItem>() {
        @Override
        public TicketItem createFromParcel(Parcel in) {
            return new TicketItem(in);
        }

        @Override
        public TicketItem[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new TicketItem[size];
        }
    };

}
