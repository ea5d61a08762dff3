/*
 * Builds and keeps in sync the set of ticket filter blocks for a console screen and the
 * MTCFilterModel they edit. Each block is created by FilterFactory with an observer that copies
 * the block's selection into mModel and then calls notifyChanged, while setModel runs the other
 * way and pushes a stored model back into every block. The constructor fills three per-ticket-type
 * tables (block ids, statuses, priorities) before it builds the blocks that need the user's
 * support groups, and only then registers the blocks through initBlocks. When blocks are read
 * through getFilterBlocks or getFilterBlockById, the block list and the status and priority
 * choices are trimmed to the ticket types selected in the model, or to every type the user can
 * reach when none is selected.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.ApprovalStatus;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.SlmStatus;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import app.filter.options.FilterFactory;
import app.filter.FilterManager;
import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;
import app.text.UiHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MasterConsoleConfiguration extends FilterManager<ChoiceBlock<?>> {

    /**
     * Joins ticket type names in getTicketForStatus; the last copy is cut off again, so the joined
     * text never ends with it.
     */
    public static final String SEPERATOR = " , ";
    /**
     * Shared state for every observer below. The lambdas read this field when they run, not when
     * they are built, so after setModel swaps the model they write into the new one.
     */
    public MTCFilterModel mModel = new MTCFilterModel();

    /**
     * Same pattern as every block field: the observer stores the list it receives unchanged in the
     * matching model field, then notifyChanged tells the manager's listeners that the filter
     * moved.
     */
    public MultiChoiceBlock<Person> mAssignee = FilterFactory.assigneeFilter().registerObserver(persons -> {
        mModel.setAssignees(persons);
        notifyChanged();
    });

    public MultiChoiceBlock<Person> mProblemCoordinator = FilterFactory.problemCoordinatorFilter().registerObserver(persons -> {
        mModel.setProblemCoordinators(persons);
        notifyChanged();
    });

    public MultiChoiceBlock<AssetItemObject> mAffectedService = FilterFactory.affectedServiceFilter().registerObserver(assetItemObjects -> {
        mModel.setAffectedBusinessServices(assetItemObjects);
        notifyChanged();
    });

    public MultiChoiceBlock<Person> mApprovedBy = FilterFactory.approvedByFilter().registerObserver(persons -> {
        mModel.setApprovedBy(persons);
        notifyChanged();
    });

    public MultiChoiceBlock<Person> mSubmittedBy = FilterFactory.submittedByFilter().registerObserver(persons -> {
        mModel.setSubmittedBy(persons);
        notifyChanged();
    });

    /**
     * Writes into the same two model fields as mStatusBlock and clears both first, so whichever of
     * the two blocks fired last decides the stored statuses. Unlike mStatusBlock, every selected
     * status goes into the status mappings, none into the ticket-specific list.
     */
    public MultiChoiceBlock<TicketStatus> mKnowledgeStatusBlock = FilterFactory.knowledgeArticleStatuses().registerObserver(ticketStatuses -> {
        mModel.setTicketSpecificStatuses(null);
        mModel.setStatusMappings(null);
        if (ticketStatuses != null) {
            for (TicketStatus element : ticketStatuses) {
                // The list is created lazily, so an empty or null selection leaves the field null
                // rather than an empty list.
                if (mModel.getStatusMappings() == null) {
                    mModel.setStatusMappings(new ArrayList<>());
                }
                mModel.getStatusMappings().add(element);
            }
        }
        notifyChanged();
    });

    public MultiChoiceBlock<Person> mChangeManager = FilterFactory.changeManagerFilter().registerObserver(persons -> {
        mModel.setChangeManager(persons);
        notifyChanged();
    });

    public MultiChoiceBlock<GeneralizedDateRange> mScheduledStartDateMultiChoiceBlock = FilterFactory.scheduledStartDateFilter().registerObserver(generalizedDateRanges -> {
        mModel.setScheduledStartDates(generalizedDateRanges);
        notifyChanged();
    });

    public MultiChoiceBlock<GeneralizedDateRange> mScheduledEndDateMultiChoiceBlock = FilterFactory.scheduledEndDateFilter().registerObserver(generalizedDateRanges -> {
        mModel.setScheduledEndDates(generalizedDateRanges);
        notifyChanged();
    });

    public MultiChoiceBlock<GeneralizedDateRange> mCreateDateMultiChoiceBlock = FilterFactory.createdDateRecentRanges().registerObserver(dateRanges -> {
        mModel.setCreateDateRanges(dateRanges);
        notifyChanged();
    });

    public MultiChoiceBlock<GeneralizedDateRange> lastModified = FilterFactory.recentLastModifiedRanges().registerObserver(dateRanges -> {
        mModel.setModifiedDateRanges(dateRanges);
        notifyChanged();
    });

    public MultiChoiceBlock<String> mRiskLevel = FilterFactory.riskLevelFilter().registerObserver(riskLevels -> {
        mModel.setRiskLevel(riskLevels);
        notifyChanged();
    });

    public MultiChoiceBlock<String> mChangeClass = FilterFactory.changeTimingFilter().registerObserver((strings) -> {
        mModel.setChangeClass(strings);
        notifyChanged();
    });

    public MultiChoiceBlock<String> mChangeReason = FilterFactory.changeReasonFilter().registerObserver((strings) -> {
        mModel.setChangeReason(strings);
        notifyChanged();
    });

    public MultiChoiceBlock<String> keyWords = FilterFactory.keyWordsFilter().registerObserver((strings) -> {
        mModel.setKeywords(strings);
        notifyChanged();
    });

    public MultiChoiceBlock<ApprovalStatus> mApprovalStatusMultiChoiceBlock = FilterFactory.inApprovalFilter().registerObserver(approvalStatuses -> {
        mModel.setApprovalStatuses(approvalStatuses);
        notifyChanged();
    });

    /**
     * Both fields are reset to null first so unchecked values disappear. The selection is then
     * split: ALL_OPEN and ALL_CLOSE go to the status mappings, any other status to the
     * ticket-specific list. Example: selecting ALL_OPEN plus one specific status gives mappings
     * [ALL_OPEN] and specific [that status]; selecting nothing leaves both null.
     */
    public MultiChoiceBlock<TicketStatus> mStatusBlock = FilterFactory.ticketStatusFilter().registerObserver(ticketStatuses -> {
        mModel.setTicketSpecificStatuses(null);
        mModel.setStatusMappings(null);
        if (ticketStatuses != null) {
            for (TicketStatus element : ticketStatuses) {
                if (element.equals(TicketStatus.ALL_CLOSE) || element.equals(TicketStatus.ALL_OPEN)) {
                    if (mModel.getStatusMappings() == null) {
                        mModel.setStatusMappings(new ArrayList<>());
                    }
                    mModel.getStatusMappings().add(element);
                } else {
                    if (mModel.getTicketSpecificStatuses() == null) {
                        mModel.setTicketSpecificStatuses(new ArrayList<>());
                    }
                    mModel.getTicketSpecificStatuses().add(element);
                }
            }
        }

        notifyChanged();
    });

    public MultiChoiceBlock<TicketStatus> mInvestigationDriversBlock = FilterFactory.investigationDriverStatuses().registerObserver(ticketStatuses -> {
        mModel.setInvestigationDrivers(ticketStatuses);
        notifyChanged();
    });

    public MultiChoiceBlock<Person> mAuthor = FilterFactory.authorFilterWithUnassigned().registerObserver(persons -> {
        mModel.setAuthors(persons);
        notifyChanged();
    });

    public MultiChoiceBlock<String> mMilestones = FilterFactory.milestoneFilter().registerObserver(milestones -> {
        mModel.setMilestone(milestones);
        notifyChanged();
    });

    public MultiChoiceBlock<GeneralizedDateRange> mTargetDate = FilterFactory.targetDateFilter().registerObserver(dateRanges -> {
        mModel.setTargetDate(dateRanges);
        notifyChanged();
    });

    public MultiChoiceBlock<GeneralizedDateRange> mDeploymentStartDate = FilterFactory.deploymentStartDateFilter().registerObserver(dateRanges -> {
        mModel.setDeploymentStartDate(dateRanges);
        notifyChanged();
    });

    public MultiChoiceBlock<GeneralizedDateRange> mDeploymentEndDate = FilterFactory.deploymentEndDateFilter().registerObserver(dateRanges -> {
        mModel.setDeploymentEndDate(dateRanges);
        notifyChanged();
    });

    public MultiChoiceBlock<Person> mReleaseCoordinator = FilterFactory.releaseCoordinatorFilter().registerObserver(persons -> {
        mModel.setReleaseCoordinator(persons);
        notifyChanged();
    });

    /**
     * Ticket type to the ids of the blocks that apply to it; filled by initTypeRelated and read by
     * isContainTypeRelated.
     */
    public HashMap<TicketType, List<String>> mTypeRelatedFilters = new HashMap<>();
    /**
     * Ticket type to its status metadata; isContainStatusRelated matches status criteria against
     * these names.
     */
    public HashMap<TicketType, List<TicketMetadataItem>> mStatusRelatedFilters = new HashMap<>();
    /**
     * Ticket type to its priority metadata; preparePriorityRelatedCriterion merges these into the
     * priority block.
     */
    public HashMap<TicketType, List<TicketMetadataItem>> mPriorityRelatedFilters = new HashMap<>();
    /**
     * Starts from the feature flag alone; initBlocks later narrows it by access rights, and
     * setModel reads the narrowed value.
     */
    public boolean isSlmEnabled = MyITSMApplication.instance.hasFeature(Feature.SLM);

    /**
     * The ticket-type block is always ordered before any other block. Every other
     * pair is ordered by title.
     */
    public Comparator<ChoiceBlock<?>> mFilterBlockComparator = (o1, o2) -> {
        // The localized title is looked up on each comparison, so the ticket type block is
        // recognised by its title, not by identity or id.
        String ticketTypeTitle = MyITSMApplication.instance.getString(R.string.ticket_type);
        if (o1.getTitle().equals(ticketTypeTitle)) {
            return o2.getTitle().equals(ticketTypeTitle) ? 0 : -1;
        }
        if (o2.getTitle().equals(ticketTypeTitle)) {
            return 1;
        }
        // Plain String order, so it is case-sensitive: capitalised titles sort before lowercase
        // ones.
        return o1.getTitle().compareTo(o2.getTitle());
    };
    /**
     * Trims first, then sorts in place. With no ticket types selected the trim returns the same
     * list it was given, so the caller's list is reordered.
     */
    private List<ChoiceBlock<?>> prepareFilterBlocks(List<ChoiceBlock<?>> list) {
        list = prepareTypeRelatedBlocks(list);
        Collections.sort(list, mFilterBlockComparator);
        return list;
    }

    /**
     * Uses the selected ticket types, or every reachable type when none are selected. Only when
     * two labels are equal are both rewritten through R.string.status_colon_ticket to add the
     * types that own each status. The rewrite stays on the criterion objects, so later comparisons
     * and the UI see the longer label.
     */
    public Comparator<ChoiceBlock<?>.Criterion> mFilterCriterionComparator = (firstCriterion, secondCriterion) -> {
        List<TicketType> filterTicketType;
        if (mModel.getTicketTypes() != null && !mModel.getTicketTypes().isEmpty()) {
            filterTicketType = mModel.getTicketTypes();
        } else {
            filterTicketType = getAllTicketTypes();
        }

        if (firstCriterion.label.equals(secondCriterion.label)){
            firstCriterion.label = MyITSMApplication.instance.getResources().getString(R.string.status_colon_ticket, firstCriterion.label,getTicketForStatus(filterTicketType, firstCriterion));
            secondCriterion.label = MyITSMApplication.instance.getResources().getString(R.string.status_colon_ticket, secondCriterion.label,getTicketForStatus(filterTicketType, secondCriterion));
        }
        return firstCriterion.label.compareTo(secondCriterion.label);
    };

    /**
     * Runs the same status and priority trimming as getFilterBlockById and returns the given block
     * untouched.
     */
    private ChoiceBlock<?> prepareFilterCriterions(final ChoiceBlock<?> block) {
        prepareStatusRelatedCriterion();

        preparePriorityRelatedCriterion();

        return block;
    }

    /**
     * Rebuilds the priority choices as the union of the priorities of the selected ticket types,
     * following type order then metadata order. With no type selected it returns at once and
     * leaves the current choices as they are.
     */
    private void preparePriorityRelatedCriterion() {
        if (mModel.getTicketTypes() == null) {
            return;
        }

        // Scratch container only; it is never registered. Its id matches the priority id used in
        // the per-type id lists.
        MultiChoiceBlock<String> trimBlock = new MultiChoiceBlock<String>(R.string.ticket_label_priority, false) {
            @Override
            public String getId() {
                return "priorityFactory";
            }
        };
        for (TicketType ticket : mModel.getTicketTypes()) {
            for (TicketMetadataItem priority : mPriorityRelatedFilters.get(ticket)) {
                boolean isAdd = false;
                // Skips a priority already collected from an earlier type, so types that share a
                // priority name give one choice.
                for (ChoiceBlock<String>.Criterion addedPriority : trimBlock.getDefaults()) {
                    if (addedPriority.rawValue.equals(priority.getName())) {
                        isAdd = true;
                        break;
                    }
                }
                if (isAdd) {
                    continue;
                }
                // Reuses the existing criterion object when the raw value matches, so its checked
                // state carries over into the rebuilt list.
                for (ChoiceBlock<String>.Criterion existedPriority : mPriorityMultiChoiceBlock.getDefaults()) {
                    if (!existedPriority.rawValue.equals(priority.getName())) {
                        continue;
                    }
                    isAdd = true;
                    trimBlock.addDefault(existedPriority);
                    break;
                }
                // Not present before: a new criterion is made from the metadata name as raw value
                // and its label as display text.
                if (!isAdd) {
                    trimBlock.addDefault(priority.getName(), priority.getLabel());
                }
            }
        }

        mPriorityMultiChoiceBlock.clearDefaults();
        for (ChoiceBlock<String>.Criterion criterion : trimBlock.getDefaults()) {
            mPriorityMultiChoiceBlock.addDefault(criterion);
        }

        // The final order is by label ignoring case, whatever order the types were walked in.
        Collections.sort(mPriorityMultiChoiceBlock.getDefaults(), (o1, o2) -> o1.label.compareToIgnoreCase(o2.label));
    }

    /**
     * With no ticket types in the model, trimming falls back to every reachable type through
     * sortStatusForAllTicket.
     */
    private void prepareStatusRelatedCriterion() {
        if (mModel.getTicketTypes() == null) {
            sortStatusForAllTicket();
            return;
        }

        List<ChoiceBlock<TicketStatus>.Criterion> trimList = new ArrayList<>();
        for (TicketType ticket : mModel.getTicketTypes()) {
            for (ChoiceBlock<TicketStatus>.Criterion status : mStatusBlock.getDefaults()) {
                // A status is kept if any selected type owns it; the contains check stops a status
                // shared by two types from being added twice.
                if (isContainStatusRelated(ticket, status.rawValue) && !trimList.contains(status)) {
                    trimList.add(status);
                }
            }
        }
        Collections.sort(trimList, mFilterCriterionComparator);
        mStatusBlock.setDefaults(trimList);
    }

    /**
     * Keeps the first block and then every block whose id belongs to at least one selected type.
     * The first entry is assumed to be the ticket type block, which initBlocks adds first and the
     * comparator sorts first. A non-null but empty type selection leaves only that first block,
     * and an empty input list fails at get(0).
     */
    private List<ChoiceBlock<?>> prepareTypeRelatedBlocks(List<ChoiceBlock<?>> list) {
        if (mModel.getTicketTypes() == null) {
            return list;
        }

        List<ChoiceBlock<?>> trimList = new ArrayList<>();
        trimList.add(list.get(0));

        for (TicketType ticket : mModel.getTicketTypes()) {
            for (ChoiceBlock<?> block : list) {
                // isContainTypeRelated also demands status and priority metadata for the type, so
                // a type without metadata contributes no blocks.
                if (isContainTypeRelated(ticket, block.getId()) && !trimList.contains(block)) {
                    trimList.add(block);
                }
            }
        }

        return trimList;
    }

    /**
     * Block ids that apply to work orders. Each id must equal a block's getId(); an id left out
     * here hides that block whenever only this type is selected.
     */
    public static ArrayList<String> workOrderRelatedFilter() {
        ArrayList<String> workOrderFilterList = new ArrayList<>();
        workOrderFilterList.add("assignedGroup");
        workOrderFilterList.add("companiesFactoryList");
        workOrderFilterList.add("organizationFactory");
        workOrderFilterList.add("siteFactory");
        workOrderFilterList.add("assignee");
        UiHelpers.addFourItems(workOrderFilterList, "submittedBy", "createdDateKnowledgeWithCheckBoxFactory",
                "lastModifiedWithCheckBoxFactory", "scheduledStartDate");
        UiHelpers.addFourItems(workOrderFilterList, "scheduledEndDate", "keyWordsFactory", "priorityFactory",
                "slmStatusFactory");
        UiHelpers.addFourItems(workOrderFilterList, "statusFactory", "affectedservice", "tobeapprovedby",
                "approvedBy");
        workOrderFilterList.add("investigationDriver");
        return workOrderFilterList;
    }

    /**
     * Block ids for change tickets, including the change-only ids such as risk level, change class
     * and change reason.
     */
    public static ArrayList<String> changeRelatedFilter() {
        ArrayList<String> changeFilterList = new ArrayList<>();
        changeFilterList.add("assignedGroup");
        changeFilterList.add("approvalAssignmentGroup");
        changeFilterList.add("companiesFactoryList");
        changeFilterList.add("changeManagerGroup");
        changeFilterList.add("organizationFactory");
        UiHelpers.addFourItems(changeFilterList, "siteFactory", "assignee", "approvedBy", "submittedBy");
        UiHelpers.addFourItems(changeFilterList, "changeManager", "scheduledStartDate", "scheduledEndDate",
                "createdDateKnowledgeWithCheckBoxFactory");
        UiHelpers.addFourItems(changeFilterList, "lastModifiedWithCheckBoxFactory", "riskLevel", "classChange",
                "changeReason");
        UiHelpers.addFourItems(changeFilterList, "keyWordsFactory", "priorityFactory", "slmStatusFactory",
                "approvalStatusMasterFactory");
        UiHelpers.addFourItems(changeFilterList, "statusFactory", "affectedservice", "tobeapprovedby",
                "approvedBy");
        changeFilterList.add("investigationDriver");
        return changeFilterList;
    }

    /**
     * Block ids for incidents; initTypeRelated reuses this list for service requests too.
     */
    public static ArrayList<String> incidentRelatedFilter() {
        ArrayList<String> incidentFilterList = new ArrayList<>();
        incidentFilterList.add("assignedGroup");
        incidentFilterList.add("companiesFactoryList");
        incidentFilterList.add("organizationFactory");
        incidentFilterList.add("siteFactory");
        incidentFilterList.add("assignee");
        UiHelpers.addFourItems(incidentFilterList, "submittedBy", "createdDateKnowledgeWithCheckBoxFactory",
                "lastModifiedWithCheckBoxFactory", "keyWordsFactory");
        UiHelpers.addFourItems(incidentFilterList, "priorityFactory", "slmStatusFactory", "statusFactory",
                "affectedservice");
        incidentFilterList.add("tobeapprovedby");
        incidentFilterList.add("approvedBy");
        incidentFilterList.add("investigationDriver");
        return incidentFilterList;
    }

    /**
     * Block ids for tasks.
     */
    public static ArrayList<String> taskRelatedFilter() {
        ArrayList<String> taskFilterList = new ArrayList<>();
        taskFilterList.add("assignedGroup");
        taskFilterList.add("assignee");
        taskFilterList.add("companiesFactoryList");
        taskFilterList.add("createdDateKnowledgeWithCheckBoxFactory");
        taskFilterList.add("keyWordsFactory");
        UiHelpers.addFourItems(taskFilterList, "lastModifiedWithCheckBoxFactory", "organizationFactory",
                "priorityFactory", "scheduledStartDate");
        UiHelpers.addFourItems(taskFilterList, "scheduledEndDate", "siteFactory", "slmStatusFactory",
                "statusFactory");
        UiHelpers.addFourItems(taskFilterList, "submittedBy", "tobeapprovedby", "approvedBy",
                "investigationDriver");
        return taskFilterList;
    }

    /**
     * Block ids shared by problems and known errors, including the problem coordinator and product
     * category ids.
     */
    public static ArrayList<String> PBIandPKERelatedFilters() {
        ArrayList<String> pbiFilterList = new ArrayList<>();
        pbiFilterList.add("assignedGroup");
        pbiFilterList.add("assignee");
        pbiFilterList.add("companiesFactoryList");
        pbiFilterList.add("submittedBy");
        pbiFilterList.add("productCategory");
        UiHelpers.addFourItems(pbiFilterList, "lastModifiedWithCheckBoxFactory", "siteFactory", "priorityFactory",
                "slmStatusFactory");
        UiHelpers.addFourItems(pbiFilterList, "statusFactory", "organizationFactory", "problemCoordinator",
                "problemCoordinatorGroup");
        UiHelpers.addFourItems(pbiFilterList, "scheduledStartDate", "scheduledEndDate", "tobeapprovedby",
                "approvedBy");
        pbiFilterList.add("createdDateKnowledgeWithCheckBoxFactory");
        pbiFilterList.add("investigationDriver");
        pbiFilterList.add("keyWordsFactory");
        return pbiFilterList;
    }

    /**
     * Block ids for releases, including milestone, target date, deployment dates and release
     * coordinator ids.
     */
    public static ArrayList<String> releaseRelatedFilter() {
        ArrayList<String> releaseFilterList = new ArrayList<>();
        releaseFilterList.add("affectedservice");
        releaseFilterList.add("approvalAssignment");
        releaseFilterList.add("approvalAssignmentGroup");
        releaseFilterList.add("assignedGroup");
        releaseFilterList.add("assignee");
        UiHelpers.addFourItems(releaseFilterList, "createdDateKnowledgeWithCheckBoxFactory", "milestone", "impact",
                "targetDate");
        UiHelpers.addFourItems(releaseFilterList, "keyWordsFactory", "lastModifiedWithCheckBoxFactory",
                "priorityFactory", "riskLevel");
        UiHelpers.addFourItems(releaseFilterList, "scheduledStartDate", "scheduledEndDate", "statusFactory",
                "deploymentStartDate");
        UiHelpers.addFourItems(releaseFilterList, "deploymentEndDate", "releaseCoordinator",
                "releaseCoordinatorGroup", "companiesFactoryList");
        releaseFilterList.add("siteFactory");
        releaseFilterList.add("submittedBy");
        return releaseFilterList;
    }

    /**
     * These blocks are built in the constructor, not as field initializers, because they need the
     * user's support groups, organization or site.
     */
    public MultiChoiceBlock<Company> companiesFilterBlock;
    public MultiChoiceBlock<SupportGroup> mSupportGroupMultiChoiceBlock;
    public MultiChoiceBlock<SupportGroup> mProblemCoordibatorGroup;
    public MultiChoiceBlock<Object> mToByApprovedBy;
    public MultiChoiceBlock<SupportGroup> mChangeManagerSupportGroupMultiChoiceBlock;
    public MultiChoiceBlock<Foundation> organization;
    public Person supportGroupsItems;
    public MultiChoiceBlock<Site> siteMultiChoiceBlock;
    public MultiChoiceBlock<String> mPriorityMultiChoiceBlock = FilterFactory.priorityFilter().registerObserver(priorities -> {
        mModel.setPriorities(priorities);
        notifyChanged();
    });
    public MultiChoiceBlock<SlmStatus> mSlmStatusMultiChoiceBlock = FilterFactory.slaStatusFilter().registerObserver(slmStatuses -> {
        mModel.setSlmStatusMappings(slmStatuses);
        notifyChanged();
    });
    public MultiChoiceBlock<TicketType> mTicketTypeBlock = FilterFactory.ticketTypeFilter().registerObserver(ticketTypes -> {
        mModel.setTicketTypes(ticketTypes);
        notifyChanged();
    });
    /**
     * Final, so it must be assigned once in every constructor before initBlocks registers it.
     */
    public final MultiChoiceBlock<SupportGroup> mReleaseCoordinatorGroup;

    /**
     * Checks the first status choice. Toggling only when it is unchecked makes repeated calls
     * harmless, and the method assumes the block has at least one choice.
     */
    public void addOpenCriteria() {
        if (!mStatusBlock.getDefaultAt(0).checked) {
            mStatusBlock.getDefaultAt(0).toggle();
        }
    }

    /**
     * Same idempotent toggle on the first assignee choice.
     */
    public void addMyAssigneeCriteria() {
        if (!mAssignee.getDefaultAt(0).checked) {
            mAssignee.getDefaultAt(0).toggle();
        }
    }

    /**
     * Same idempotent toggle on the first priority choice.
     */
    public void addCriticalCriteria() {
        if (!mPriorityMultiChoiceBlock.getDefaultAt(0).checked) {
            mPriorityMultiChoiceBlock.getDefaultAt(0).toggle();
        }
    }

    /**
     * Same idempotent toggle on the first created-date range.
     */
    public void addNewCriteria() {
        if (!mCreateDateMultiChoiceBlock.getDefaultAt(0).checked) {
            mCreateDateMultiChoiceBlock.getDefaultAt(0).toggle();
        }
    }

    public void addSupCriteria() {
        // Returns without change when getDefaultAt(0) yields null, so an empty support group list
        // is not touched.
        if (mSupportGroupMultiChoiceBlock.getDefaultAt(0) == null) return;
        if (!mSupportGroupMultiChoiceBlock.getDefaultAt(0).checked) {
            mSupportGroupMultiChoiceBlock.getDefaultAt(0).toggle();
        }
    }

    /**
     * Assignee first, then the open status; each step only checks a choice, never unchecks one.
     */
    public void addDefaultFilters() {
        addMyAssigneeCriteria();
        addOpenCriteria();
    }

    /**
     * The block holds people and groups in one Object list, so both model lists are merged, people
     * first. When both are null it returns early and the block keeps its previous selection.
     */
    public void setToBeApprovedBy() {
        if (mModel.getApprovalAssignment() == null && mModel.getApprovalAssignmentGroup() == null) {
            return;
        }
        ArrayList<Object> filterValues = new ArrayList<Object>();
        if (mModel.getApprovalAssignment() != null) {
            filterValues.addAll(mModel.getApprovalAssignment());
        }
        if (mModel.getApprovalAssignmentGroup() != null) {
            filterValues.addAll(mModel.getApprovalAssignmentGroup());
        }
        mToByApprovedBy.fillWithModelValues(filterValues);
    }

    /**
     * supportGroupsItems must be non-null; its support groups, organization and site seed several
     * blocks. The three tables are filled first, and initBlocks runs last so every block built
     * here exists before it is registered.
     */
    public MasterConsoleConfiguration(Person supportGroupsItems) {
        initTypeRelated();
        initStatusRelated();
        initPriorityRelated();
        this.supportGroupsItems = supportGroupsItems;
        companiesFilterBlock = FilterFactory.companyFilter().registerObserver(companies -> {
            mModel.setCompanies(companies);
            notifyChanged();
        });
        // Turns off duplicates on the company block through the block's own allowDuplication
        // switch.
        companiesFilterBlock.allowDuplication(false);
        mSupportGroupMultiChoiceBlock = FilterFactory.assignedGroupFilter(supportGroupsItems.getSupportGroups()).registerObserver(supportGroups -> {
            mModel.setAssignedSupportGroups(supportGroups);
            notifyChanged();
        });
        mProblemCoordibatorGroup = FilterFactory.problemCoordinatorGroupFilter(supportGroupsItems.getSupportGroups()).registerObserver(supportGroups -> {
            mModel.setProblemCoordinatorGroups(supportGroups);
            notifyChanged();
        });
        // Splits the mixed selection back into two model lists: Person objects become approval
        // assignments and every other element is cast to SupportGroup, so any other type fails
        // with ClassCastException. An empty selection leaves both lists null.
        mToByApprovedBy = FilterFactory.toBeApprovedByFilter(supportGroupsItems.getSupportGroups()).registerObserver(objects -> {
            mModel.setApprovalAssignment(null);
            mModel.setApprovalAssignmentGroup(null);
            if (objects != null) {
                for (Object element : objects) {
                    if (element instanceof Person) {
                        if (mModel.getApprovalAssignment() == null) {
                            mModel.setApprovalAssignment(new ArrayList<>());
                        }
                        mModel.getApprovalAssignment().add((Person) element);
                    } else {
                        if (mModel.getApprovalAssignmentGroup() == null) {
                            mModel.setApprovalAssignmentGroup(new ArrayList<>());
                        }
                        mModel.getApprovalAssignmentGroup().add((SupportGroup) element);
                    }
                }
            }

            notifyChanged();
        });
        mChangeManagerSupportGroupMultiChoiceBlock = FilterFactory.changeManagerGroupFilter(supportGroupsItems.getSupportGroups()).registerObserver(supportGroups -> {
            mModel.setChangeManagerGroup(supportGroups);
            notifyChanged();
        });

        // The block works on Foundation objects but the model stores only their names, so the
        // selection is turned into a name list; an empty or null selection stores null. setModel
        // rebuilds Foundation objects from the names.
        organization = FilterFactory.organizationFilter(new Foundation(supportGroupsItems.getOrganization())).registerObserver(organizations -> {
            if (organizations != null && !organizations.isEmpty()) {
                ArrayList<String> result = new ArrayList<String>(organizations.size());
                for (int i=0;i<organizations.size();i++) {
                    result.add(organizations.get(i).getName());
                }
                mModel.setOrganizations(result);
            } else
            mModel.setOrganizations(null);
            notifyChanged();
        });
        siteMultiChoiceBlock = FilterFactory.siteFilter(supportGroupsItems.getSite()).registerObserver(sites -> {
            mModel.setSites(sites);
            notifyChanged();
        });
        mReleaseCoordinatorGroup = FilterFactory.releaseCoordinatorGroupFilter(supportGroupsItems.getSupportGroups()).registerObserver(supportGroups -> {
            mModel.setReleaseCoordinatorGroup(supportGroups);
            notifyChanged();
        });

        initBlocks();
    }

    /**
     * Same trimming as prepareStatusRelatedCriterion, but against every reachable ticket type
     * instead of the selected ones.
     */
    private void sortStatusForAllTicket() {
        ArrayList<TicketType> types = getAllTicketTypes();
        List<ChoiceBlock<TicketStatus>.Criterion> trimList = new ArrayList<>();
        for (TicketType ticket : types) {
            for (ChoiceBlock<TicketStatus>.Criterion status : mStatusBlock.getDefaults()) {
                if (isContainStatusRelated(ticket, status.rawValue) && !trimList.contains(status)) {
                    trimList.add(status);
                }
            }
        }
        Collections.sort(trimList, mFilterCriterionComparator);
        mStatusBlock.setDefaults(trimList);
    }

    /**
     * Builds a fresh list on each call from feature flags and access rights. Incident needs normal
     * access; service request and work order need normal access and their feature; change,
     * problem, known error and release need their feature and access, and known error uses problem
     * access; task needs only its feature. The order here is the order of names in
     * getTicketForStatus.
     */
    public ArrayList<TicketType> getAllTicketTypes() {
        ArrayList<TicketType> types = new ArrayList<>();
        // check if list is already initialized
        if (types.size() == 0) {
            types = new ArrayList<>();
            if (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS)) {
                types.add(TicketType.INCIDENT);
                if (MyITSMApplication.instance.hasFeature(Feature.SERVICE_REQUEST)) {
                    types.add(TicketType.SERVICE_REQUEST);
                }
                if (MyITSMApplication.instance.hasFeature(Feature.WORKORDER)) {
                    types.add(TicketType.WORK_ORDER);
                }
            }
            if (MyITSMApplication.instance.hasFeature(Feature.CHANGE) && (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS))) {
                types.add(TicketType.CHANGE);
            }
            if (MyITSMApplication.instance.hasFeature(Feature.PROBLEM) && (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS))) {
                types.add(TicketType.PROBLEM);
            }
            if (MyITSMApplication.instance.hasFeature(Feature.KNOWN_ERROR) && (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS))) {
                types.add(TicketType.KNOWN_ERROR);
            }
            if (MyITSMApplication.instance.hasFeature(Feature.RELEASE) && (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_RELEASE_ACCESS))) {
                types.add(TicketType.RELEASE);
            }
            if (MyITSMApplication.instance.hasFeature(Feature.TASK)) {
                types.add(TicketType.TASK);
            }
        }
        return types;
    }

    /**
     * Fetches priority metadata for the eight ticket types that the status and id tables also
     * cover.
     */
    private void initPriorityRelated() {
        mPriorityRelatedFilters.put(TicketType.INCIDENT, MetadataRepository.getTicketMetadata(TicketType.INCIDENT).getPriorities());
        mPriorityRelatedFilters.put(TicketType.SERVICE_REQUEST, MetadataRepository.getTicketMetadata(TicketType.SERVICE_REQUEST).getPriorities());
        mPriorityRelatedFilters.put(TicketType.CHANGE, MetadataRepository.getTicketMetadata(TicketType.CHANGE).getPriorities());
        mPriorityRelatedFilters.put(TicketType.WORK_ORDER, MetadataRepository.getTicketMetadata(TicketType.WORK_ORDER).getPriorities());
        mPriorityRelatedFilters.put(TicketType.TASK, MetadataRepository.getTicketMetadata(TicketType.TASK).getPriorities());
        mPriorityRelatedFilters.put(TicketType.PROBLEM, MetadataRepository.getTicketMetadata(TicketType.PROBLEM).getPriorities());
        mPriorityRelatedFilters.put(TicketType.KNOWN_ERROR, MetadataRepository.getTicketMetadata(TicketType.KNOWN_ERROR).getPriorities());
        mPriorityRelatedFilters.put(TicketType.RELEASE, MetadataRepository.getTicketMetadata(TicketType.RELEASE).getPriorities());
    }

    /**
     * Status metadata for the same eight types. isContainStatusRelated looks a type up here
     * without a null check, so it expects one of these types.
     */
    private void initStatusRelated() {
        mStatusRelatedFilters.put(TicketType.INCIDENT, MetadataRepository.getTicketMetadata(TicketType.INCIDENT).getStatuses());
        mStatusRelatedFilters.put(TicketType.SERVICE_REQUEST, MetadataRepository.getTicketMetadata(TicketType.SERVICE_REQUEST).getStatuses());
        mStatusRelatedFilters.put(TicketType.CHANGE, MetadataRepository.getTicketMetadata(TicketType.CHANGE).getStatuses());
        mStatusRelatedFilters.put(TicketType.WORK_ORDER, MetadataRepository.getTicketMetadata(TicketType.WORK_ORDER).getStatuses());
        mStatusRelatedFilters.put(TicketType.TASK, MetadataRepository.getTicketMetadata(TicketType.TASK).getStatuses());
        mStatusRelatedFilters.put(TicketType.PROBLEM, MetadataRepository.getTicketMetadata(TicketType.PROBLEM).getStatuses());
        mStatusRelatedFilters.put(TicketType.KNOWN_ERROR, MetadataRepository.getTicketMetadata(TicketType.KNOWN_ERROR).getStatuses());
        mStatusRelatedFilters.put(TicketType.RELEASE, MetadataRepository.getTicketMetadata(TicketType.RELEASE).getStatuses());
    }

    /**
     * Service requests share the incident id list, and problems and known errors share one list.
     */
    private void initTypeRelated() {
        mTypeRelatedFilters.put(TicketType.INCIDENT, incidentRelatedFilter());
        mTypeRelatedFilters.put(TicketType.SERVICE_REQUEST, incidentRelatedFilter());
        mTypeRelatedFilters.put(TicketType.CHANGE, changeRelatedFilter());
        mTypeRelatedFilters.put(TicketType.WORK_ORDER, workOrderRelatedFilter());
        mTypeRelatedFilters.put(TicketType.TASK, taskRelatedFilter());
        mTypeRelatedFilters.put(TicketType.PROBLEM, PBIandPKERelatedFilters());
        mTypeRelatedFilters.put(TicketType.KNOWN_ERROR, PBIandPKERelatedFilters());
        mTypeRelatedFilters.put(TicketType.RELEASE, releaseRelatedFilter());
    }

    /**
     * The ticket type block is added first, which prepareTypeRelatedBlocks relies on. Change,
     * problem or known error, and release blocks are added only when the feature and matching
     * access are both present; organization and SLM status need normal or change access.
     */
    public void initBlocks() {
        addFilterBlock(mTicketTypeBlock);
        if (MyITSMApplication.instance.hasFeature(Feature.CHANGE) && (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS))) {
            addFilterBlock(mChangeClass);
            addFilterBlock(mChangeManager);
            addFilterBlock(mChangeManagerSupportGroupMultiChoiceBlock);
            addFilterBlock(mRiskLevel);
            addFilterBlock(mChangeReason);
            addFilterBlock(mApprovalStatusMultiChoiceBlock);
            addFilterBlock(mApprovedBy);
            addFilterBlock(mToByApprovedBy);
        }

        if ((MyITSMApplication.instance.hasFeature(Feature.PROBLEM) || MyITSMApplication.instance.hasFeature(Feature.KNOWN_ERROR))
                && (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS))) {
            addFilterBlock(mInvestigationDriversBlock);
            addFilterBlock(mProblemCoordinator);
            addFilterBlock(mProblemCoordibatorGroup);
        }

        if (MyITSMApplication.instance.hasFeature(Feature.RELEASE) && (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_RELEASE_ACCESS))) {
            addFilterBlock(mMilestones);
            addFilterBlock(mTargetDate);
            addFilterBlock(mDeploymentStartDate);
            addFilterBlock(mDeploymentEndDate);
            addFilterBlock(mReleaseCoordinator);
            addFilterBlock(mReleaseCoordinatorGroup);
        }
        addFilterBlock(mSupportGroupMultiChoiceBlock);
        addFilterBlock(mAssignee);

        addFilterBlock(mAffectedService);
        addFilterBlock(mSubmittedBy);
        addFilterBlock(companiesFilterBlock);
        addFilterBlock(mCreateDateMultiChoiceBlock);
        addFilterBlock(lastModified);
        addFilterBlock(keyWords);
        addFilterBlock(mScheduledStartDateMultiChoiceBlock);
        addFilterBlock(mScheduledEndDateMultiChoiceBlock);
        if (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS) ||
                MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS)) {
            addFilterBlock(organization);
        }
        addFilterBlock(mPriorityMultiChoiceBlock);
        addFilterBlock(siteMultiChoiceBlock);
        // Combined with its current value, so a repeat call can only turn the flag off, never back
        // on.
        isSlmEnabled = isSlmEnabled && (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS) || MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS));
        if (isSlmEnabled) {
            addFilterBlock(mSlmStatusMultiChoiceBlock);
        }
        addFilterBlock(mStatusBlock);
    }

    /**
     * Looks the block up, then re-trims the status and priority choices for the current ticket
     * types whatever id was asked for, so both lists are current before a block is shown.
     */
    @Override
    public ChoiceBlock<?> getFilterBlockById(String id) {
        ChoiceBlock<?> block = super.getFilterBlockById(id);
        prepareStatusRelatedCriterion();
        preparePriorityRelatedCriterion();
        return block;
    }

    @Override
    public List<ChoiceBlock<?>> getFilterBlocks() {
        return prepareFilterBlocks(mFilterBlocks);
    }

    @Override
    public void setModel(FilterModel filterModel) {
        // The model is replaced before any block is filled. A model that is not an MTCFilterModel
        // fails this cast.
        mModel = (MTCFilterModel) filterModel;
        MTCFilterModel model = mModel;
        mAssignee.fillWithModelValues(model.getAssignees());
        mProblemCoordinator.fillWithModelValues(model.getProblemCoordinators());

        mApprovedBy.fillWithModelValues(model.getApprovedBy());
        mSubmittedBy.fillWithModelValues(model.getSubmittedBy());
        mChangeManager.fillWithModelValues(model.getChangeManager());
        mChangeManagerSupportGroupMultiChoiceBlock.fillWithModelValues(model.getChangeManagerGroup());
        mSupportGroupMultiChoiceBlock.fillWithModelValues(model.getAssignedSupportGroups());
        mProblemCoordibatorGroup.fillWithModelValues(model.getProblemCoordinatorGroups());
        mCreateDateMultiChoiceBlock.fillWithModelValues(model.getCreateDateRanges());
        lastModified.fillWithModelValues(model.getModifiedDateRanges());
        keyWords.fillWithModelValues(model.getKeywords());
        mChangeClass.fillWithModelValues(model.getChangeClass());

        mScheduledStartDateMultiChoiceBlock.fillWithModelValues(model.getScheduledStartDates());
        mScheduledEndDateMultiChoiceBlock.fillWithModelValues(model.getScheduledEndDates());

        mRiskLevel.fillWithModelValues(model.getRiskLevel());
        mInvestigationDriversBlock.fillWithModelValues(model.getInvestigationDrivers());

        // Rebuilds Foundation objects from the stored organization names; an empty or null list
        // clears the block with null.
        if (model.getOrganizations() != null && !model.getOrganizations().isEmpty()) {
            ArrayList<Foundation> organizations = new ArrayList<Foundation>(model.getOrganizations().size());
            for (int i=0;i<model.getOrganizations().size();i++) {
                organizations.add(new Foundation(model.getOrganizations().get(i)));
            }
            organization.fillWithModelValues(organizations);
        } else
            organization.fillWithModelValues(null);

        mPriorityMultiChoiceBlock.fillWithModelValues(model.getPriorities());
        siteMultiChoiceBlock.fillWithModelValues(model.getSites());
        // The SLM block is filled only when initBlocks kept it enabled.
        if (isSlmEnabled) {
            mSlmStatusMultiChoiceBlock.fillWithModelValues(model.getSlmStatusMappings());
        }
        mApprovalStatusMultiChoiceBlock.fillWithModelValues(model.getApprovalStatuses());
        mAffectedService.fillWithModelValues(model.getAffectedBusinessServices());

        // Statuses, companies and approvers go through helpers because each needs merging, a null
        // check or splitting.
        setStatusesModel();

        setCompaniesModel();
        setToBeApprovedBy();

        mTicketTypeBlock.fillWithModelValues(model.getTicketTypes());
        mChangeReason.fillWithModelValues(model.getChangeReason());

        mMilestones.fillWithModelValues(model.getMilestone());
        mTargetDate.fillWithModelValues(model.getTargetDate());
        mDeploymentEndDate.fillWithModelValues(model.getDeploymentEndDate());
        mDeploymentStartDate.fillWithModelValues(model.getDeploymentStartDate());
        mReleaseCoordinator.fillWithModelValues(model.getReleaseCoordinator());
        mReleaseCoordinatorGroup.fillWithModelValues(model.getReleaseCoordinatorGroup());

    }

    /**
     * Guarded because this block is set in the constructor rather than in a field initializer.
     */
    public void setCompaniesModel() {
        if (companiesFilterBlock != null) {
            MTCFilterModel model = mModel;
            companiesFilterBlock.fillWithModelValues(model.getCompanies());
        }
    }

    /**
     * Shows both kinds of stored status in the one status block. When both are present the block
     * gets the status mappings followed by the ticket-specific statuses; when one is null the
     * other is used alone; when both are null the block is filled with null.
     */
    public void setStatusesModel() {
        MTCFilterModel model = mModel;
        List<TicketStatus> statusMappings = model.getStatusMappings();
        if (model.getTicketSpecificStatuses() != null) {

            if (statusMappings != null) {
                statusMappings.addAll(model.getTicketSpecificStatuses());
                mStatusBlock.fillWithModelValues(statusMappings);
            } else {
                mStatusBlock.fillWithModelValues(model.getTicketSpecificStatuses());
            }
        } else {
            mStatusBlock.fillWithModelValues(statusMappings);
        }
    }

    @Override
    public MTCFilterModel getModel() {
        return mModel;
    }

    /**
     * Lists, in the given order, the types that own the status, joined by SEPERATOR. Example: with
     * types [A, B] that both own it, the loop builds "A , B , " and the trailing separator is cut
     * to give "A , B". A null type list or no match gives an empty string.
     */
    public String getTicketForStatus(List<TicketType> ticketTypes, ChoiceBlock.Criterion status) {
        StringBuffer stringBuffer = new StringBuffer();
        if (ticketTypes == null) {
            return stringBuffer.toString();
        }
        for (int i = 0; i < ticketTypes.size(); i++) {
            if (isContainStatusRelated(ticketTypes.get(i), status.rawValue)) {
                stringBuffer.append(ticketTypes.get(i).getLocalizedName());
                stringBuffer.append(SEPERATOR);
            }
        }

        if (stringBuffer.toString().endsWith(SEPERATOR)) {
            return stringBuffer.substring(0, stringBuffer.length() - SEPERATOR.length());
        } else {
            return stringBuffer.toString();
        }
    }

    /**
     * Matches the status against the type's status names ignoring case. ALL_OPEN and ALL_CLOSE
     * match any type that has at least one status, and a status for which isNotPrintable returns
     * true never matches.
     */
    public boolean isContainStatusRelated(TicketType ticket, String status) {
        if(!TicketHelper.isNotPrintable(status)) {
            for (TicketMetadataItem item : mStatusRelatedFilters.get(ticket)) {
                if (item.getName().equalsIgnoreCase(status) || status.equalsIgnoreCase(TicketStatus.ALL_OPEN.getRaw()) || status.equalsIgnoreCase(TicketStatus.ALL_CLOSE.getRaw())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The two metadata checks short-circuit first, so a type lacking status or priority metadata
     * counts as unrelated to every block id.
     */
    public boolean isContainTypeRelated(TicketType type, String id) {
        return (mStatusRelatedFilters.get(type) != null) && (mPriorityRelatedFilters.get(type) != null) && (mTypeRelatedFilters.get(type).contains(id));
    }
}
