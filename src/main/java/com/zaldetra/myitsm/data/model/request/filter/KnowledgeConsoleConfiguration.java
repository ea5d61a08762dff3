/*
 * Keeps an MTCFilterModel in step with a set of knowledge filter blocks, in both directions. The
 * constructor builds each block from FilterFactory and registers an observer on it. When the
 * selection changes, the observer copies it into the matching field of mModel and then calls
 * notifyChanged. Once every block exists, initBlocks registers them with the manager. setModel
 * goes the other way: it swaps in a new model and pushes its values back into each block, while
 * the add...Criteria methods tick preset entries and getFilterBlocks returns the blocks sorted by
 * title.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.data.model.ApprovalStatus;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;

import app.filter.options.FilterFactory;
import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.FilterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Defines how {@link KnowledgeArticle}
 * filtering should be displayed
 */
public class KnowledgeConsoleConfiguration extends FilterManager<ChoiceBlock<?>> {

    /**
     * Shared by all observers, which read this field when they fire. After setModel replaces it,
     * later selections are written into the new model.
     */
    public MTCFilterModel mModel = new MTCFilterModel();
    public MultiChoiceBlock<Person> mAssignee;
    public MultiChoiceBlock<TicketStatus> mKnowledgeStatusBlock;
    public MultiChoiceBlock<Company> companiesFilterBlock;
    public MultiChoiceBlock<GeneralizedDateRange> mCreateDateMultiChoiceBlock;
    public MultiChoiceBlock<GeneralizedDateRange> mLastModified;
    public MultiChoiceBlock<String> keyWords;
    public MultiChoiceBlock<Foundation> organization;
    public MultiChoiceBlock<Person> mAuthor;
    public MultiChoiceBlock<String> mSettingsBlock;
    public MultiChoiceBlock<Person> mToBeApprovedByPerson;
    public MultiChoiceBlock<String> mKnowledgeTemplate;
    public MultiChoiceBlock<String> mLanguagesTemplate;
    /**
     * Person whose support groups and organization seed the assigned-group and organization
     * blocks. The constructor dereferences it, so it must not be null.
     */
    public Person supportGroupsItems;
    public ArrayList<KnowledgeTemplate> mTemplates;
    public ArrayList<String> mLanguages;

    public MultiChoiceBlock<SupportGroup> mSupportGroupMultiChoiceBlock;

    public MultiChoiceBlock<ApprovalStatus> mApprovalStatusMultiChoiceBlock;


    /**
     * Calls initBlocks last, so every block field is already assigned when it is registered.
     */
    public KnowledgeConsoleConfiguration(Person preferredGroups, ArrayList<KnowledgeTemplate> templates,
                                         ArrayList<String> languages) {

        mTemplates = templates;
        supportGroupsItems = preferredGroups;
        mLanguages = languages;

        mAssignee = FilterFactory.assigneeFilter()
                .registerObserver(new ChoiceBlock.ChoiceObserver<Person>() {
                    @Override
                    public void onChanged(List<Person> model) {
                        mModel.setAssignees(model);
                        notifyChanged();
                    }
                });

        mToBeApprovedByPerson = FilterFactory.approverFilter()
                .registerObserver(new ChoiceBlock.ChoiceObserver<Person>() {
                    @Override
                    public void onChanged(List<Person> model) {
                        mModel.setApprovalAssignment(model);
                        notifyChanged();
                    }
                });

        mKnowledgeStatusBlock = FilterFactory.knowledgeArticleStatuses()
                .registerObserver(new ChoiceBlock.ChoiceObserver<TicketStatus>() {
                    @Override
                    public void onChanged(List<TicketStatus> model) {
                        // Clears both status fields before rebuilding, so the model reflects only
                        // the current selection. The ticket-specific list is always left null
                        // here.
                        mModel.setTicketSpecificStatuses(null);
                        mModel.setStatusMappings(null);
                        if (model != null) {
                            for (TicketStatus status : model) {
                                // The list is created lazily on the first status, so a null or
                                // empty selection leaves statusMappings null rather than empty.
                                if (mModel.getStatusMappings() == null) {
                                    mModel.setStatusMappings(new ArrayList<TicketStatus>());
                                }
                                mModel.getStatusMappings().add(status);
                            }
                        }
                        notifyChanged();
                    }
                });


        mApprovalStatusMultiChoiceBlock = FilterFactory.awaitingApprovalFilter()
                .registerObserver(new ChoiceBlock.ChoiceObserver<ApprovalStatus>() {
                    @Override
                    public void onChanged(List<ApprovalStatus> model) {
                        mModel.setApprovalStatuses(model);
                        notifyChanged();
                    }
                });


        mSettingsBlock = FilterFactory.settingsFilter()
                .registerObserver(new ChoiceBlock.ChoiceObserver<String>() {
                    @Override
                    public void onChanged(List<String> model) {
                        // All three flags are reset to null first, and only the names present are
                        // set to true, so an unticked setting reads as null, never false. For
                        // example, ["Favorite", "Internal"] gives favorite true, internal true and
                        // flagged null.
                        mModel.setFlagged(null);
                        mModel.setFavorite(null);
                        mModel.setInternal(null);
                        if (model != null) {
                            for (String setting : model) {
                                if (setting.equals("Favorite")) {
                                    mModel.setFavorite(true);
                                }
                                if (setting.equals("Flagged")) {
                                    mModel.setFlagged(true);
                                }
                                if (setting.equals("Internal")) {
                                    mModel.setInternal(true);
                                }
                            }
                        }
                        notifyChanged();
                    }
                });

        mCreateDateMultiChoiceBlock = FilterFactory.createdDateRanges()
                .registerObserver(new ChoiceBlock.ChoiceObserver<GeneralizedDateRange>() {
                    @Override
                    public void onChanged(List<GeneralizedDateRange> model) {
                        mModel.setCreateDateRanges(model);
                        notifyChanged();
                    }
                });

        mLastModified = FilterFactory.lastModifiedDateRanges()
                .registerObserver(new ChoiceBlock.ChoiceObserver<GeneralizedDateRange>() {
                    @Override
                    public void onChanged(List<GeneralizedDateRange> model) {
                        mModel.setModifiedDateRanges(model);
                        notifyChanged();
                    }
                });

        keyWords = FilterFactory.keyWordsFilter().
                registerObserver(new ChoiceBlock.ChoiceObserver<String>() {
                    @Override
                    public void onChanged(List<String> model) {
                        mModel.setKeywords(model);
                        notifyChanged();
                    }
                });

        mAuthor = FilterFactory.authorFilterWithMe()
                .registerObserver(new ChoiceBlock.ChoiceObserver<Person>() {
                    @Override
                    public void onChanged(List<Person> model) {
                        mModel.setAuthors(model);
                        notifyChanged();
                    }
                });

        companiesFilterBlock = FilterFactory.companyFilter()
                .registerObserver(new ChoiceBlock.ChoiceObserver<Company>() {
                    @Override
                    public void onChanged(List<Company> model) {
                        mModel.setCompanies(model);
                        notifyChanged();
                    }
                });

        companiesFilterBlock.allowDuplication(false);

        // Dereferences preferredGroups; its support groups become the entries this block offers.
        mSupportGroupMultiChoiceBlock = FilterFactory.assignedGroupFilter(supportGroupsItems.getSupportGroups()).
                registerObserver(new ChoiceBlock.ChoiceObserver<SupportGroup>() {
                    @Override
                    public void onChanged(List<SupportGroup> model) {
                        mModel.setAssignedSupportGroups(model);
                        notifyChanged();
                    }
                });

        // The preset organization is the person's organization wrapped in a Foundation.
        organization = FilterFactory.organizationFilter(new Foundation(supportGroupsItems.getOrganization()))
                .registerObserver(new ChoiceBlock.ChoiceObserver<Foundation>() {
                    @Override
                    public void onChanged(List<Foundation> model) {
                        // Stores organization names rather than Foundation objects, and both null
                        // and empty selections become null. setModel wraps the names back into
                        // Foundation objects.
                        if (model == null || model.isEmpty()) {
                            mModel.setOrganizations(null);
                        } else {
                            ArrayList<String> organizations = new ArrayList<>(model.size());
                            for (int i = 0; i < model.size(); i++) {
                                organizations.add(model.get(i).getName());
                            }
                            mModel.setOrganizations(organizations);
                        }
                        notifyChanged();
                    }
                });

        mKnowledgeTemplate = (MultiChoiceBlock) FilterFactory.templateFilter(mTemplates)
                .registerObserver(new ChoiceBlock.ChoiceObserver<String>() {
                    @Override
                    public void onChanged(List<String> model) {
                        mModel.setTemplates(model);
                        notifyChanged();
                    }
                });

        mLanguagesTemplate = (MultiChoiceBlock) FilterFactory.languageFilter(mLanguages)
                .registerObserver(new ChoiceBlock.ChoiceObserver<String>() {
                    @Override
                    public void onChanged(List<String> model) {
                        mModel.setLanguages(model);
                        notifyChanged();
                    }
                });

        initBlocks();
    }

    /**
     * Sorts the given list in place with mFilterBlockComparator and returns that same list, so the
     * manager's own list is reordered too.
     */
    private List<ChoiceBlock<?>> prepareFilterBlocks(List<ChoiceBlock<?>> blocks) {

        Collections.sort(blocks, mFilterBlockComparator);
        return blocks;
    }

    /**
     * Orders blocks by title using String.compareTo, which is case-sensitive, so uppercase titles
     * sort before lowercase ones.
     */
    public Comparator<ChoiceBlock<?>> mFilterBlockComparator = new Comparator<ChoiceBlock<?>>() {
        @Override
        public int compare(ChoiceBlock<?> lhs, ChoiceBlock<?> rhs) {

            return lhs.getTitle().compareTo(rhs.getTitle());
        }
    };

    /**
     * Inverse of the settings observer: it rebuilds the list of ticked names from the three flags,
     * in the order Flagged, Favorite, Internal, treating null like false.
     */
    private void setSettingModel() {
        List<String> settingModel = new ArrayList<>();
        if (mModel.getFlagged() != null && mModel.getFlagged()) {
            settingModel.add("Flagged");
        }
        if (mModel.getFavorite() != null && mModel.getFavorite()) {
            settingModel.add("Favorite");
        }
        if (mModel.getInternal() != null && mModel.getInternal()) {
            settingModel.add("Internal");
        }
        mSettingsBlock.fillWithModelValues(settingModel);
    }

    /**
     * Ticks the first default entry of the status block and of the assignee block.
     */
    public void addDefaultFilters() {
        addOpenCriteria();
        addMyAssigneeCriteria();
    }

    /**
     * Toggles only when the entry is unchecked, so calling this again leaves it ticked instead of
     * flipping it off. The other add...Criteria methods follow the same pattern for their own
     * block and index.
     */
    public void addMyAssigneeCriteria() {
        if (!mAssignee.getDefaultAt(0).checked) {
            mAssignee.getDefaultAt(0).toggle();
        }
    }

    /**
     * Ticks the default entry at index 1 of the created-date block.
     */
    public void addNewCriteria() {

        if (!mCreateDateMultiChoiceBlock.getDefaultAt(1).checked) {
            mCreateDateMultiChoiceBlock.getDefaultAt(1).toggle();
        }
    }

    public void addOpenCriteria() {

        if (!mKnowledgeStatusBlock.getDefaultAt(0).checked) {
            mKnowledgeStatusBlock.getDefaultAt(0).toggle();
        }
    }

    /**
     * Ticks the default entry at index 9 of the status block, so that block's defaults must reach
     * that index.
     */
    public void addPublishedCriteria() {

        if (!mKnowledgeStatusBlock.getDefaultAt(9).checked) {
            mKnowledgeStatusBlock.getDefaultAt(9).toggle();
        }
    }

    /**
     * Ticks the default entry at index 1 of the last-modified block.
     */
    public void addRecentCriteria() {

        if (!mLastModified.getDefaultAt(1).checked) {
            mLastModified.getDefaultAt(1).toggle();
        }
    }

    /**
     * Unlike its siblings, it returns quietly when the support-group block has no first default
     * entry.
     */
    public void addSupCriteria() {
        if (mSupportGroupMultiChoiceBlock.getDefaultAt(0) == null) {
            return;
        }
        if (!mSupportGroupMultiChoiceBlock.getDefaultAt(0).checked) {
            mSupportGroupMultiChoiceBlock.getDefaultAt(0).toggle();
        }
    }

    @Override
    public List<ChoiceBlock<?>> getFilterBlocks() {
        return prepareFilterBlocks(mFilterBlocks);
    }

    @SuppressWarnings("unchecked")
    public void initBlocks() {
        addFilterBlock(mApprovalStatusMultiChoiceBlock);
        addFilterBlock(mToBeApprovedByPerson);
        addFilterBlock(mAssignee);
        addFilterBlock(mAuthor);
        addFilterBlock(mSupportGroupMultiChoiceBlock);
        addFilterBlock(companiesFilterBlock);

        addFilterBlock(mCreateDateMultiChoiceBlock);
        addFilterBlock(mLastModified);
        addFilterBlock(keyWords);
        addFilterBlock(organization);
        addFilterBlock(mSettingsBlock);
        addFilterBlock(mKnowledgeStatusBlock);
        addFilterBlock(mKnowledgeTemplate);
        addFilterBlock(mLanguagesTemplate);
    }

    public void setKcsCoach(boolean value) {
        mModel.setKcsCoach(value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setModel(FilterModel model) {
        mModel = (MTCFilterModel) model;

        mAssignee.fillWithModelValues(mModel.getAssignees());
        mToBeApprovedByPerson.fillWithModelValues(mModel.getApprovalAssignment());
        mAuthor.fillWithModelValues(mModel.getAuthors());
        keyWords.fillWithModelValues(mModel.getKeywords());
        mSupportGroupMultiChoiceBlock.fillWithModelValues(mModel.getAssignedSupportGroups());
        mCreateDateMultiChoiceBlock.fillWithModelValues(mModel.getCreateDateRanges());
        mLastModified.fillWithModelValues(mModel.getModifiedDateRanges());

        // A null or an empty organization list both clear the block by filling it with null.
        if (mModel.getOrganizations() != null && !mModel.getOrganizations().isEmpty()) {
            ArrayList<Foundation> buff = new ArrayList<>(mModel.getOrganizations().size());
            for (int i = 0; i < mModel.getOrganizations().size(); i++) {
                buff.add(new Foundation(mModel.getOrganizations().get(i)));
            }
            organization.fillWithModelValues(buff);

        } else {
            organization.fillWithModelValues(null);
        }
        setStatusesModel();
        setCompaniesModel();
        setSettingModel();
        mKnowledgeTemplate.fillWithModelValues(mModel.getTemplates());
        mLanguagesTemplate.fillWithModelValues(mModel.getLanguages());
        mApprovalStatusMultiChoiceBlock.fillWithModelValues(mModel.getApprovalStatuses());
    }

    /**
     * Fills the status block from statusMappings only; ticketSpecificStatuses is not read.
     */
    public void setStatusesModel() {
        List<TicketStatus> statuses = mModel.getStatusMappings();
        mKnowledgeStatusBlock.fillWithModelValues(statuses);
    }

    public void setCompaniesModel() {
        if (companiesFilterBlock != null) {
            companiesFilterBlock.fillWithModelValues(mModel.getCompanies());
        }
    }

    @Override
    public MTCFilterModel getModel() {
        return mModel;
    }
}
