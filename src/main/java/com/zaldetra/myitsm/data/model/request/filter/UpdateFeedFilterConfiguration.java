/*
 * Builds the update feed's single event filter block and keeps it in step with an
 * UpdateFeedFilterModel. The constructor registers event types as labelled criteria, with some
 * labels covering a group of types. It then attaches an observer that rebuilds the model from each
 * selection and calls notifyChanged, sorts the criteria by label, and adds the block. setModel
 * goes the other way and merges the model's flags and event types into one selection for the
 * block. mModel is shared by the observer and setModel, so the observer writes into whichever
 * model was set last.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.EventType;
import com.zaldetra.myitsm.data.model.Feature;

import app.filter.FilterManager;
import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpdateFeedFilterConfiguration extends FilterManager<MultiChoiceBlock<?>> {

    public MultiChoiceBlock<Object> mActivityBlock;

    public UpdateFeedFilterModel mModel;

    public UpdateFeedFilterConfiguration() {
        // An anonymous subclass gives this block the fixed id "events".
        mActivityBlock = new MultiChoiceBlock<Object>(R.string.event, false) {
            @Override
            public String getId() {
                return "events";
            }
        };

        List<Object> values = new ArrayList<>();
        values.add(EventType.APPROVAL_ACCEPT_EVENT);
        values.add(EventType.APPROVAL_HOLD_EVENT);
        values.add(EventType.APPROVAL_REJECT_EVENT);
        // The three approval events share a single criterion label.
        mActivityBlock.addDefaultList(values, R.string.approval_status_changes);
        mActivityBlock.addDefault(EventType.OWNERSHIP_CHANGE, R.string.asset_ownership_changes);
        mActivityBlock.addDefault(EventType.ASSIGNMENT_CHANGE, R.string.assignment_updates);
        mActivityBlock.addDefault(EventType.STATUS_CHANGE, R.string.status_changes);
        // The SLA criterion exists only with the SLM feature, which is why isAllSelected expects
        // 21 event types instead of 20.
        if (MyITSMApplication.instance.hasFeature(Feature.SLM)) {
            mActivityBlock.addDefault(EventType.SLA_CHANGE, R.string.sla_alerts);
        }
        mActivityBlock.addDefault(EventType.BROADCAST_CREATE, R.string.broadcasts);
        mActivityBlock.addDefault(EventType.OUTAGE_CHANGE, R.string.outages);
        mActivityBlock.addDefault(EventType.PRIORITY_CHANGE, R.string.priority_changes);
        mActivityBlock.addDefault(EventType.RELATIONSHIP_CHANGE, R.string.relationship_changes);
        mActivityBlock.addDefault(EventType.TASK_RELATION, R.string.task_updates);

        // A fresh list is made here and not cleared and reused, so the list passed earlier to
        // addDefaultList is not altered.
        values = new ArrayList<>();
        values.add(EventType.KNOWLEDGE_CREATE);
        values.add(EventType.KNOWLEDGE_MINOR_EDIT);
        values.add(EventType.KNOWLEDGE_MAJOR_EDIT);
        mActivityBlock.addDefaultList(values, R.string.knowledge_article_updates);
        mActivityBlock.addDefault(EventType.LOCATION_CHANGE, R.string.location_changes);

        values = new ArrayList<>();
        values.add(EventType.ASSET_REBOOT);
        values.add(EventType.ASSET_AUDIT);
        values.add(EventType.ASSET_PING);
        values.add(EventType.ASSET_SHUTDOWN);
        values.add(EventType.ASSET_WAKEUP);
        mActivityBlock.addDefaultList(values, R.string.bcm_action_updates);

        mModel = new UpdateFeedFilterModel(); // both selections start as null

        mActivityBlock.registerObserver(new ChoiceBlock.ChoiceObserver<Object>() {
            @Override
            public void onChanged(List<Object> values) {
                // Both selections are reset to null, so each change rebuilds the model from
                // scratch and a kind that has nothing chosen stays null, which keeps isEmpty true
                // when nothing is selected. Example: [STATUS_CHANGE, OUTAGE_CHANGE] leaves the
                // flags null and sets the event types to those two.
                mModel.setShowPrivateNotes(null);
                mModel.setEventType(null);

                if (values != null) {
                    for (Object element : values) {
                        // Boolean values go to the private-notes flags; any other value must be an
                        // EventType, or the cast throws ClassCastException.
                        if (element instanceof Boolean) {
                            if (mModel.getShowPrivateNotes() == null) {
                                mModel.setShowPrivateNotes(new ArrayList<Boolean>());
                            }
                            mModel.getShowPrivateNotes().add((Boolean) element);
                        } else {
                            if (mModel.getEventType() == null) {
                                mModel.setEventType(new ArrayList<EventType>());
                            }
                            mModel.getEventType().add((EventType) element);
                        }
                    }
                }
                notifyChanged();
            }
        });

        /* sort labels */
        Collections.sort(mActivityBlock.getDefaults(), new Comparator<ChoiceBlock.Criterion>() {

            @Override
            public int compare(ChoiceBlock.Criterion lhs, ChoiceBlock.Criterion rhs) {
                // Criteria are ordered by label in ascending order, so the defaults list doesn't
                // follow the order of the addDefault calls above.
                return lhs.label.compareTo(rhs.label);
            }
        });

        // The block is added only once its criteria, observer and sort order are in place.
        addFilterBlock(mActivityBlock);
    }

    @Override
    public void setModel(FilterModel model) {
        mModel = (UpdateFeedFilterModel) model;
        // Flags go first and event types after; a null collection is skipped, so a model with both
        // null gives an empty selection.
        List<Object> selection = new ArrayList<>();
        if (mModel.getShowPrivateNotes() != null) {
            selection.addAll(mModel.getShowPrivateNotes());
        }
        if (mModel.getEventType() != null) {
            selection.addAll(mModel.getEventType());
        }
        if (mActivityBlock != null) {
            mActivityBlock.fillWithModelValues(selection);
        }
    }

    @Override
    public UpdateFeedFilterModel getModel() {
        return mModel;
    }
}
