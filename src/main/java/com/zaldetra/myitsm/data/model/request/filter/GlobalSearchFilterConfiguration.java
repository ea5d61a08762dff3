/*
 * Builds the ordered set of filter blocks for global search and keeps a GlobalSearchFilterModel in
 * step with them. Each block registers an observer that writes its selection into mModel and then
 * calls notifyChanged, so the model always mirrors the blocks; setModel goes the other way and
 * pushes a model's values into the blocks. The FilterType decides which blocks are added, and
 * getFilterBlocks then narrows them to those listed for the currently selected ticket types in
 * mTypeRelatedFilters.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.util.FilterUtils.FilterType;

import app.filter.options.FilterFactory;
import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.base.SingleChoiceCriteria;
import app.filter.FilterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GlobalSearchFilterConfiguration extends FilterManager<ChoiceBlock<?>> {
    public FilterType mType;
    /**
     * Starts with a default model; the observers read this field when they fire, so after setModel
     * they update the replacement model.
     */
    public GlobalSearchFilterModel mModel = new GlobalSearchFilterModel();
    /**
     * Field initializers run before either constructor body, so both type selector blocks always
     * exist, though only one or neither is added by init.
     */
    public final MultiChoiceBlock<TicketType> mFullTypeBlock = FilterFactory.searchTicketTypes()
            .registerObserver(new ChoiceBlock.ChoiceObserver<TicketType>() {
                @Override
                public void onChanged(List<TicketType> selected) {
                    mModel.setTypes(selected);
                    notifyChanged();
                }
            });
    public final MultiChoiceBlock<TicketType> mPartlyTypeBlock = FilterFactory.relatedTicketTypes()
            .registerObserver(new ChoiceBlock.ChoiceObserver<TicketType>() {
                @Override
                public void onChanged(List<TicketType> selected) {
                    mModel.setTypes(selected);
                    notifyChanged();
                }
            });
    /**
     * Single-choice blocks, so an observer takes only the first element of the selection list, or
     * null when the selection is null.
     */
    public final SingleChoiceCriteria<GeneralizedDateRange> mCreateDateBlock;
    public final SingleChoiceCriteria<GeneralizedDateRange> mModifiedDateBlock;
    /**
     * Maps each ticket type to the block ids that stay visible when that type is selected.
     */
    public HashMap<TicketType, List<String>> mTypeRelatedFilters = new HashMap<>();
    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null, which
     * is why setModel checks it.
     */
    public MultiChoiceBlock<Company> mCompaniesBlock;

    /**
     * Builds the date blocks and their observers, then adds blocks by type; no company block is
     * created on this path.
     */
    public GlobalSearchFilterConfiguration(FilterType type) {
        SingleChoiceCriteria<GeneralizedDateRange> createDateBlock = FilterFactory.createdDateFilter();
        createDateBlock.mObservable.registerObserver(new ChoiceBlock.ChoiceObserver<GeneralizedDateRange>() {
            @Override
            public void onChanged(List<GeneralizedDateRange> selected) {
                mModel.setCreateDateRange(selected == null ? null : selected.get(0));
                notifyChanged();
            }
        });
        mCreateDateBlock = createDateBlock;

        SingleChoiceCriteria<GeneralizedDateRange> modifiedDateBlock = FilterFactory.lastModifiedDateFilter();
        modifiedDateBlock.mObservable.registerObserver(new ChoiceBlock.ChoiceObserver<GeneralizedDateRange>() {
            @Override
            public void onChanged(List<GeneralizedDateRange> selected) {
                mModel.setModifiedDateRange(selected == null ? null : selected.get(0));
                notifyChanged();
            }
        });
        mModifiedDateBlock = modifiedDateBlock;

        initTypeRelated();
        init(type);
    }

    /**
     * Ids compared against block ids in prepareTypeRelatedBlocks; the SBE list keeps only the
     * last-modified block.
     */
    public static ArrayList<String> sbeRelatedFilter() {
        ArrayList<String> filterIds = new ArrayList<>();
        filterIds.add("lastModifiedFactory");
        return filterIds;
    }

    public static ArrayList<String> allGlobalFilter() {
        ArrayList<String> filterIds = new ArrayList<>();
        filterIds.add("companiesFactoryList");
        filterIds.add("lastModifiedFactory");
        filterIds.add("createdDateFactory");
        return filterIds;
    }

    @Override
    public ChoiceBlock<?> getFilterBlockById(String id) {
        return super.getFilterBlockById(id);
    }

    /**
     * Same date blocks as the other constructor plus a company block; for SBE-only searches the
     * company and created-date blocks are both left out, leaving the modified-date block and no
     * type selector.
     */
    public GlobalSearchFilterConfiguration(boolean isShort, FilterType type) {
        SingleChoiceCriteria<GeneralizedDateRange> createDateBlock = FilterFactory.createdDateFilter();
        createDateBlock.mObservable.registerObserver(new ChoiceBlock.ChoiceObserver<GeneralizedDateRange>() {
            @Override
            public void onChanged(List<GeneralizedDateRange> selected) {
                mModel.setCreateDateRange(selected == null ? null : selected.get(0));
                notifyChanged();
            }
        });
        mCreateDateBlock = createDateBlock;

        SingleChoiceCriteria<GeneralizedDateRange> modifiedDateBlock = FilterFactory.lastModifiedDateFilter();
        modifiedDateBlock.mObservable.registerObserver(new ChoiceBlock.ChoiceObserver<GeneralizedDateRange>() {
            @Override
            public void onChanged(List<GeneralizedDateRange> selected) {
                mModel.setModifiedDateRange(selected == null ? null : selected.get(0));
                notifyChanged();
            }
        });
        mModifiedDateBlock = modifiedDateBlock;

        mCompaniesBlock = FilterFactory.companyFilter().registerObserver(new ChoiceBlock.ChoiceObserver<Company>() {
            @Override
            public void onChanged(List<Company> selected) {
                mModel.setSearchCompanies(selected);
                notifyChanged();
            }
        });
        // Registration order sets block order: company first, then created date and modified date
        // from init.
        mCompaniesBlock.allowDuplication(false);

        if (type != FilterType.GLOBAL_SEARCH_SBE_ONLY_BLOCK) {
            addFilterBlock(mCompaniesBlock);
        }
        init(type);
        initTypeRelated();
    }

    private void init(FilterType type) {
        if (type != FilterType.GLOBAL_SEARCH_SBE_ONLY_BLOCK) {
            addFilterBlock(mCreateDateBlock);
        }
        addFilterBlock(mModifiedDateBlock);

        // At most one type selector is added; any other type gets no type block.
        if (type == FilterType.GLOBAL_SEARCH) {
            addFilterBlock(mFullTypeBlock);
        } else if (type == FilterType.GLOBAL_SEARCH_SHORT_TYPE_BLOCK) {
            addFilterBlock(mPartlyTypeBlock);
        }
        mType = type;
    }

    /**
     * Thirteen types are registered; only SBE_REQUEST gets the shorter list.
     */
    private void initTypeRelated() {
        mTypeRelatedFilters.put(TicketType.INCIDENT, allGlobalFilter());
        mTypeRelatedFilters.put(TicketType.ASSET, allGlobalFilter());
        mTypeRelatedFilters.put(TicketType.SERVICE_REQUEST, allGlobalFilter());
        mTypeRelatedFilters.put(TicketType.CHANGE, allGlobalFilter());
        mTypeRelatedFilters.put(TicketType.TASK, allGlobalFilter());
        mTypeRelatedFilters.put(TicketType.PROBLEM, allGlobalFilter());
        mTypeRelatedFilters.put(TicketType.KNOWN_ERROR, allGlobalFilter());
        mTypeRelatedFilters.put(TicketType.RELEASE, allGlobalFilter());
        mTypeRelatedFilters.put(TicketType.ACTIVITY, allGlobalFilter());
        mTypeRelatedFilters.put(TicketType.KNOWLEDGE_ARTICLE, allGlobalFilter());
        mTypeRelatedFilters.put(TicketType.PERSON, allGlobalFilter());
        mTypeRelatedFilters.put(TicketType.WORK_ORDER, allGlobalFilter());
        mTypeRelatedFilters.put(TicketType.SBE_REQUEST, sbeRelatedFilter());
    }

    @Override
    public List<ChoiceBlock<?>> getFilterBlocks() {
        return prepareTypeRelatedBlocks(mFilterBlocks);
    }

    private List<ChoiceBlock<?>> prepareFilterBlocks(List<ChoiceBlock<?>> filterBlocks) {
        return prepareTypeRelatedBlocks(filterBlocks);
    }

    private ChoiceBlock<?> prepareFilterCriterions(ChoiceBlock<?> criterions) {
        return criterions;
    }

    // Keeps only the blocks related to the selected ticket types; a type selector block goes last
    private List<ChoiceBlock<?>> prepareTypeRelatedBlocks(List<ChoiceBlock<?>> currentChoice) {
        // A null type list shows all blocks; an empty list yields no blocks at all, since the loop
        // never runs.
        if (mModel.getTypes() == null) return currentChoice;
        List<ChoiceBlock<?>> prepared = new ArrayList<>();
        ChoiceBlock<?> last = null;

        // For every selected type, each block whose id appears in that type's list is added once,
        // in first-seen order; type selector blocks are held back and appended at the end. For
        // example, types [SBE_REQUEST] with blocks companies, created date, modified date and the
        // full type block give [modified date, full type block].
        for (TicketType type : mModel.getTypes()) {
            for (ChoiceBlock<?> choiceBlock : currentChoice) {
                if (isContainTypeRelated(type, choiceBlock.getId()) && !prepared.contains(choiceBlock)) {
                    prepared.add(choiceBlock);
                } else if (!prepared.contains(choiceBlock) &&
                        (choiceBlock.getId() == "globalSearchFullType" ||
                         choiceBlock.getId() == "globalSearchShortType")) {
                    last = choiceBlock;
                }
            }
        }
        if (last != null) {
            prepared.add(last);
        }
        return prepared;
    }

    public boolean isContainTypeRelated(TicketType type, String id) {
        // Looks up the id list stored by initTypeRelated, so each selected type needs an entry in
        // the map.
        return mTypeRelatedFilters.get(type).contains(id);
    }

    @Override
    public void setModel(FilterModel model) {
        // The model must be a GlobalSearchFilterModel or the cast throws; values then flow into
        // the block matching mType, the company block if one exists, and both date blocks.
        mModel = (GlobalSearchFilterModel) model;
        if (mType == FilterType.GLOBAL_SEARCH) {
            mFullTypeBlock.fillWithModelValues(mModel.getTypes());
        } else if (mType == FilterType.GLOBAL_SEARCH_SHORT_TYPE_BLOCK) {
            mPartlyTypeBlock.fillWithModelValues(mModel.getTypes());
        }
        if (mCompaniesBlock != null) {
            mCompaniesBlock.fillWithModelValues(mModel.getSearchCompanies());
        }
        mCreateDateBlock.setSelectedValue(mModel.getCreateDateRange());
        mModifiedDateBlock.setSelectedValue(mModel.getModifiedDateRange());
    }

    @Override
    public GlobalSearchFilterModel getModel() {
        return mModel;
    }
}
