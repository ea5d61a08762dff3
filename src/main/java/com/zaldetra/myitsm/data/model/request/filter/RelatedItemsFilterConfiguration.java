/*
 * Keeps one ticket-type choice block and one RelatedItemsFilterModel in step. The constructor
 * builds the block from the given filter type and registers an observer on it. Each change in the
 * block is written into mModel as the list of linked item types, and then this configuration's own
 * observers are told through notifyChanged. setModel works the other way: it replaces mModel and
 * pushes that model's stored types back into the block. The block and the model are shared by the
 * observer and setModel, so a model set later also receives all later block changes.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.util.FilterUtils;

import app.filter.FilterManager;
import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.options.FilterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration for "Related Tickets" filtering.
 * Forwards block changes to the observers of this configuration.
 */
public class RelatedItemsFilterConfiguration extends FilterManager<ChoiceBlock<?>> {

    /**
     * Starts with an empty type list, so getCheckedItemCount is 0 and isEmpty is true until a
     * choice arrives.
     */
    public RelatedItemsFilterModel<TicketType> mModel = new RelatedItemsFilterModel<>();
    public MultiChoiceBlock<TicketType> mTypeBlock;

    public RelatedItemsFilterConfiguration(final FilterUtils.FilterType filterType) {
        addFilterBlock(filterType);
    }

    /**
     * This overload takes a filter type, so the call from the constructor resolves here and not to
     * the inherited addFilterBlock that takes a block.
     */
    private void addFilterBlock(final FilterUtils.FilterType filterType) {
        mTypeBlock = createBlock(filterType);
        // What registerObserver returns is the block that gets added to this manager, while
        // mTypeBlock keeps the reference from createBlock.
        addFilterBlock(mTypeBlock.registerObserver(new ChoiceBlock.ChoiceObserver<TicketType>() {
            @Override
            public void onChanged(final List<TicketType> value) {
                // A null selection becomes an empty list, so the model's list is never set to null
                // here and its count falls to 0.
                final List<TicketType> val = (value == null) ? new ArrayList<TicketType>() : value;
                mModel.setLinkedItemTypes(val);
                notifyChanged();
            }
        }));
    }

    /**
     * Each LINKED_ITEMS_* value maps to a block limited to one child ticket type, for example
     * LINKED_ITEMS_KNOWLEDGE gives KNOWLEDGE_ARTICLE; every other filter type gets all ticket
     * types. A null filterType throws NullPointerException at the switch.
     */
    private MultiChoiceBlock<TicketType> createBlock(final FilterUtils.FilterType filterType) {
        switch (filterType) {
        case LINKED_ITEMS_INCIDENT:
            return FilterFactory.childTicketTypeFilter(TicketType.INCIDENT);
        case LINKED_ITEMS_ASSET:
            return FilterFactory.childTicketTypeFilter(TicketType.ASSET);
        case LINKED_ITEMS_CHANGE:
            return FilterFactory.childTicketTypeFilter(TicketType.CHANGE);
        case LINKED_ITEMS_PROBLEM:
            return FilterFactory.childTicketTypeFilter(TicketType.PROBLEM);
        case LINKED_ITEMS_KNOWN_ERROR:
            return FilterFactory.childTicketTypeFilter(TicketType.KNOWN_ERROR);
        case LINKED_ITEMS_KNOWLEDGE:
            return FilterFactory.childTicketTypeFilter(TicketType.KNOWLEDGE_ARTICLE);
        case LINKED_ITEMS_RELEASE:
            return FilterFactory.childTicketTypeFilter(TicketType.RELEASE);
        default:
            return FilterFactory.allTicketTypes();
        }
    }

    @Override
    public FilterModel getModel() {
        return mModel;
    }

    @Override
    public void setModel(FilterModel model) {
        /* Update filters */
        mModel = (RelatedItemsFilterModel) model;
        // The cast throws ClassCastException for any other model class; the block is refilled from
        // the new model's list.
        mTypeBlock.fillWithModelValues(mModel.getLinkedItemTypes());
    }

}
