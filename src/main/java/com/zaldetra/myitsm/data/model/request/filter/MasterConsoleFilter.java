/*
 * Holds the ticket filter criteria for a master console and fills them from interactive filter
 * blocks. Editable builds one block per criterion through SectionFactories, registers an observer
 * on each and adds the result to the inherited configurator. When a block reports its current
 * content, the observer writes it into the matching field of a single shared MasterConsoleFilter
 * and calls notifyChanged. Some blocks are seeded from the given person's support groups,
 * organization and site. Four blocks are kept in fields so later add…Criteria calls can check
 * their first default item, and Default applies two of these calls right after construction.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.adapters.section.SectionFactories;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.SlmStatus;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.filter.FilterConfigurator;
import com.zaldetra.myitsm.filter.block.FilterBlock;
import com.zaldetra.myitsm.filter.block.FilterBlockItem;
import com.zaldetra.myitsm.filter.block.FilterBlockObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder of criteria: each list stays null until its block in Editable first reports
 * content, and each report replaces the whole list rather than merging into it.
 */
public class MasterConsoleFilter {

    List<SupportGroup> assignedSupportGroups;
    List<Person> assignees;
    List<Company> companies;
    List<GeneralizedDateRange> createDateRanges;
    /**
     * Unlike the lists, customer is written only through its setter; no block in Editable sets it.
     */
    private Person customer;
    List<String> keywords;
    List<GeneralizedDateRange> modifiedDateRanges;
    List<String> organizations;
    List<String> priorities;
    List<Site> sites;
    List<SlmStatus> slmStatusMappings;
    List<TicketStatus> statusMappings;
    List<TicketStatus> ticketSpecificStatuses;
    List<TicketType> ticketTypes;

    public void setCustomer(Person customer) {
        this.customer = customer;
    }

    public void setAssignees(List<Person> assignees) {
        this.assignees = assignees;
    }

    /**
     * Owns the one MasterConsoleFilter it fills and returns it from getFilterCriteria, so a caller
     * holding that instance sees every later change made by the blocks.
     */
    public static class Editable extends FilterConfigurator<FilterBlockItem<?>> {
        /**
         * Created in the constructor before any observer is registered, because every observer
         * writes into it.
         */
        MasterConsoleFilter mFilterCriteria;

        /**
         * These four blocks are kept in fields, unlike the rest, because the add…Criteria methods
         * need to reach their first default item after construction.
         */
        private final FilterBlock<Person> mAssignee;
        private final FilterBlock<GeneralizedDateRange> mCreateDateMultiChoiceBlock;
        private final FilterBlock<String> mTicketPriorityMultiChoiceBlock;
        private final FilterBlock<TicketStatus> mTicketStatusMultiChoiceBlock;

        public Editable(Person person) {
            super();
            // The person is read below for support groups, organization and site, so a null person
            // is rejected before any block is built.
            if (person == null)
                throw new IllegalArgumentException("supportGroupsItems == null");

            mFilterCriteria = new MasterConsoleFilter();

            // block for manipulate support group
            mAssignee = SectionFactories.assignee();
            // Assigned-group choices come from the person's own support groups, and the value
            // returned by registerObserver is what gets added to the configurator.
            addFilterBlock(SectionFactories.assignedGroup(person.getSupportGroups())
                    .registerObserver(new FilterBlockObserver<SupportGroup>() {

                        @Override
                        public void onChanged(List<SupportGroup> catchedContent) {
                            // Each observer stores the block's latest content as it arrives and
                            // then notifies the configurator's listeners; every block below
                            // follows this pattern except ticket status, which splits its content
                            // into two lists.
                            mFilterCriteria.assignedSupportGroups = catchedContent;
                            notifyChanged();
                        }
                    }));


            // block for manipulate assignees
            addFilterBlock(mAssignee
                    .registerObserver(new FilterBlockObserver<Person>() {

                        @Override
                        public void onChanged(List<Person> catchedContent) {
                            mFilterCriteria.assignees = catchedContent;
                            notifyChanged();
                        }
                    }));

            // block for manipulate companies
            FilterBlock<Company> block = (FilterBlock<Company>) SectionFactories.companiesFactory()
                    .registerObserver(new FilterBlockObserver<Company>() {

                        @Override
                        public void onChanged(List<Company> catchedContent) {
                            mFilterCriteria.companies = catchedContent;
                            notifyChanged();
                        }
                    });
            // Duplication is turned off on the companies block, the only block given this setting
            // here. That is why the registered block is held in a variable before it is added,
            // instead of being passed straight to addFilterBlock.
            block.allowDuplication(false);
            addFilterBlock(block);

            // block for manipulate date
            mCreateDateMultiChoiceBlock = SectionFactories.createdDateWithCheckBoxFactory();
            // Created and last-modified dates use separate blocks and write to separate fields,
            // createDateRanges and modifiedDateRanges.
            addFilterBlock(mCreateDateMultiChoiceBlock
                    .registerObserver(new FilterBlockObserver<GeneralizedDateRange>() {

                        @Override
                        public void onChanged(List<GeneralizedDateRange> catchedContent) {
                            mFilterCriteria.createDateRanges = catchedContent;
                            notifyChanged();
                        }
                    }));

            addFilterBlock(SectionFactories.lastModifiedWithCheckBoxFactory()
                    .registerObserver(new FilterBlockObserver<GeneralizedDateRange>() {

                        @Override
                        public void onChanged(List<GeneralizedDateRange> catchedContent) {
                            mFilterCriteria.modifiedDateRanges = catchedContent;
                            notifyChanged();
                        }
                    }));

            // block for manipulate key words
            addFilterBlock(SectionFactories.keyWordsFactory()
                    .registerObserver(new FilterBlockObserver<String>() {

                        @Override
                        public void onChanged(List<String> catchedContent) {
                            mFilterCriteria.keywords = catchedContent;
                            notifyChanged();
                        }
                    }));

            // block for manipulate organizations
            addFilterBlock(SectionFactories.organizationFactory(person.getOrganization())
                    .registerObserver(new FilterBlockObserver<String>() {

                        @Override
                        public void onChanged(List<String> catchedContent) {
                            mFilterCriteria.organizations = catchedContent;
                            notifyChanged();
                        }
                    }));

            // block for manipulate priority
            mTicketPriorityMultiChoiceBlock = SectionFactories.priorityFactory();
            addFilterBlock(mTicketPriorityMultiChoiceBlock
                    .registerObserver(new FilterBlockObserver<String>() {

                        @Override
                        public void onChanged(List<String> catchedContent) {
                            mFilterCriteria.priorities = catchedContent;
                            notifyChanged();
                        }
                    }));

            // block for manipulate sites;
            addFilterBlock(SectionFactories.siteFactory(person.getSite())
                    .registerObserver(new FilterBlockObserver<Site>() {

                        @Override
                        public void onChanged(List<Site> catchedContent) {
                            mFilterCriteria.sites = catchedContent;
                            notifyChanged();
                        }
                    }));

            // block for manipulate slm statuses
            addFilterBlock(SectionFactories.slmStatusFactory()
                    .registerObserver(new FilterBlockObserver<SlmStatus>() {

                        @Override
                        public void onChanged(List<SlmStatus> catchedContent) {
                            mFilterCriteria.slmStatusMappings = catchedContent;
                            notifyChanged();
                        }
                    })
            );

            // block for manipulate ticket status
            mTicketStatusMultiChoiceBlock = SectionFactories.statusFactory();
            addFilterBlock(mTicketStatusMultiChoiceBlock
                    .registerObserver(new FilterBlockObserver<TicketStatus>() {

                        @Override
                        public void onChanged(List<TicketStatus> catchedContent) {
                            // Both status lists are cleared first so that each report fully
                            // replaces the earlier selection. A list is created only when a
                            // matching status appears, so a list with no entries stays null rather
                            // than empty.
                            mFilterCriteria.ticketSpecificStatuses = null;
                            mFilterCriteria.statusMappings = null;

                            if (catchedContent != null) {
                                for (TicketStatus ticketStatus : catchedContent) {
                                    // ALL_CLOSE and ALL_OPEN go to statusMappings, and every other
                                    // status goes to ticketSpecificStatuses. For example, content
                                    // [ALL_OPEN, S] gives statusMappings [ALL_OPEN] and
                                    // ticketSpecificStatuses [S], while null content leaves both
                                    // lists null.
                                    if (ticketStatus.equals(TicketStatus.ALL_CLOSE) || ticketStatus.equals(TicketStatus.ALL_OPEN)) {
                                        if (mFilterCriteria.statusMappings == null)
                                            mFilterCriteria.statusMappings = new ArrayList<TicketStatus>();

                                        mFilterCriteria.statusMappings.add(ticketStatus);

                                        continue;
                                    }

                                    if (mFilterCriteria.ticketSpecificStatuses == null)
                                        mFilterCriteria.ticketSpecificStatuses = new ArrayList<TicketStatus>();

                                    mFilterCriteria.ticketSpecificStatuses.add(ticketStatus);
                                }
                            }

                            // Listeners are notified even when the content is null, and only after
                            // both lists have their final values.
                            notifyChanged();
                        }
                    })
            );

            // block for manipulate ticket type
            addFilterBlock(SectionFactories.ticketType()
                    .registerObserver(new FilterBlockObserver<TicketType>() {
                        @Override
                        public void onChanged(List<TicketType> catchedContent) {
                            mFilterCriteria.ticketTypes = catchedContent;
                            notifyChanged();
                        }
                    })
            );
        }

        /**
         * Returns the live instance rather than a copy, so block changes made later keep updating
         * what the caller holds.
         */
        public MasterConsoleFilter getFilterCriteria() {
            return mFilterCriteria;
        }

        /**
         * Checks the first default item of the assignee block. The isChecked guard means repeated
         * calls leave the item checked instead of inverting it back.
         */
        public void addMyAssigneeCriteria() {
            if (!mAssignee.getDefaultAt(0).isChecked()) {
                mAssignee.getDefaultAt(0).inverseChecked();
            }
        }

        /**
         * Same guarded check applied to the first default item of the priority block.
         */
        public void addCriticalCriteria() {
            if (!mTicketPriorityMultiChoiceBlock.getDefaultAt(0).isChecked()) {
                mTicketPriorityMultiChoiceBlock.getDefaultAt(0).inverseChecked();
            }
        }

        /**
         * Same guarded check applied to the first default item of the created-date block.
         */
        public void addNewCriteria() {
            if (!mCreateDateMultiChoiceBlock.getDefaultAt(0).isChecked()) {
                mCreateDateMultiChoiceBlock.getDefaultAt(0).inverseChecked();
            }
        }

        /**
         * Same guarded check applied to the first default item of the ticket status block.
         */
        public void addOpenCriteria() {
            if (!mTicketStatusMultiChoiceBlock.getDefaultAt(0).isChecked()) {
                mTicketStatusMultiChoiceBlock.getDefaultAt(0).inverseChecked();
            }
        }

        /**
         * Default preset: checks the first assignee item and the first status item, leaving
         * priority and created date untouched.
         */
        private void addDefaultFilters() {
            addMyAssigneeCriteria();
            addOpenCriteria();
        }

        /**
         * Builds an Editable and then applies addDefaultFilters; the plain constructor applies
         * none of the add…Criteria methods.
         */
        public static Editable Default(Person person) {
            final Editable editable = new Editable(person);
            editable.addDefaultFilters();
            return editable;
        }

        @Override
        public void setModel(FilterModel model) {}

        @Override
        public FilterModel getModel() {
            return null;
        }

    }
}
