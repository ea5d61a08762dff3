/*
 * Ties a lite status choice block to a TicketStatusFilterModel: block changes are stored in mModel
 * and then reported through notifyChanged, and setModel fills the block from a given model,
 * defaulting it to ALL first.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.data.model.TicketStatus;

import app.filter.FilterManager;
import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.options.FilterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration for "Ticket Status" filtering.
 * Forwards block changes to the observers of this configuration.
 */
public class TicketStatusFilterConfiguration extends FilterManager<ChoiceBlock<?>> {

    public TicketStatusFilterModel mModel = new TicketStatusFilterModel();
    public MultiChoiceBlock<TicketStatus> mStatusBlock;

    public TicketStatusFilterConfiguration() {
        mStatusBlock = FilterFactory.liteStatusFilter().registerObserver(new ChoiceBlock.ChoiceObserver<TicketStatus>() {
            @Override
            public void onChanged(List<TicketStatus> value) {
                // The selection is stored as given, null included, before observers are told.
                mModel.setTicketStatuses(value);
                notifyChanged();
            }
        });
        addFilterBlock(mStatusBlock);
    }

    @Override
    public void setModel(final FilterModel model) {
        mModel = (TicketStatusFilterModel) model;

        if (mModel.getTicketStatuses() == null) { // was not initialized yet
            // The default of [ALL] is written into the passed model itself, so the caller's object
            // changes too.
            List<TicketStatus> val = new ArrayList<>();
            val.add(TicketStatus.ALL);
            mModel.setTicketStatuses(val);
        }

        // The block is filled from the list that was just stored in the model.
        mStatusBlock.fillWithModelValues(mModel.getTicketStatuses());
    }

    @Override
    public TicketStatusFilterModel getModel() {
        return mModel;
    }
}
