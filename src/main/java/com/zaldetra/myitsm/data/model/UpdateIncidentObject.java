/*
 * Holds the editable state of a ticket update in public fields and routes most changes through
 * setters. Those setters compare the new value with the held one, and only on a change store it
 * and call the inherited notifyPropertyChanged with a number tied to that property. String setters
 * compare ignoring case, and the Long date setters compare by numeric value. Many setters store
 * silently, and two notify on every call. Categorizations are never replaced as a whole: each
 * incoming Categorization is passed with the held list to CategorizationUtils.mergeTiers, and
 * every tier name it returns triggers that tier's own notification.
 */
package com.zaldetra.myitsm.data.model;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.model.request.DynamicFieldRequestMetadata;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.DocumentItem;
import com.google.gson.annotations.Expose;

import app.util2.CategorizationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * notifyPropertyChanged comes from BaseTicketItem. Each notifying setter in this class passes its
 * own number, and no two setters here share one, so a new notifying property needs a number not
 * yet used below.
 */
public class UpdateIncidentObject extends BaseTicketItem implements Serializable, ICustomizable {

    /**
     * All fields are public, so assigning one directly bypasses its setter's comparison and
     * notification. Go through the setter whenever observers must learn of the change.
     */
    public String loginId;
    public String fullName;
    public String requestedByCompany;
    public String groupId;
    public String group;
    public String resolution;
    public String serviceType;
    public String managerLoginId;
    public String managerFullName;
    public String managerGroupId;
    public String managerGroup;
    public String resNote;
    public String status;
    public String statusReason;
    public String timingReason;
    public String worknote;
    /**
     * These dates are boxed so that null can mean unset. Their setters treat a null on either side
     * as a change.
     */
    public Long actualEndDate;
    public Long actualStartDate;
    public Long scheduledEndDate;
    public Long scheduledStartDate;
    public Long targetDate;
    public String timing;
    public String impact;
    public String causalCI;
    public String causalCIreconId;
    public String impactedService;
    public String impactedServiceReconId;
    public String investigationDriver;
    public String organization;
    @Expose
    public String operationCategoryTier3;
    @Expose
    public String productModelVersion;
    @Expose
    public String productName;
    @Expose
    public String productCategoryTier2;
    @Expose
    public String productCategoryTier3;
    @Expose
    public String productCategoryTier1;
    @Expose
    public String operationCategoryTier2;
    @Expose
    public String operationCategoryTier1;
    /**
     * The previous... fields are stored by their own setters with no comparison or notification,
     * and setting causalCI or impactedService never copies the old value into them.
     */
    public String previousCausalCI;
    public String previousCausalCIreconId;
    public String previousImpactedService;
    public String previousImpactedServiceReconId;
    public String priority;
    public String urgency;
    public String summary;
    public String desc;
    public String changeReason;
    public String company;
    public Company locationCompany;
    /**
     * The names of these resolution tier fields match the tier names that
     * setResolutionCategorization passes to mergeTiers. Like the non-resolution tiers, no method
     * here writes them.
     */
    @Expose
    public String resOperationCategoryTier3;
    @Expose
    public String resProductModelVersion;

    @Expose
    public String resProductName;
    @Expose
    public String resProductCategoryTier2;
    @Expose
    public String resProductCategoryTier3;
    @Expose
    public String resProductCategoryTier1;
    @Expose
    public String resOperationCategoryTier2;
    @Expose
    public String resOperationCategoryTier1;
    public String changeClass;
    public String changeRiskBadge;
    public String coordinatorLoginId;
    public String coordinatorFullName;
    public String coordinatorGroupId;
    public String coordinatorGroup;
    public String coordinatorOrganization;
    public String coordinatorCompany;
    public String managerCompany;
    public String managerOrganization;
    public String rootCause;
    public String workaround;
    public String viewAccess;

    public String contactPhone;
    public String contactInternetEmail;
    public String customerPhone;
    public String customerEmail;
    public String poiId;
    public String planMode;
    /**
     * setCustomer and setContact compare these with EmptyObjectModel.equals, so what counts as a
     * change depends on that type's equals.
     */
    public EmptyObjectModel customer;
    public EmptyObjectModel contact;

    public LocationInfo location;

    /**
     * assignee backs both getAssignee/setAssignee and
     * getSaveAndResolveAssignee/setSaveAndResolveAssignee, so writing through either pair replaces
     * the same value.
     */
    public Person assignee;
    public String assigneeCompany;
    public Person manager;

    /**
     * managerAutoAssign is read and written through isAutoAssignManager and setAutoAssignManager,
     * whose names differ from the field's.
     */
    public boolean autoAssign;
    public boolean coordinatorAutoAssign;
    public boolean managerAutoAssign;

    /**
     * Boxed so it can stay null. isRiskUserSpecified returns it as is, and unboxing a null into a
     * boolean throws NullPointerException.
     */
    public Boolean riskIsUserSpecified;

    public String assigneeGroupId;
    public String assigneeGroup;
    public String assigneeOrganization;
    public String riskLevel;


    /**
     * Lists are stored and returned as the same references, so edits made through a returned list
     * reach this object without any notification.
     */
    public ArrayList<String> selectedPlanTypes;
    /**
     * Filled by merging, not by replacement: setCategorizations keeps entries already present and
     * folds each incoming entry in through setCategorization.
     */
    public ArrayList<Categorization> categorizations;
    public ArrayList<Categorization> resCategorizations;
    public ArrayList<DocumentItem> addedPlans;
    public ArrayList<DocumentItem> deletedPlans;
    public SupportGroup supportGroup;
    public ArrayList<DynamicFieldRequestMetadata> dynamicFields;
    public List<ChangeImpactedArea> impactedAreas;

    public EmptyObjectModel getCustomer() {
        return customer;
    }

    public void setCustomer(EmptyObjectModel customer) {
        // With no customer held, any argument, even null, is stored and notifies. Otherwise
        // EmptyObjectModel.equals decides, and an equal argument leaves the held object in place.
        if (this.customer == null || !this.customer.equals(customer)) {
            this.customer = customer;
            notifyPropertyChanged(59);
        }
    }

    public EmptyObjectModel getContact() {
        return contact;
    }

    public void setContact(EmptyObjectModel contact) {
        // Same rule as setCustomer, using its own notification number.
        if (this.contact == null || !this.contact.equals(contact)) {
            this.contact = contact;
            notifyPropertyChanged(13);
        }
    }

    public ArrayList<DocumentItem> getDeletedPlans() {
        return deletedPlans;
    }

    /**
     * Stored without a copy or notification, so later edits to the caller's list show up here.
     */
    public void setDeletedPlans(ArrayList<DocumentItem> deletedPlans) {
        this.deletedPlans = deletedPlans;
    }

    public ArrayList<DocumentItem> getAddedPlans() {
        return addedPlans;
    }

    public void setAddedPlans(ArrayList<DocumentItem> addedPlans) {
        this.addedPlans = addedPlans;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactInternetEmail() {
        return contactInternetEmail;
    }

    public void setContactInternetEmail(String contactInternetEmail) {
        this.contactInternetEmail = contactInternetEmail;
    }

    public void setPlanMode(String planMode) {
        this.planMode = planMode;
    }

    public String getPlanMode() {
        return planMode;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String id) {
        this.poiId = id;
    }

    public void setRootCause(String rootCause) {
        this.rootCause = rootCause;
    }

    public String getRootCause() {
        return rootCause;
    }

    public void setWorkaround(String workaround) {
        this.workaround = workaround;
    }

    public String getWorkaround() {
        return workaround;
    }

    public String getViewAccess() {
        return viewAccess;
    }

    public void setViewAccess(String viewAccess) {
        this.viewAccess = viewAccess;
    }

    public boolean isCoordinatorAutoAssign() {
        return coordinatorAutoAssign;
    }

    public void setCoordinatorAutoAssign(boolean coordinatorAutoAssign) {
        this.coordinatorAutoAssign = coordinatorAutoAssign;
    }

    public boolean isAutoAssignManager() {
        return managerAutoAssign;
    }

    public void setAutoAssignManager(boolean autoAssignManager) {
        this.managerAutoAssign = autoAssignManager;
    }

    public String getManagerCompany() {
        return managerCompany;
    }

    public void setManagerCompany(String managerCompany) {
        this.managerCompany = managerCompany;
    }

    public String getCoordinatorCompany() {
        return coordinatorCompany;
    }

    public void setCoordinatorCompany(String coordinatorCompany) {
        this.coordinatorCompany = coordinatorCompany;
    }

    public String getCompany() {
        return company;
    }

    public void setChangeRiskBadge(String changeRiskBadge) {
        this.changeRiskBadge = changeRiskBadge;
    }

    /**
     * Returns true only when the value was stored and notified. Differences in letter case alone
     * count as equal: with "abc" held, setCompany("ABC") returns false and keeps "abc". A null
     * held value always takes the argument, and a null argument replaces a non-null value because
     * equalsIgnoreCase(null) is false.
     */
    public boolean setCompany(String company) {
        if (!(this.company != null && this.company.equalsIgnoreCase(company))) {
            this.company = company;
            notifyPropertyChanged(41);
            return true;
        }

        return false;
    }

    public Company getLocationCompany() {
        return locationCompany;
    }

    /**
     * Notifies on every call, even when the same Company is passed again, because no comparison is
     * made.
     */
    public void setLocationCompany(Company location) {
        this.locationCompany = location;
        notifyPropertyChanged(32);
    }

    public String getRequestedByCompany() {
        return requestedByCompany;
    }

    public void setRequestedByCompany(String requestedByCompany) {
        // Same case-insensitive rule as setCompany, but it returns nothing, so a caller cannot
        // tell whether the value was taken.
        if (this.requestedByCompany == null || !this.requestedByCompany.equalsIgnoreCase(requestedByCompany)) {
            this.requestedByCompany = requestedByCompany;
            notifyPropertyChanged(3);
        }
    }

    /**
     * The null test comes first, so with no loginId held even a null argument is stored, notifies
     * and returns true. A repeat call with the same text in any letter case returns false.
     */
    public boolean setLoginId(String loginId) {
        if (!(this.loginId != null && this.loginId.equalsIgnoreCase(loginId))) {
            this.loginId = loginId;
            notifyPropertyChanged(2);
            return true;
        }

        return false;
    }

    public String getLoginId() {
        return loginId;
    }

    /**
     * Follows the same rule as setLoginId. The two are independent, so changing one never updates
     * or notifies the other.
     */
    public boolean setFullName(String fullName) {
        if (!(this.fullName != null && this.fullName.equalsIgnoreCase(fullName))) {
            this.fullName = fullName;
            notifyPropertyChanged(48);
            return true;
        }

        return false;
    }

    public String getFullName() {
        return fullName;
    }

    public String getChangeClass() {
        return changeClass;
    }

    /**
     * Stores without comparing or notifying, unlike most text setters in this class.
     */
    public void setChangeClass(String changeClass) {
        this.changeClass = changeClass;
    }

    public void setServiceType(String serviceType) {
        // For example, with "abc" held, passing "Abc" changes nothing, while passing "xyz" stores
        // it and notifies once.
        if (this.serviceType == null || !this.serviceType.equalsIgnoreCase(serviceType)) {
            this.serviceType = serviceType;
            notifyPropertyChanged(1);
        }
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setResolution(String resolution) {
        if (this.resolution == null || !this.resolution.equalsIgnoreCase(resolution)) {
            this.resolution = resolution;
            notifyPropertyChanged(5);
        }
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * Nothing keeps groupId and group in step. setGroupId and setGroup each compare, store and
     * notify only their own field, and each returns whether it did.
     */
    public boolean setGroupId(String groupId) {
        if (!(this.groupId != null && this.groupId.equalsIgnoreCase(groupId))) {
            this.groupId = groupId;
            notifyPropertyChanged(4);
            return true;
        }

        return false;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean setGroup(String group) {
        if (!(this.group != null && this.group.equalsIgnoreCase(group))) {
            this.group = group;
            notifyPropertyChanged(18);
            return true;
        }

        return false;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Each manager text setter checks and notifies only its own field, while
     * setManagerOrganization and setManagerCompany store silently.
     */
    public void setManagerLoginId(String managerLoginId) {
        if (this.managerLoginId == null || !this.managerLoginId.equalsIgnoreCase(managerLoginId)) {
            this.managerLoginId = managerLoginId;
            notifyPropertyChanged(52);
        }
    }

    public String getManagerLoginId() {
        return managerLoginId;
    }

    public String getManagerOrganization() {
        return managerOrganization;
    }

    public void setManagerOrganization(String managerOrganization) {
        this.managerOrganization = managerOrganization;
    }

    public void setManagerFullName(String managerFullName) {
        if (this.managerFullName == null || !this.managerFullName.equalsIgnoreCase(managerFullName)) {
            this.managerFullName = managerFullName;
            notifyPropertyChanged(26);
        }
    }

    public String getManagerFullName() {
        return managerFullName;
    }

    public void setManagerGroupId(String managerGroupId) {
        if (this.managerGroupId == null || !this.managerGroupId.equalsIgnoreCase(managerGroupId)) {
            this.managerGroupId = managerGroupId;
            notifyPropertyChanged(11);
        }
    }

    public String getManagerGroupId() {
        return managerGroupId;
    }

    public String getCoordinatorLoginId() {
        return coordinatorLoginId;
    }

    /**
     * None of the coordinator setters compare or notify. Each overwrites its field on every call.
     */
    public void setCoordinatorLoginId(String coordinatorLoginId) {
        this.coordinatorLoginId = coordinatorLoginId;
    }

    public String getCoordinatorFullName() {
        return coordinatorFullName;
    }

    public void setCoordinatorFullName(String coordinatorFullName) {
        this.coordinatorFullName = coordinatorFullName;
    }

    public String getCoordinatorGroupId() {
        return coordinatorGroupId;
    }

    public void setCoordinatorGroupId(String coordinatorGroupId) {
        this.coordinatorGroupId = coordinatorGroupId;
    }

    public String getCoordinatorGroup() {
        return coordinatorGroup;
    }

    public void setCoordinatorGroup(String coordinatorGroup) {
        this.coordinatorGroup = coordinatorGroup;
    }

    public String getCoordinatorOrganization() {
        return coordinatorOrganization;
    }

    public void setCoordinatorOrganization(String coordinatorOrganization) {
        this.coordinatorOrganization = coordinatorOrganization;
    }

    public void setManagerGroup(String managerGroup) {
        if (this.managerGroup == null || !this.managerGroup.equalsIgnoreCase(managerGroup)) {
            this.managerGroup = managerGroup;
            notifyPropertyChanged(7);
        }
    }

    public String getManagerGroup() {
        return managerGroup;
    }

    /**
     * The note is kept in resNote and stored with no comparison or notification, unlike
     * setResolution.
     */
    public void setResolutionNote(String resolutionNote) {
        resNote = resolutionNote;
    }

    public String getResolutionNote() {
        return resNote;
    }

    /**
     * The assignee group, group id and organization are stored silently, and this class has no
     * getters for them, so they are read through the public fields.
     */
    public void setAssigneeGroupId(String assigneeGroupId) {
        this.assigneeGroupId = assigneeGroupId;
    }

    public void setAssigneeGroup(String assigneeGroup) {
        this.assigneeGroup = assigneeGroup;
    }

    public void setAssigneeOrganization(String assigneeOrganization) {
        this.assigneeOrganization = assigneeOrganization;
    }

    /**
     * For example, with "Assigned" held, passing "ASSIGNED" keeps "Assigned" and sends nothing,
     * while passing "Pending" stores it and notifies once.
     */
    public void setStatus(String status) {
        if (this.status == null || !this.status.equalsIgnoreCase(status)) {
            this.status = status;
            notifyPropertyChanged(29);
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatusReason(String statusReason) {
        if (this.statusReason == null || !this.statusReason.equalsIgnoreCase(statusReason)) {
            this.statusReason = statusReason;
            notifyPropertyChanged(10);
        }
    }

    public String getStatusReason() {
        return statusReason;
    }

    public void setTimingReason(String timingReason) {
        if (this.timingReason == null || !this.timingReason.equalsIgnoreCase(timingReason)) {
            this.timingReason = timingReason;
            notifyPropertyChanged(17);
        }
    }

    public String getTimingReason() {
        return timingReason;
    }

    /**
     * Even free text is compared ignoring case, so an edit that only changes letter case in the
     * note is neither stored nor notified.
     */
    public void setWorknote(String workNote) {
        if (this.worknote == null || !this.worknote.equalsIgnoreCase(workNote)) {
            this.worknote = workNote;
            notifyPropertyChanged(16);
        }
    }

    public String getWorknote() {
        return worknote;
    }

    public void setActualEndDate(Long actualEndDate) {
        // compareTo compares numeric values, so a different Long object holding the same value is
        // not a change. Only a null current or new value, or a different number, stores and notifies.
        if (this.actualEndDate == null || actualEndDate == null || this.actualEndDate.compareTo(actualEndDate) != 0) {
            this.actualEndDate = actualEndDate;
            notifyPropertyChanged(45);
        }
    }

    public Long getActualEndDate() {
        return actualEndDate;
    }

    public void setActualStartDate(Long actualStartDate) {
        if (this.actualStartDate == null || actualStartDate == null || this.actualStartDate.compareTo(actualStartDate) != 0) {
            this.actualStartDate = actualStartDate;
            notifyPropertyChanged(39);
        }
    }

    public Long getActualStartDate() {
        return actualStartDate;
    }

    /**
     * For example, with 1000L held, passing Long.valueOf(1000) does nothing, passing 2000L stores
     * and notifies, and passing null stores null and notifies.
     */
    public void setScheduledEndDate(Long scheduledEndDate) {
        if (this.scheduledEndDate == null || scheduledEndDate == null || this.scheduledEndDate.compareTo(scheduledEndDate) != 0) {
            this.scheduledEndDate = scheduledEndDate;
            notifyPropertyChanged(36);
        }
    }

    public Long getScheduledEndDate() {
        return scheduledEndDate;
    }

    public void setScheduledStartDate(Long scheduledStartDate) {
        if (this.scheduledStartDate == null || scheduledStartDate == null || this.scheduledStartDate.compareTo(scheduledStartDate) != 0) {
            this.scheduledStartDate = scheduledStartDate;
            notifyPropertyChanged(50);
        }
    }

    public Long getScheduledStartDate() {
        return scheduledStartDate;
    }

    public void setTargetDate(Long targetDate) {
        if (this.targetDate == null || targetDate == null || this.targetDate.compareTo(targetDate) != 0) {
            this.targetDate = targetDate;
            notifyPropertyChanged(20);
        }
    }

    public Long getTargetDate() {
        return targetDate;
    }

    public void setTiming(String timing) {
        if (this.timing == null || !this.timing.equalsIgnoreCase(timing)) {
            this.timing = timing;
            notifyPropertyChanged(21);
        }
    }

    public String getTiming() {
        return timing;
    }

    public void setImpact(String impact) {
        if (this.impact == null || !this.impact.equalsIgnoreCase(impact)) {
            this.impact = impact;
            notifyPropertyChanged(22);
        }
    }

    public String getImpact() {
        return impact;
    }

    public void setUrgency(String urgency) {
        if (this.urgency == null || !this.urgency.equalsIgnoreCase(urgency)) {
            this.urgency = urgency;
            notifyPropertyChanged(37);
        }
    }

    public String getUrgency() {
        return urgency;
    }

    /**
     * Setting causalCI does not touch causalCIreconId or previousCausalCI. Callers that need them
     * in step must set each one.
     */
    public void setCausalCI(String causalCI) {
        if (this.causalCI == null || !this.causalCI.equalsIgnoreCase(causalCI)) {
            this.causalCI = causalCI;
            notifyPropertyChanged(27);
        }
    }

    public String getCausalCI() {
        return causalCI;
    }

    public void setCausalCIreconId(String causalCIreconId) {
        if (this.causalCIreconId == null || !this.causalCIreconId.equalsIgnoreCase(causalCIreconId)) {
            this.causalCIreconId = causalCIreconId;
            notifyPropertyChanged(19);
        }
    }

    public String getCausalCIreconId() {
        return causalCIreconId;
    }

    public void setImpactedService(String impactedService) {
        if (this.impactedService == null || !this.impactedService.equalsIgnoreCase(impactedService)) {
            this.impactedService = impactedService;
            notifyPropertyChanged(23);
        }
    }
    
    /**
     * Stored silently with no comparison, unlike setImpactedService above.
     */
    public void setImpactedAreas(List<ChangeImpactedArea> impactedAreas) {
        this.impactedAreas = impactedAreas;
    }
    
    public List<ChangeImpactedArea> getImpactedAreas() {
        return impactedAreas;
    }

    public String getImpactedService() {
        return impactedService;
    }

    public void setImpactedServiceReconId(String impactedServiceReconId) {
        if (this.impactedServiceReconId == null || !this.impactedServiceReconId.equalsIgnoreCase(impactedServiceReconId)) {
            this.impactedServiceReconId = impactedServiceReconId;
            notifyPropertyChanged(51);
        }
    }

    public String getImpactedServiceReconId() {
        return impactedServiceReconId;
    }

    /**
     * Stored silently. The investigation driver has no notification number in this class.
     */
    public void setInvestigationDriver(String investigationDriver) {
        this.investigationDriver = investigationDriver;
    }

    public String getInvestigationDriver() {
        return investigationDriver;
    }

    public void setSummary(String summary) {
        if (this.summary == null || !this.summary.equalsIgnoreCase(summary)) {
            this.summary = summary;
            notifyPropertyChanged(44);
        }
    }

    public String getSummary() {
        return summary;
    }

    public void setDesc(String desc) {
        if (this.desc == null || !this.desc.equalsIgnoreCase(desc)) {
            this.desc = desc;
            notifyPropertyChanged(28);
        }
    }

    public String getDesc() {
        return desc;
    }

    public void setChangeReason(String changeReason) {
        if (this.changeReason == null || !this.changeReason.equalsIgnoreCase(changeReason)) {
            this.changeReason = changeReason;
            notifyPropertyChanged(46);
        }
    }

    public String getChangeReason() {
        return changeReason;
    }

    /**
     * Same rule and return value as setCompany, applied to organization.
     */
    public boolean setOrganization(String organization) {
        if (!(this.organization != null && this.organization.equalsIgnoreCase(organization))) {
            this.organization = organization;
            notifyPropertyChanged(53);
            return true;
        }

        return false;
    }

    public String getOrganization() {
        return organization;
    }

    public void setPreviousCausalCIreconId(String causalCIreconId) {
        this.previousCausalCIreconId = causalCIreconId;
    }

    public String getPreviousCausalCIreconId() {
        return previousCausalCIreconId;
    }

    public void setPreviousCausalCI(String causalCI) {
        this.previousCausalCI = causalCI;
    }

    public String getPreviousCausalCI() {
        return previousCausalCI;
    }

    public void setPreviousImpactedServiceReconId(String impactedServiceReconId) {
        this.previousImpactedServiceReconId = impactedServiceReconId;
    }

    public String getPreviousImpactedServiceReconId() {
        return previousImpactedServiceReconId;
    }

    public void setPreviousImpactedService(String impactedService) {
        this.previousImpactedService = impactedService;
    }

    public String getPreviousImpactedService() {
        return previousImpactedService;
    }

    /**
     * Changing priority leaves impact and urgency untouched. Each of the three notifies only for
     * itself.
     */
    public void setPriority(String priority) {
        if (this.priority == null || !this.priority.equalsIgnoreCase(priority)) {
            this.priority = priority;
            notifyPropertyChanged(24);
        }
    }

    public String getPriority() {
        return priority;
    }

    /**
     * Changing riskLevel leaves riskIsUserSpecified as it was.
     */
    public void setRiskLevel(String riskLevel) {
        if (this.riskLevel == null || !this.riskLevel.equalsIgnoreCase(riskLevel)) {
            this.riskLevel = riskLevel;
            notifyPropertyChanged(30);
        }
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public Person getAssignee() {
        return assignee;
    }

    /**
     * Writes the same field as setSaveAndResolveAssignee, with no notification.
     */
    public void setAssignee(Person assignee) {
        this.assignee = assignee;
    }

    public String getChangeRiskBadge() {
        return changeRiskBadge;
    }

    public boolean isAutoAssign() {
        return autoAssign;
    }

    public void setAutoAssign(boolean autoAssign) {
        this.autoAssign = autoAssign;
    }

    public Boolean isRiskUserSpecified() {
        return riskIsUserSpecified;
    }

    public void setIsRiskUserSpecified(Boolean riskIsUserSpecified) {
        this.riskIsUserSpecified = riskIsUserSpecified;
    }

    /**
     * Returns the held list itself, which is null until a categorization is merged or after
     * setCategorizations(null).
     */
    public List<Categorization> getCategorizations() {
        return this.categorizations;
    }

    public List<Categorization> getResCategorizations() {
        return this.resCategorizations;
    }

    /**
     * A null argument drops the held list. Otherwise each incoming entry is merged into the held
     * list, and entries already held but absent from the argument remain. For example, with an
     * operational entry held, passing a list with one product entry keeps the operational entry
     * and merges the product one.
     */
    public void setCategorizations(final List<Categorization> categorizations) {
        if (categorizations == null) {
            this.categorizations = null;
            return;
        }
        // Created before the loop, so an empty incoming list still leaves an empty, non-null list.
        if (this.categorizations == null) {
            this.categorizations = new ArrayList<Categorization>();
        }
        // Each entry goes through setCategorization, so null entries, unnamed entries and names
        // other than operational or product are skipped. Each entry's changed flag is discarded.
        for (Categorization categorization : categorizations) {
            setCategorization(categorization);
        }
    }

    /**
     * Mirrors setCategorizations for the resolution list. Only entries named resolution or
     * resolutionProduct take effect.
     */
    public void setResCategorizations(final List<Categorization> categorizations) {
        if (categorizations == null) {
            this.resCategorizations = null;
            return;
        }
        if (this.resCategorizations == null) {
            this.resCategorizations = new ArrayList<Categorization>();
        }
        for (Categorization categorization : categorizations) {
            setResolutionCategorization(categorization);
        }
    }

    /**
     * @param categorization
     * @return true if property was changed
     */

    public boolean setResolutionCategorization(final Categorization categorization) {
        boolean propertyChanged = false;
        // A null categorization, or one whose name TextUtils.isEmpty reports as null or empty,
        // returns false with no side effect.
        if (categorization != null && !TextUtils.isEmpty(categorization.getName())) {
            // Created for any named categorization, even one whose name matches neither branch
            // below. Such a call can leave an empty list behind and still return false.
            if (resCategorizations == null) {
                resCategorizations = new ArrayList<Categorization>();
            }

            // Names are matched ignoring case, so "Resolution" also selects this branch.
            if ("resolution".equalsIgnoreCase(categorization.getName())) {
                HashSet<String> tierNames = new HashSet<String>();
                tierNames.add("resOperationCategoryTier1");
                tierNames.add("resOperationCategoryTier2");
                tierNames.add("resOperationCategoryTier3");

                // The held list, the incoming entry and the three operational tier names go to
                // mergeTiers. A non-empty returned set is what makes this method return true.
                HashSet<String> differences = CategorizationUtils.mergeTiers(resCategorizations, categorization, tierNames);
                if (!differences.isEmpty()) {
                    propertyChanged = true;
                }

                // Each returned name that matches one of the three tiers fires that tier's
                // notification once, and any other name is ignored. A returned set of
                // {"resOperationCategoryTier2"} gives a single notifyPropertyChanged(33). HashSet
                // order is unspecified, so several differences notify in no fixed order.
                for (String tierName : differences) {
                    if ("resOperationCategoryTier1".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(34);
                    } else if ("resOperationCategoryTier2".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(33);
                    } else if ("resOperationCategoryTier3".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(31);
                    }
                }
            } else if ("resolutionProduct".equalsIgnoreCase(categorization.getName())) {
                HashSet<String> tierNames = new HashSet<String>();
                tierNames.add("resProductCategoryTier1");
                tierNames.add("resProductCategoryTier2");
                tierNames.add("resProductCategoryTier3");
                tierNames.add("resProductName");
                tierNames.add("resProductModelVersion");

                // The resolutionProduct branch covers five tier names, including product name and
                // model version, so one call can send up to five notifications.
                HashSet<String> differences = CategorizationUtils.mergeTiers(resCategorizations, categorization, tierNames);
                if (!differences.isEmpty()) {
                    propertyChanged = true;
                }

                for (String tierName : differences) {
                    if ("resProductCategoryTier1".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(9);
                    } else if ("resProductCategoryTier2".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(8);
                    } else if ("resProductCategoryTier3".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(12);
                    } else if ("resProductName".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(15);
                    } else if ("resProductModelVersion".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(49);
                    }
                }
            }
        }
        return propertyChanged;
    }

    /**
     * @param categorization
     * @return true if property was changed
     */
    public boolean setCategorization(final Categorization categorization) {
        boolean propertyChanged = false;
        // Same entry checks as setResolutionCategorization, but the held list is categorizations,
        // and only the operational and product names are handled.
        if (categorization != null && !TextUtils.isEmpty(categorization.getName())) {
            if (this.categorizations == null) {
                this.categorizations = new ArrayList<Categorization>();
            }

            if ("operational".equalsIgnoreCase(categorization.getName())) {
                HashSet<String> tierNames = new HashSet<String>();
                tierNames.add("operationCategoryTier1");
                tierNames.add("operationCategoryTier2");
                tierNames.add("operationCategoryTier3");

                // A non-empty set returned by mergeTiers for the three operational tiers marks the
                // call as changed.
                final HashSet<String> differences = CategorizationUtils.mergeTiers(this.categorizations, categorization, tierNames);
                if (!differences.isEmpty()) {
                    propertyChanged = true;
                }

                for (String tierName : differences) {
                    if ("operationCategoryTier1".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(43);
                    } else if ("operationCategoryTier2".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(42);
                    } else if ("operationCategoryTier3".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(38);
                    }
                }
            } else if ("product".equalsIgnoreCase(categorization.getName())) {
                HashSet<String> tierNames = new HashSet<String>();
                tierNames.add("productCategoryTier1");
                tierNames.add("productCategoryTier2");
                tierNames.add("productCategoryTier3");
                tierNames.add("productName");
                tierNames.add("productModelVersion");

                HashSet<String> differences = CategorizationUtils.mergeTiers(this.categorizations, categorization, tierNames);
                if (!differences.isEmpty()) {
                    propertyChanged = true;
                }

                // For example, a returned set of {"productName", "productCategoryTier1"} sends
                // notifications 6 and 55, in no fixed order, and the method returns true.
                for (String tierName : differences) {
                    if ("productCategoryTier1".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(55);
                    } else if ("productCategoryTier2".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(57);
                    } else if ("productCategoryTier3".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(54);
                    } else if ("productName".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(6);
                    } else if ("productModelVersion".equalsIgnoreCase(tierName)) {
                        notifyPropertyChanged(58);
                    }
                }
            }
        }
        return propertyChanged;
    }

    /**
     * Calls clearTiers on each held entry without removing entries or sending notifications, so
     * observers hear nothing of the cleared tiers. A null list is left null.
     */
    public void clearCategorizations() {
        if (categorizations == null) {
            return;
        }

        for (Categorization categorization : categorizations) {
            categorization.clearTiers();
        }
    }

    /**
     * Same as clearCategorizations but for the resolution list, again without notifications.
     */
    public void clearResolutionCategorizations() {
        if (resCategorizations == null) {
            return;
        }

        for (Categorization categorization : resCategorizations) {
            categorization.clearTiers();
        }
    }

    public LocationInfo getLocation() {
        return location;
    }

    /**
     * Stored silently, unlike setLocationCompany, which notifies on every call.
     */
    public void setLocation(LocationInfo location) {
        this.location = location;
    }

    /**
     * Stored silently with no comparison.
     */
    public void setSupportGroup(SupportGroup item) {
        supportGroup = item;
    }

    public SupportGroup getSupportGroup() {
        return supportGroup;
    }

    /**
     * Stored silently. This class has no getter for assigneeCompany, so it is read through the
     * public field.
     */
    public void setAssigneeCompany(String assigneeCompany) {
        this.assigneeCompany = assigneeCompany;
    }

    public Person getManager() {
        return manager;
    }

    public void setManager(Person manager) {
        this.manager = manager;
    }

    public ArrayList<DynamicFieldRequestMetadata> getDynamicFields() {
        return dynamicFields;
    }

    /**
     * Notifies on every call, even with the same list or null, because no comparison is made.
     */
    public void setDynamicFields(ArrayList<DynamicFieldRequestMetadata> dynamicFields) {
        this.dynamicFields = dynamicFields;
        notifyPropertyChanged(47);
    }

    public ArrayList<String> getSelectedPlanTypes() {
        return selectedPlanTypes;
    }

    /**
     * Stored without a copy or notification.
     */
    public void setSelectedPlanTypes(ArrayList<String> selectedPlanTypes) {
        this.selectedPlanTypes = selectedPlanTypes;
    }

    /**
     * Reads the same assignee field as getAssignee, so both getters always return the same Person.
     */
    public Person getSaveAndResolveAssignee() {
        return assignee;
    }

    /**
     * Replaces the shared assignee field without notification, exactly as setAssignee does.
     */
    public void setSaveAndResolveAssignee(Person assignee) {
        this.assignee = assignee;
    }
}
