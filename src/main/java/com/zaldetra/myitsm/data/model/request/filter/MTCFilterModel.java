/*
 * Holds the criteria of an advanced ticket search in public fields, where null means a criterion
 * is not set and most criteria are lists that can hold several values. Each list can be replaced
 * whole through its setter or grown one item at a time through its add method, which creates an
 * ArrayList the first time it is called. getCheckedItemCount sums the list sizes and adds one for
 * each single value that is set, while isEmpty only checks that every field is null, so the two
 * disagree on empty lists. clone leaves copying to the superclass and copies none of the lists
 * itself.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.data.model.ApprovalStatus;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.SlmStatus;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Domain object for the advance search filter
 */
public class MTCFilterModel extends FilterModel implements Cloneable{

	/**
	 * Every criterion field is public, so code can assign it directly without the add methods; a
	 * null field adds nothing to getCheckedItemCount and counts as unset in isEmpty.
	 */
	public List<Person>					assignees;
	/**
	 * The customer is a single person rather than a list, so when set it adds exactly one to
	 * getCheckedItemCount.
	 */
	public Person							customer;
	public List<SupportGroup>				assignedSupportGroups;
	public List<TicketStatus>				statusMappings;
	public List<TicketStatus>				ticketSpecificStatuses;
	public List<TicketType>				ticketTypes;
	/**
	 * Organizations, priorities, keywords and the other String criteria hold plain strings that
	 * this class never checks against any set of allowed values.
	 */
	public List<String>					organizations;
	public List<SlmStatus>					slmStatusMappings;
	public List<Site>						sites;
	public List<String>					priorities;
	/**
	 * Each GeneralizedDateRange in these lists counts as one checked item, so two create-date
	 * ranges add two.
	 */
	public List<GeneralizedDateRange>		createDateRanges;
	public List<GeneralizedDateRange>		modifiedDateRanges;
	public List<String>					keywords;
	public List<Company>					companies;
	public List<Person>					authors;
	/**
	 * The Boolean flags have three states: null means unset, and either true or false counts as
	 * one checked item, so setting favorite to false still makes the filter non-empty.
	 */
	public Boolean						favorite;
	public Boolean						flagged;
	public Boolean						internal;
	public List<Person>					changeManager;
	public List<SupportGroup>				changeManagerGroup;
	public List<Person>					approvedBy;
	public List<SupportGroup>				approvalAssignmentGroup;
	public List<Person>					approvalAssignment;
	public List<Person>					submittedBy;
	public List<String>					riskLevel;
	public List<String>					changeReason;
	public List<String>					changeClass;
	public List<ApprovalStatus>			approvalStatuses;
	public List<AssetItemObject>			affectedBusinessServices;

	public List<Person>					problemCoordinators;
	public List<SupportGroup>				problemCoordinatorGroups;

	public List<Person>					toBeApprovedBy;
	public List<String>					languages;
	public List<GeneralizedDateRange>		scheduledStartDates;
	public List<GeneralizedDateRange>		scheduledEndDates;
	/**
	 * templateNames is reached through getTemplates, setTemplates and addTemplates, whose names
	 * differ from the field's.
	 */
	public List<String>					templateNames;
	/**
	 * kcsCoach follows the same three-state rule as the flags above: any non-null value counts as
	 * one item.
	 */
	public Boolean						kcsCoach;
	public List<TicketStatus>				investigationDrivers;
	public List<String>                    milestone;
	public List<GeneralizedDateRange>      targetDate;
	public List<GeneralizedDateRange>      deploymentStartDate;
	public List<GeneralizedDateRange>      deploymentEndDate;
	public List<Person>                    releaseCoordinator;
	public List<SupportGroup>              releaseCoordinatorGroup;

	public List<AssetItemObject> getAffectedBusinessServices() {
		return affectedBusinessServices;
	}
	public List<Person> getApprovalAssignment() {
		return approvalAssignment;
	}
	public List<SupportGroup> getApprovalAssignmentGroup() {
		return approvalAssignmentGroup;
	}
	public List<ApprovalStatus> getApprovalStatuses() {
		return approvalStatuses;
	}
	/** Returns a list of type Person */
	public List<Person> getApprovedBy() {
		return approvedBy;
	}
	/** Returns a list of type SupportGroup */
	public List<SupportGroup> getAssignedSupportGroups() {
		return assignedSupportGroups;
	}
	/** Returns a list of type Person */
	public List<Person> getAssignees() {
		return assignees;
	}
	public List<Person> getAuthors() {
		return authors;
	}
	public List<String> getChangeClass() {
		return changeClass;
	}
	public List<Person> getChangeManager() {
		return changeManager;
	}
	/** Returns a list of type SupportGroup */
	public List<SupportGroup> getChangeManagerGroup() {
		return changeManagerGroup;
	}
	public List<String> getChangeReason() {
		return changeReason;
	}
	/**
	 * Adds the size of each list criterion and one for each single-valued criterion that is not
	 * null. For example, two assignees, a customer and favorite set to false give 2 + 1 + 1 = 4. A
	 * list that is set but empty adds zero, and duplicate entries in a list are each counted.
	 */
	@Override
	public int getCheckedItemCount() {
		int count = 0;
		// Sizes are read through the getters, so a subclass overriding a getter changes the count,
		// whereas isEmpty reads the fields directly and would not see such an override.
		if (getAssignees() != null) {
			count += getAssignees().size();
		}
		// A set customer adds one no matter which person it holds.
		if (getCustomer() != null) {
			count++;
		}
		if (getAssignedSupportGroups() != null) {
			count += getAssignedSupportGroups().size();
		}
		if (getStatusMappings() != null) {
			count += getStatusMappings().size();
		}
		if (getTicketSpecificStatuses() != null) {
			count += getTicketSpecificStatuses().size();
		}
		if (getTicketTypes() != null) {
			count += getTicketTypes().size();
		}
		if (getOrganizations() != null) {
			count += getOrganizations().size();
		}
		if (getSlmStatusMappings() != null) {
			count += getSlmStatusMappings().size();
		}
		if (getSites() != null) {
			count += getSites().size();
		}
		if (getPriorities() != null) {
			count += getPriorities().size();
		}
		if (getCreateDateRanges() != null) {
			count += getCreateDateRanges().size();
		}
		if (getModifiedDateRanges() != null) {
			count += getModifiedDateRanges().size();
		}
		if (getKeywords() != null) {
			count += getKeywords().size();
		}
		if (getCompanies() != null) {
			count += getCompanies().size();
		}
		if (getAuthors() != null) {
			count += getAuthors().size();
		}
		// Counted when true or false; only null is skipped.
		if (getFavorite() != null) {
			count++;
		}
		if (getFlagged() != null) {
			count++;
		}
		if (getInternal() != null) {
			count++;
		}
		if (getChangeManager() != null) {
			count += getChangeManager().size();
		}
		if (getChangeManagerGroup() != null) {
			count += getChangeManagerGroup().size();
		}
		if (getApprovedBy() != null) {
			count += getApprovedBy().size();
		}
		if (getApprovalAssignmentGroup() != null) {
			count += getApprovalAssignmentGroup().size();
		}
		if (getApprovalAssignment() != null) {
			count += getApprovalAssignment().size();
		}
		if (getSubmittedBy() != null) {
			count += getSubmittedBy().size();
		}
		if (getRiskLevel() != null) {
			count += getRiskLevel().size();
		}
		if (getChangeReason() != null) {
			count += getChangeReason().size();
		}
		if (getChangeClass() != null) {
			count += getChangeClass().size();
		}
		if (getApprovalStatuses() != null) {
			count += getApprovalStatuses().size();
		}
		if (getAffectedBusinessServices() != null) {
			count += getAffectedBusinessServices().size();
		}

		// The criteria from here to the end are counted, and isEmpty covers them too.
		if (getProblemCoordinators() != null) {
			count += getProblemCoordinators().size();
		}

		if (getProblemCoordinatorGroups() != null) {
			count += getProblemCoordinatorGroups().size();
		}

		if (getScheduledStartDates() != null) {
			count += getScheduledStartDates().size();
		}

		if (getScheduledEndDates() != null) {
			count += getScheduledEndDates().size();
		}

		if (getInvestigationDrivers() != null) {
			count += getInvestigationDrivers().size();
		}

		if (getLanguages() != null) {
			count += getLanguages().size();
		}

		// getTemplates returns templateNames, so this line counts the stored template names.
		if (getTemplates() != null) {
			count += getTemplates().size();
		}

		// kcsCoach adds one for either Boolean value.
		if (getKcsCoach() != null) {
			count++;
		}

		if (getMilestone() != null) {
			count += getMilestone().size();
		}

		if (getTargetDate() != null) {
			count += getTargetDate().size();
		}

		if (getDeploymentStartDate() != null) {
			count += getDeploymentStartDate().size();
		}

		if (getDeploymentEndDate() != null) {
			count += getDeploymentEndDate().size();
		}

		if (getReleaseCoordinator() != null) {
			count += getReleaseCoordinator().size();
		}

		if (getReleaseCoordinatorGroup() != null) {
			count += getReleaseCoordinatorGroup().size();
		}

		return count;
	}

	/** Returns a list of type Company */
	public List<Company> getCompanies() {
		return companies;
	}
	/** Returns a list of type GeneralizedDateRange */
	public List<GeneralizedDateRange> getCreateDateRanges() {
		return createDateRanges;
	}
	/** Returns the customer */
	public Person getCustomer() {
		return customer;
	}
	public Boolean getFavorite() {
		return favorite;
	}
	public Boolean getFlagged() {
		return flagged;
	}
	public Boolean getInternal() {
		return internal;
	}
	public List<String> getKeywords() {
		return keywords;
	}
	/** Returns a list of type GeneralizedDateRange */
	public List<GeneralizedDateRange> getModifiedDateRanges() {
		return modifiedDateRanges;
	}
	public List<String> getOrganizations() {
		return organizations;
	}
	public List<String> getPriorities() {
		return priorities;
	}
	/** Returns a list of type Site */
	public List<Site> getSites() {
		return sites;
	}
	/** Returns a list of type SlmStatus */
	public List<SlmStatus> getSlmStatusMappings() {
		return slmStatusMappings;
	}
	/** Returns a list of type TicketStatus */
	public List<TicketStatus> getStatusMappings() {
		return statusMappings;
	}
	/** Returns a list of type TicketStatus */
	public List<TicketStatus> getTicketSpecificStatuses() {
		return ticketSpecificStatuses;
	}
	/** Returns a list of type TicketType */
	public List<TicketType> getTicketTypes() {
		return ticketTypes;
	}

	public List<Person> getSubmittedBy() {
		return submittedBy;
	}

	public List<Person> getProblemCoordinators() {
		return problemCoordinators;
	}

	public List<SupportGroup> getProblemCoordinatorGroups() {
		return problemCoordinatorGroups;
	}

	/**
	 * @return The investigationDrivers
	 */
	public List<TicketStatus> getInvestigationDrivers() {
		return investigationDrivers;
	}

	/**
	 * @return languages
	 */
	public List<String> getLanguages() {
		return languages;
	}

	public List<GeneralizedDateRange> getScheduledStartDates() {
		return scheduledStartDates;
	}

	public List<GeneralizedDateRange> getScheduledEndDates() {
		return scheduledEndDates;
	}

	/**
	 * Returns the templateNames list.
	 */
	public List<String> getTemplates() {
		return templateNames;
	}

	/**
	 * Setters store the passed reference itself, so the filter and the caller share one list:
	 * later add calls append to the caller's list and changes the caller makes show up here.
	 * Passing null clears the criterion. A list that rejects add, such as one from List.of, would
	 * make the matching add method throw UnsupportedOperationException.
	 */
	public void setAffectedBusinessServices(List<AssetItemObject> affectedBusinessServices) {
		this.affectedBusinessServices = affectedBusinessServices;
	}
	public void setApprovalAssignment(List<Person> approvalAssignment) {
		this.approvalAssignment = approvalAssignment;
	}
	public void setApprovalAssignmentGroup(List<SupportGroup> approvalAssignmentGroup) {
		this.approvalAssignmentGroup = approvalAssignmentGroup;
	}
	public void setApprovalStatuses(List<ApprovalStatus> approvalStatuses) {
		this.approvalStatuses = approvalStatuses;
	}
	public void setApprovedBy(List<Person> approvedBy) {
		this.approvedBy = approvedBy;
	}
	public void setAssignedSupportGroups(List<SupportGroup> assignedSupportGroups) {
		this.assignedSupportGroups = assignedSupportGroups;
	}
	public void setAssignees(List<Person> assignees) {
		this.assignees = assignees;
	}
	public void setAuthors(List<Person> authors) {
		this.authors = authors;
	}
	public void setChangeClass(List<String> changeClass) {
		this.changeClass = changeClass;
	}
	public void setChangeManager(List<Person> changeManager) {
		this.changeManager = changeManager;
	}
	public void setChangeManagerGroup(List<SupportGroup> changeManagerGroup) {
		this.changeManagerGroup = changeManagerGroup;
	}
	public void setChangeReason(List<String> changeReason) {
		this.changeReason = changeReason;
	}
	public void setCompanies(List<Company> companies) {
		this.companies = companies;
	}
	public void setCreateDateRanges(List<GeneralizedDateRange> createDateRanges) {
		this.createDateRanges = createDateRanges;
	}
	/**
	 * Passing null clears the customer; any other value counts as one item.
	 */
	public void setCustomer(Person customer) {
		this.customer = customer;
	}
	/**
	 * Passing null is the only way to clear the flag; Boolean.FALSE still counts as a set
	 * criterion.
	 */
	public void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}
	public void setFlagged(Boolean flagged) {
		this.flagged = flagged;
	}
	public void setInternal(Boolean internal) {
		this.internal = internal;
	}
	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}
	public void setModifiedDateRanges(List<GeneralizedDateRange> modifiedDateRanges) {
		this.modifiedDateRanges = modifiedDateRanges;
	}
	public void setOrganizations(List<String> organizations) {
		this.organizations = organizations;
	}
	public void setPriorities(List<String> priorities) {
		this.priorities = priorities;
	}
	public void setSites(List<Site> sites) {
		this.sites = sites;
	}
	public void setSlmStatusMappings(List<SlmStatus> slmStatusMappings) {
		this.slmStatusMappings = slmStatusMappings;
	}
	public void setStatusMappings(List<TicketStatus> statusMappings) {
		this.statusMappings = statusMappings;
	}
	public void setTicketSpecificStatuses(List<TicketStatus> ticketSpecificStatuses) {
		this.ticketSpecificStatuses = ticketSpecificStatuses;
	}
	public void setTicketTypes(List<TicketType> ticketTypes) {
		this.ticketTypes = ticketTypes;
	}
	public void setSubmittedBy(List<Person> submittedBy) {
		this.submittedBy = submittedBy;
	}
	public void setRiskLevel(List<String> riskLevel) {
		this.riskLevel = riskLevel;
	}
	public List<String> getRiskLevel() {
		return this.riskLevel;
	}

	public void setProblemCoordinators(List<Person> problemCoordinators) {
		this.problemCoordinators = problemCoordinators;
	}

	public void setProblemCoordinatorGroups(List<SupportGroup> problemCoordinatorGroups) {
		this.problemCoordinatorGroups = problemCoordinatorGroups;
	}

	/**
	 * @param investigationDrivers
	 *            the investigationDrivers to set
	 */
	public void setInvestigationDrivers(List<TicketStatus> investigationDrivers) {
		this.investigationDrivers = investigationDrivers;
	}

	/**
	 * @param languages
	 *            the languages to set
	 */
	public void setLanguages(List<String> languages) {
		this.languages = languages;
	}

	public void setScheduledStartDates(List<GeneralizedDateRange> scheduledStartDates) {
		this.scheduledStartDates = scheduledStartDates;
	}

	public void setScheduledEndDates(List<GeneralizedDateRange> scheduledEndDates) {
		this.scheduledEndDates = scheduledEndDates;
	}

	/**
	 * Stores the list in templateNames, the field that getTemplates and isEmpty read.
	 */
	public void setTemplates(List<String> templateNames) {
		this.templateNames = templateNames;
	}

	/**
	 * Each add method creates an ArrayList on first use and then appends, with no check for
	 * duplicates or null, so adding the same service twice makes it count twice in
	 * getCheckedItemCount and a null element is stored and counted as well.
	 */
	public void addAffectedBusinessServices(AssetItemObject affectedBusinessService) {
		if (affectedBusinessServices == null){
			affectedBusinessServices = new ArrayList<>();
		}
		affectedBusinessServices.add(affectedBusinessService);
	}

	public void addApprovalAssignment(Person approvalAssignment) {
		// The explicit this. is needed because the parameter has the same name as the field;
		// without it the null check would test the argument and the list would never be created.
		if (this.approvalAssignment == null) {
			this.approvalAssignment  = new ArrayList<>();
		}
		this.approvalAssignment .add(approvalAssignment);
	}

	/**
	 * Once the list exists it is reused, so only setApprovalStatuses(null) afterwards discards the
	 * collected statuses.
	 */
	public void addApprovalStatuses(ApprovalStatus approvalStatus) {
		if (approvalStatuses == null) {
			approvalStatuses  = new ArrayList<>();
		}
		approvalStatuses .add(approvalStatus);
	}

	/**
	 * As in addApprovalAssignment, this.approvedBy is the list and the bare name is the person
	 * being added.
	 */
	public void addApprovedBy(Person approvedBy) {
		if (this.approvedBy == null) {
			this.approvedBy = new ArrayList<>();
		}
		this.approvedBy.add(approvedBy);
	}

	public void addAssignedSupportGroups(SupportGroup assignedSupportGroup) {
		if (assignedSupportGroups == null) {
			assignedSupportGroups = new ArrayList<>();
		}
		assignedSupportGroups.add(assignedSupportGroup);
	}

	public void addAssignees(Person assignee) {
		if (assignees == null) {
			assignees = new ArrayList<>();
		}
		assignees.add(assignee);
	}

	public void addAuthors(Person author) {
		if (authors == null) {
			authors = new ArrayList<>();
		}
		authors.add(author);
	}

	/**
	 * The parameter name differs from the field here, so the unqualified changeClass refers to the
	 * list.
	 */
	public void addChangeClass(String changeClas) {
		if (changeClass == null) {
			changeClass = new ArrayList<>();
		}
		changeClass.add(changeClas);
	}

	public void addChangeManager(Person changeManage) {
		if (changeManager == null) {
			changeManager  = new ArrayList<>();
		}
		changeManager.add(changeManage);
	}

	public void addChangeManagerGroup(SupportGroup changeManagerGrou) {
		if (changeManagerGroup == null) {
			changeManagerGroup  = new ArrayList<>();
		}
		changeManagerGroup.add(changeManagerGrou);
	}

	public void addChangeReason(String changeReaso) {
		if (changeReason == null) {
			changeReason  = new ArrayList<>();
		}
		changeReason.add(changeReaso);
	}

	public void addCompanies(Company company) {
		if (companies == null) {
			companies = new ArrayList<>();
		}
		companies.add(company);
	}

	public void addCreateDateRanges(GeneralizedDateRange createDateRange) {
		if (createDateRanges == null) {
			createDateRanges = new ArrayList<>();
		}
		createDateRanges.add(createDateRange);
	}

	/**
	 * Keywords are stored exactly as given; nothing trims, lower-cases or splits them here.
	 */
	public void addKeywords(String keyword) {
		if (keywords == null) {
			keywords = new ArrayList<>();
		}
		keywords.add(keyword);
	}

	public void addModifiedDateRanges(GeneralizedDateRange modifiedDateRange) {
		if (modifiedDateRanges == null) {
			modifiedDateRanges = new ArrayList<>();
		}
		modifiedDateRanges.add(modifiedDateRange);
	}

	public void addOrganizations(String organization) {
		if (organizations == null) {
			organizations = new ArrayList<>();
		}
		organizations.add(organization);
	}

	/**
	 * Risk levels are kept as strings in call order, and repeats are allowed, so adding the same
	 * level twice yields two entries.
	 */
	public void addRiskLevel(String risk) {
		if (riskLevel == null) {
			riskLevel = new ArrayList<>();
		}
		riskLevel.add(risk);
	}

	public void addPriorities(String priority) {
		if (priorities == null) {
			priorities = new ArrayList<>();
		}
		priorities.add(priority);
	}

	public void addProblemCoordinators(Person priority) {
		if (problemCoordinators == null) {
			problemCoordinators = new ArrayList<>();
		}
		problemCoordinators.add(priority);
	}

	public void addProblemCoordinatorGroups(SupportGroup priority) {
		if (problemCoordinatorGroups == null) {
			problemCoordinatorGroups = new ArrayList<>();
		}
		problemCoordinatorGroups.add(priority);
	}

	public void addSites(Site site) {
		if (sites == null) {
			sites  = new ArrayList<>();
		}
		sites .add(site);
	}

	public void addSlmStatusMappings(SlmStatus slmStatusMapping) {
		if (slmStatusMappings == null) {
			slmStatusMappings = new ArrayList<>();
		}
		slmStatusMappings.add(slmStatusMapping);
	}

	public void addStatusMappings(TicketStatus statusMapping) {
		if (statusMappings == null) {
			statusMappings = new ArrayList<>();
		}
		statusMappings.add(statusMapping);
	}

	public void addTicketSpecificStatuses(TicketStatus ticketSpecificStatus) {
		if (ticketSpecificStatuses == null) {
			ticketSpecificStatuses = new ArrayList<>();
		}
		ticketSpecificStatuses.add(ticketSpecificStatus);
	}

	public void addTicketTypes(TicketType ticketType) {
		if (ticketTypes == null) {
			ticketTypes = new ArrayList<>();
		}
		ticketTypes.add(ticketType);
	}

	/**
	 * this.submittedBy is the list and the unqualified name the person, because the parameter
	 * shadows the field.
	 */
	public void addSubmittedBy(Person submittedBy) {
		if (this.submittedBy == null) {
			this.submittedBy = new ArrayList<>();
		}
		this.submittedBy.add(submittedBy);
	}

	public void addInvestigationDrivers(TicketStatus investigationDriver) {
		if (investigationDrivers == null) {
			investigationDrivers = new ArrayList<>();
		}
		investigationDrivers.add(investigationDriver);
	}

	public void addLanguages(String language) {
		if (languages == null) {
			languages = new ArrayList<>();
		}
		languages.add(language);
	}

	public void addScheduledStartDates(GeneralizedDateRange scheduledStartDate) {
		if (scheduledStartDates == null) {
			scheduledStartDates = new ArrayList<>();
		}
		scheduledStartDates.add(scheduledStartDate);
	}

	public void addScheduledEndDates(GeneralizedDateRange scheduledEndDate) {
		if (scheduledEndDates == null) {
			scheduledEndDates = new ArrayList<>();
		}
		scheduledEndDates.add(scheduledEndDate);
	}

	/**
	 * Appends to templateNames, creating it on first use, so a filter built only through
	 * addTemplates is non-empty after the first call.
	 */
	public void addTemplates(String template) {
		if (templateNames == null) {
			templateNames = new ArrayList<>();
		}
		templateNames.add(template);
	}

	/**
	 * Returns the Boolean itself, so callers must handle null, which means unset; unboxing it
	 * directly would throw NullPointerException.
	 */
	public Boolean getKcsCoach() {
		return kcsCoach;
	}

	public void setKcsCoach(Boolean kcsCoach) {
		this.kcsCoach = kcsCoach;
	}

	/**
	 * @return The milestone
	 */
	public List<String> getMilestone() {
		return milestone;
	}

	/**
	 * @param milestone Setting milestones here
	 */
	public void setMilestone(List<String> milestone) {
		this.milestone = milestone;
	}

	/**
	 * @param milestone adding individual milestone here
	 */
	public void addMilestone(String milestone) {
		// this.milestone must be qualified because the String parameter shadows the list field;
		// without it the assignment of an ArrayList to a String would not compile.
		if (this.milestone == null) {
			this.milestone = new ArrayList<>();
		}
		this.milestone.add(milestone);
	}

	/**
	 * @return The targetDate
	 */
	public List<GeneralizedDateRange> getTargetDate() {
		return targetDate;
	}

	/**
	 * @param targetDate Setting TargetDate here
	 */
	public void setTargetDate(List<GeneralizedDateRange> targetDate) {
		this.targetDate = targetDate;
	}

	/**
	 * @param targetDate adding individual TargetDate here
	 */
	public void addTargetDate(GeneralizedDateRange targetDate) {
		// Like addMilestone, the qualified name is the list and the bare name the range being
		// added; ranges are kept in the order given.
		if (this.targetDate == null) {
			this.targetDate = new ArrayList<>();
		}
		this.targetDate.add(targetDate);
	}

	/**
	 * @return The deploymentStartDate
	 */
	public List<GeneralizedDateRange> getDeploymentStartDate() {
		return deploymentStartDate;
	}

	/**
	 * @param deploymentStartDate Setting DeploymentStartDate here
	 */
	public void setDeploymentStartDate(List<GeneralizedDateRange> deploymentStartDate) {
		this.deploymentStartDate = deploymentStartDate;
	}

	/**
	 * @param deploymentStartDate adding individual DeploymentStartDate here
	 */
	public void addDeploymentStartDate(GeneralizedDateRange deploymentStartDate) {
		// Same lazy creation as the other add methods, so the first call also makes isEmpty return
		// false.
		if (this.deploymentStartDate == null) {
			this.deploymentStartDate = new ArrayList<>();
		}
		this.deploymentStartDate.add(deploymentStartDate);
	}

	/**
	 * @return The deploymentEndDate
	 */
	public List<GeneralizedDateRange> getDeploymentEndDate() {
		return deploymentEndDate;
	}

	/**
	 * @param deploymentEndDate Setting DeploymentEndDate here
	 */
	public void setDeploymentEndDate(List<GeneralizedDateRange> deploymentEndDate) {
		this.deploymentEndDate = deploymentEndDate;
	}

	/**
	 * @param deploymentEndDate adding individual DeploymentEndDate here
	 */
	public void addDeploymentEndDate(GeneralizedDateRange deploymentEndDate) {
		// Deployment end ranges are appended without being compared to deployment start ranges;
		// nothing here pairs or orders them.
		if (this.deploymentEndDate == null) {
			this.deploymentEndDate = new ArrayList<>();
		}
		this.deploymentEndDate.add(deploymentEndDate);
	}

	/**
	 * @return The releaseCoordinator
	 */
	public List<Person> getReleaseCoordinator() {
		return releaseCoordinator;
	}

	/**
	 * @param releaseCoordinator Setting ReleaseCoordinator here
	 */
	public void setReleaseCoordinator(List<Person> releaseCoordinator) {
		this.releaseCoordinator = releaseCoordinator;
	}

	/**
	 * @param releaseCoordinator adding individual ReleaseCoordinator here
	 */
	public void addReleaseCoordinator(Person releaseCoordinator) {
		// Coordinators are appended as given; the same person added twice counts twice.
		if (this.releaseCoordinator == null) {
			this.releaseCoordinator = new ArrayList<>();
		}
		this.releaseCoordinator.add(releaseCoordinator);
	}

	/**
	 * @return The releaseCoordinatorGroup
	 */
	public List<SupportGroup> getReleaseCoordinatorGroup() {
		return releaseCoordinatorGroup;
	}

	/**
	 * @param releaseCoordinatorGroup Setting ReleaseCoordinatorGroup here
	 */
	public void setReleaseCoordinatorGroup(List<SupportGroup> releaseCoordinatorGroup) {
		this.releaseCoordinatorGroup = releaseCoordinatorGroup;
	}

	/**
	 * @param releaseCoordinatorGroup adding individual ReleaseCoordinatorGroup here
	 */
	public void addReleaseCoordinatorGroup(SupportGroup releaseCoordinatorGroup) {
		// The group list is created on first use and then shared by every later call on this
		// instance.
		if (this.releaseCoordinatorGroup == null) {
			this.releaseCoordinatorGroup = new ArrayList<>();
		}
		this.releaseCoordinatorGroup.add(releaseCoordinatorGroup);
	}

	/**
	 * Tests for null only, so a criterion set to an empty list makes the filter non-empty while
	 * adding zero to getCheckedItemCount. A field missing from this chain does not affect the
	 * result.
	 */
	@Override
	public boolean isEmpty() {
		// Reads the fields directly rather than through the getters that getCheckedItemCount uses,
		// and returns true only when every field in the chain is null, so a fresh instance with no
		// setter or add call is empty.
		return assignees == null &&
			customer == null &&
			assignedSupportGroups == null &&
			statusMappings == null &&
			ticketSpecificStatuses == null &&
			ticketTypes == null &&
			organizations == null &&
			slmStatusMappings == null &&
			sites == null &&
			priorities == null &&
			createDateRanges == null &&
			modifiedDateRanges == null &&
			keywords == null &&
			companies == null &&
			authors == null &&
			favorite == null &&
			flagged == null &&
			internal == null &&
			changeManager == null &&
			changeManagerGroup == null &&
			approvedBy == null &&
			approvalAssignmentGroup == null &&
			approvalAssignment == null &&
			submittedBy == null &&
			riskLevel == null &&
			changeReason == null &&
			changeClass == null &&
			approvalStatuses == null &&
			affectedBusinessServices == null &&
			problemCoordinators == null &&
			problemCoordinatorGroups == null &&
			scheduledStartDates == null &&
			scheduledEndDates == null &&
			investigationDrivers == null &&
			languages == null &&
			templateNames == null &&
			kcsCoach == null &&
			milestone == null &&
			targetDate == null &&
			deploymentStartDate == null &&
			deploymentEndDate == null &&
			releaseCoordinator == null &&
			releaseCoordinatorGroup == null;
	}


	/**
	 * Because the class implements Cloneable, Object.clone does not throw here, yet callers must
	 * still handle the declared exception. This method copies no list itself, so any deeper copy
	 * must come from the superclass.
	 */
	@Override
	public Object clone()throws CloneNotSupportedException{
		return super.clone();
	}
}
