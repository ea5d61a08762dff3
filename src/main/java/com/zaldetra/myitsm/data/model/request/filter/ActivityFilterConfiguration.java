/*
 * Builds the filter blocks for an activity feed and keeps an ActivityFilterModel in step with
 * them. The filter type decides which activity choices are offered: note entries as Boolean values
 * and other events as EventType values. For ticket-backed types it also adds a block of work note
 * types taken from WorkInfoType.getList. Each block's observer rewrites its part of mModel from
 * the current selection and then calls notifyChanged, while setModel goes the other way and
 * flattens a stored model back into block selections. A block is added only when it has at least
 * one choice, and each is sorted by label first.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.EventType;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.WorkInfoType;
import com.zaldetra.myitsm.util.FilterUtils;

import app.filter.FilterManager;
import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.options.FilterFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityFilterConfiguration extends FilterManager<ChoiceBlock<?>> {

    /**
     * Typed as Object because its values mix Boolean note entries with EventType values.
     */
    public MultiChoiceBlock<Object> mActivityBlock;
    /**
     * Stays null when the filter type gets no work note block or WorkInfoType.getList returns
     * nothing; setModel checks for null before using it.
     */
    public MultiChoiceBlock<WorkInfoType> mWorkInfoTypeBlock;

    /**
     * The single target that both block observers write into; setModel replaces it with the model
     * it is given.
     */
    public ActivityFilterModel mModel = new ActivityFilterModel();

    /**
     * The activity block is set up before the work note block, so when both exist they are added
     * to the manager in that order.
     */
    public ActivityFilterConfiguration(FilterUtils.FilterType filterType) {
        initActivityTypeBlock(filterType);
        initWorkInfoTypeBlock(filterType);
    }

    /**
     * Fills the activity block with the choices for filterType. Types that reach the default
     * branch get no choices, so the block is neither observed nor added, though the field is still
     * assigned.
     */
    private void initActivityTypeBlock(FilterUtils.FilterType filterType) {
        // The anonymous subclass only fixes the block id to a constant string.
        mActivityBlock = new MultiChoiceBlock<Object>(R.string.activity_types, false) {
            @Override
            public String getId() {
                return "activityblock";
            }
        };

        // Boolean entries stand for notes: false selects public notes, true private notes
        switch (filterType) {
            case ACTIVITY_PERSON:
                mActivityBlock.addDefault(EventType.ALL, R.string.all);
                mActivityBlock.addDefault(false, R.string.public_notes);
                mActivityBlock.addDefault(true, R.string.private_notes);
                mActivityBlock.addDefault(EventType.ASSIGNMENT_CHANGE, R.string.assignment_changes);
                mActivityBlock.addDefault(EventType.STATUS_CHANGE, R.string.status_changes);
                break;
            case ACTIVITY_INCIDENT:
                mActivityBlock.addDefault(false, R.string.public_notes);
                mActivityBlock.addDefault(true, R.string.private_notes);
                mActivityBlock.addDefault(EventType.ASSIGNMENT_CHANGE, R.string.assignment_changes);
                mActivityBlock.addDefault(EventType.STATUS_CHANGE, R.string.status_changes);
                mActivityBlock.addDefault(EventType.PRIORITY_CHANGE, R.string.priority_changes);
                // SLA alerts are offered only if the application reports the SLM feature at the
                // moment this configuration is built.
                if (MyITSMApplication.instance.hasFeature(Feature.SLM)) {
                    mActivityBlock.addDefault(EventType.SLA_CHANGE, R.string.sla_alerts);
                }
                mActivityBlock.addDefault(EventType.TASK_RELATION, R.string.task_activities);
                break;
            case ACTIVITY_WORK_ORDER:
                mActivityBlock.addDefault(false, R.string.public_notes);
                mActivityBlock.addDefault(true, R.string.private_notes);
                mActivityBlock.addDefault(EventType.ASSIGNMENT_CHANGE, R.string.assignment_changes);
                mActivityBlock.addDefault(EventType.STATUS_CHANGE, R.string.status_changes);
                mActivityBlock.addDefault(EventType.PRIORITY_CHANGE, R.string.priority_changes);
                if (MyITSMApplication.instance.hasFeature(Feature.SLM)) {
                    mActivityBlock.addDefault(EventType.SLA_CHANGE, R.string.sla_alerts);
                }
                mActivityBlock.addDefault(EventType.TASK_RELATION, R.string.task_activities);
                break;
            case ACTIVITY_VENDOR_INCIDENT:
            case ACTIVITY_VENDOR_CRQ:
            case ACTIVITY_VENDOR_WO:
            case ACTIVITY_VENDOR_PROBLEM:
                mActivityBlock.addDefault(false, R.string.public_notes);
                mActivityBlock.addDefault(true, R.string.private_notes);
                mActivityBlock.addDefault(EventType.ASSIGNMENT_CHANGE, R.string.assignment_changes);
                mActivityBlock.addDefault(EventType.STATUS_CHANGE, R.string.status_changes);
                if (MyITSMApplication.instance.hasFeature(Feature.SLM)) {
                    mActivityBlock.addDefault(EventType.SLA_CHANGE, R.string.sla_alerts);
                }
                mActivityBlock.addDefault(EventType.TASK_RELATION, R.string.task_activities);
                mActivityBlock.addDefault(EventType.VENDOR_NOTES, R.string.vendor_notes);
                break;
            case ACTIVITY_ASSET:
                // The five asset action event types are added as one list under a single label, so
                // they show as one choice.
                List<Object> generalActions = new ArrayList<>();

                generalActions.add(EventType.ASSET_REBOOT);
                generalActions.add(EventType.ASSET_AUDIT);
                generalActions.add(EventType.ASSET_PING);
                generalActions.add(EventType.ASSET_SHUTDOWN);
                generalActions.add(EventType.ASSET_WAKEUP);

                mActivityBlock.addDefaultList(generalActions, R.string.bcm_action_updates);

                mActivityBlock.addDefault(EventType.STATUS_CHANGE, R.string.status_changes);
                mActivityBlock.addDefault(EventType.OUTAGE_CHANGE, R.string.outages);
                mActivityBlock.addDefault(EventType.REGION_CHANGE, R.string.location_changes);
                mActivityBlock.addDefault(EventType.OWNERSHIP_CHANGE, R.string.ownership_changes);
                mActivityBlock.addDefault(false, R.string.public_notes);
                mActivityBlock.addDefault(true, R.string.private_notes);
                mActivityBlock.addDefault(EventType.RELATIONSHIP_CHANGE, R.string.relationship_changes);
                break;
            case ACTIVITY_PROBLEM:
            case ACTIVITY_KNOWN_ERROR:
                mActivityBlock.addDefault(false, R.string.public_notes);
                mActivityBlock.addDefault(true, R.string.private_notes);
                mActivityBlock.addDefault(EventType.ASSIGNMENT_CHANGE, R.string.assignment_changes);
                mActivityBlock.addDefault(EventType.STATUS_CHANGE, R.string.status_changes);
                mActivityBlock.addDefault(EventType.TASK_RELATION, R.string.task_activities);
                break;
            case ACTIVITY_CHANGE:
                mActivityBlock.addDefault(false, R.string.public_notes);
                mActivityBlock.addDefault(true, R.string.private_notes);
                mActivityBlock.addDefault(EventType.STATUS_CHANGE, R.string.status_changes);
                if (MyITSMApplication.instance.hasFeature(Feature.SLM)) {
                    mActivityBlock.addDefault(EventType.SLA_CHANGE, R.string.sla_alerts);
                }
                mActivityBlock.addDefault(EventType.ASSIGNMENT_CHANGE, R.string.assignment_changes);
                mActivityBlock.addDefault(EventType.TASK_RELATION, R.string.task_activities);
                break;

            // Service requests offer no note entries, so the observer never fills showPrivateNotes
            // for this type.
            case ACTIVITY_SERVICE_REQUEST:
                mActivityBlock.addDefault(EventType.ASSIGNMENT_CHANGE, R.string.assignment_changes);
                mActivityBlock.addDefault(EventType.STATUS_CHANGE, R.string.status_changes);
                if (MyITSMApplication.instance.hasFeature(Feature.SLM)) {
                    mActivityBlock.addDefault(EventType.SLA_CHANGE, R.string.sla_alerts);
                }
                break;
            case ACTIVITY_TASK:
                mActivityBlock.addDefault(false, R.string.public_notes);
                mActivityBlock.addDefault(true, R.string.private_notes);
                mActivityBlock.addDefault(EventType.ASSIGNMENT_CHANGE, R.string.assignment_changes);
                mActivityBlock.addDefault(EventType.STATUS_CHANGE, R.string.status_changes);
                if (MyITSMApplication.instance.hasFeature(Feature.SLM)) {
                    mActivityBlock.addDefault(EventType.SLA_CHANGE, R.string.sla_alerts);
                }
                break;
            case ACTIVITY_KNOWLEDGE_ARTICLE:
                mActivityBlock.addDefault(EventType.APPROVAL_ACCEPT_EVENT, R.string.accept_approval);
                // Here the true entry carries the feedback comments label, so selecting it lands
                // in showPrivateNotes just as private notes do elsewhere. This type has no false
                // entry.
                mActivityBlock.addDefault(true, R.string.feedback_comments);
                mActivityBlock.addDefault(EventType.APPROVAL_HOLD_EVENT, R.string.hold_approval);
                mActivityBlock.addDefault(EventType.APPROVAL_REJECT_EVENT, R.string.reject_approval);
                mActivityBlock.addDefault(EventType.STATUS_CHANGE, R.string.status_changes);
                mActivityBlock.addDefault(EventType.KNOWLEDGE_CREATE, R.string.version_changes);
                mActivityBlock.addDefault(EventType.KNOWLEDGE_FLAGGED, R.string.flag_changes);
                break;
            case ACTIVITY_RELEASE_ACTIVITY:
                mActivityBlock.addDefault(false, R.string.public_notes);
                mActivityBlock.addDefault(true, R.string.private_notes);
                mActivityBlock.addDefault(EventType.ASSIGNMENT_CHANGE, R.string.assignment_changes);
                mActivityBlock.addDefault(EventType.STATUS_CHANGE, R.string.status_changes);
                mActivityBlock.addDefault(EventType.TASK_RELATION, R.string.task_activities);
                break;
            case ACTIVITY_RELEASE:
                mActivityBlock.addDefault(false, R.string.public_notes);
                mActivityBlock.addDefault(true, R.string.private_notes);
                mActivityBlock.addDefault(EventType.ASSIGNMENT_CHANGE, R.string.assignment_changes);
                mActivityBlock.addDefault(EventType.STATUS_CHANGE, R.string.status_changes);
                break;
            default:
                break;
        }

        // Zero when the switch hit its default branch.
        if (mActivityBlock.getDefaultsSize() > 0) {
            // The observer rebuilds the activity part of mModel from scratch on every change. All
            // three fields are reset first so that deselected choices disappear. For example, a
            // selection of [false, STATUS_CHANGE] gives showPrivateNotes [false], eventTypes
            // [STATUS_CHANGE] and flag changes off.
            mActivityBlock.registerObserver(selected -> {
                mModel.setShowPrivateNotes(null);
                mModel.setShowFlagChanges(false);
                mModel.setEventTypes(null);

                if (selected != null) {
                    for (Object o : selected) {
                        if (o instanceof Boolean) {
                            // The lists are created only when a matching choice appears, so a
                            // field stays null rather than empty when nothing of its kind is
                            // selected. ActivityFilterModel.isEmpty tests for null.
                            if (mModel.getShowPrivateNotes() == null) {
                                mModel.setShowPrivateNotes(new ArrayList<>());
                            }

                            mModel.getShowPrivateNotes().add((Boolean) o);

                        } else if (o == EventType.KNOWLEDGE_FLAGGED) {
                            // The flag was reset to false above, so a single KNOWLEDGE_FLAGGED in
                            // the selection turns it on. That value is kept out of eventTypes.
                            mModel.toggleShowFlagChanges();

                        } else {
                            if (mModel.getEventTypes() == null) {
                                mModel.setEventTypes(new ArrayList<>());
                            }

                            // Every entry that is neither a Boolean nor KNOWLEDGE_FLAGGED is cast
                            // to EventType and stored here.
                            mModel.getEventTypes().add((EventType) o);
                        }
                    }
                }

                // Runs even when selected is null, after the model fields have been cleared.
                notifyChanged();
            });

            // The defaults are reordered by label, so the order of the addDefault calls above
            // matters only among equal keys. Collections.sort is stable and keeps their insertion
            // order.
            Collections.sort(mActivityBlock.getDefaults(), (o1, o2) -> o1.label.compareTo(o2.label));
            // Reached only when the block has at least one choice.
            addFilterBlock(mActivityBlock);
        }
    }

    /**
     * Adds a work note type block only for the filter types listed below; every other type returns
     * at once and leaves mWorkInfoTypeBlock null. Each listed type has a case in ticketType, so
     * the call below does not throw for them.
     */
    private void initWorkInfoTypeBlock(FilterUtils.FilterType filterType) {
        switch (filterType) {
            case ACTIVITY_RELEASE:
            case ACTIVITY_RELEASE_ACTIVITY:
            case ACTIVITY_INCIDENT:
            case ACTIVITY_ASSET:
            case ACTIVITY_WORK_ORDER:
            case ACTIVITY_VENDOR_INCIDENT:
            case ACTIVITY_VENDOR_CRQ:
            case ACTIVITY_VENDOR_WO:
            case ACTIVITY_VENDOR_PROBLEM:
            case ACTIVITY_TASK:
            case ACTIVITY_CHANGE:
            case ACTIVITY_PROBLEM:
            case ACTIVITY_KNOWN_ERROR:
            case ACTIVITY_KNOWLEDGE_ARTICLE:
                break;
            default:
                return;
        }

        // Vendor variants share the work note types of their base ticket type. For example,
        // ACTIVITY_VENDOR_CRQ maps to TicketType.CHANGE, the same as ACTIVITY_CHANGE.
        List<WorkInfoType> workInfoTypes = WorkInfoType.getList(ticketType(filterType));

        // With an empty list the field stays null and no block is added.
        if (!workInfoTypes.isEmpty()) {
            mWorkInfoTypeBlock = FilterFactory.noteTypeFilter(workInfoTypes);
            // The selection list itself is stored in the model, replacing any earlier work note
            // types, and then listeners are notified.
            mWorkInfoTypeBlock.registerObserver(selected -> {
                mModel.setWorkNoteTypes(selected);
                notifyChanged();
            });


            // Uses the same label ordering as the activity block.
            Collections.sort(mWorkInfoTypeBlock.getDefaults(), (o1, o2) -> o1.label.compareTo(o2.label));
            addFilterBlock(mWorkInfoTypeBlock);
        }
    }

    /**
     * Maps {@code FilterType} to {@code TicketType} which is then used to build work note filter.
     */
    public static TicketType ticketType(FilterUtils.FilterType filterType) {
        // Vendor filter types map to their base ticket types. Any filter type without a case,
        // ACTIVITY_SB_REQUEST aside, throws IllegalArgumentException.
        switch (filterType) {
            case ACTIVITY_INCIDENT:
            case ACTIVITY_VENDOR_INCIDENT:
                return TicketType.INCIDENT;
            case ACTIVITY_PROBLEM:
            case ACTIVITY_VENDOR_PROBLEM:
                return TicketType.PROBLEM;
            case ACTIVITY_SERVICE_REQUEST:
                return TicketType.SERVICE_REQUEST;
            case ACTIVITY_SB_REQUEST:
                return TicketType.SBE_REQUEST;
            case ACTIVITY_CHANGE:
            case ACTIVITY_VENDOR_CRQ:
                return TicketType.CHANGE;
            case ACTIVITY_KNOWLEDGE_ARTICLE:
                return TicketType.KNOWLEDGE_ARTICLE;
            case ACTIVITY_WORK_ORDER:
            case ACTIVITY_VENDOR_WO:
                return TicketType.WORK_ORDER;
            case ACTIVITY_TASK:
                return TicketType.TASK;
            case ACTIVITY_RELEASE:
                return TicketType.RELEASE;
            case ACTIVITY_ASSET:
                return TicketType.ASSET;
            case ACTIVITY_KNOWN_ERROR:
                return TicketType.KNOWN_ERROR;
            case ACTIVITY_RELEASE_ACTIVITY:
                return TicketType.ACTIVITY;
            case ACTIVITY_PERSON:
                return TicketType.PERSON;
            default:
                throw new IllegalArgumentException("Unsupported filterType " + filterType);
        }
    }

    @Override
    public FilterModel getModel() {
        // Returns the live model that the observers write to.
        return mModel;
    }

    @Override
    public void setModel(FilterModel model) {
        // The cast throws ClassCastException if a different FilterModel subclass is passed.
        mModel = (ActivityFilterModel) model;
        // Flattens the model into the mixed list the activity block uses, the reverse of its
        // observer: note Booleans first, then event types, then KNOWLEDGE_FLAGGED. For example,
        // notes [true], events [STATUS_CHANGE] and flag changes on give [true, STATUS_CHANGE,
        // KNOWLEDGE_FLAGGED].
        List<Object> activityTypes = new ArrayList<>();

        if (mModel.getShowPrivateNotes() != null) {
            activityTypes.addAll(mModel.getShowPrivateNotes());
        }

        if (mModel.getEventTypes() != null) {
            activityTypes.addAll(mModel.getEventTypes());
        }

        if (mModel.isShowFlagChanges()) {
            activityTypes.add(EventType.KNOWLEDGE_FLAGGED);
        }

        if (mActivityBlock != null) {
            mActivityBlock.fillWithModelValues(activityTypes);
        }

        // Null when the filter type got no work note block.
        if (mWorkInfoTypeBlock != null) {
            mWorkInfoTypeBlock.fillWithModelValues(mModel.getWorkNoteTypes());
        }
    }

}
