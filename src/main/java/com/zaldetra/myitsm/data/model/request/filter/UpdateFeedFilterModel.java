/*
 * Holds the update feed selection as two nullable collections, private-note flags and event types.
 * getActivityTypes turns these into coarser activity types, and isAllSelected compares only their
 * sizes with the count the configuration offers.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.model.ActivityType;
import com.zaldetra.myitsm.data.model.EventType;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.TicketType;

import java.util.ArrayList;
import java.util.Collection;

public class UpdateFeedFilterModel extends FilterModel{

    public Collection<Boolean> mShowPrivateNotes;
    public Collection<EventType> mEventType;

    public Collection<ActivityType> getActivityTypes() {
        // Convert EventType to ActivityType
        Collection<ActivityType> activityTypes = new ArrayList<>();
        // A non-null flag collection adds COMMENT, even when it holds no entries.
        if (mShowPrivateNotes != null)
        {
            activityTypes.add(ActivityType.COMMENT);
        }
        if (mEventType != null)
        {
            // Any one of these types adds SYSTEM once; PRIORITY_CHANGE, RELATIONSHIP_CHANGE and
            // LOCATION_CHANGE map to no activity type here.
            if (mEventType.contains(EventType.ASSIGNMENT_CHANGE) ||
                    mEventType.contains(EventType.STATUS_CHANGE) ||
                    mEventType.contains(EventType.SLA_CHANGE) ||
                    mEventType.contains(EventType.OWNERSHIP_CHANGE) ||
                    mEventType.contains(EventType.APPROVAL_STATUS_CHANGE) ||
                    mEventType.contains(EventType.APPROVAL_ACCEPT_EVENT) ||
                    mEventType.contains(EventType.APPROVAL_HOLD_EVENT) ||
                    mEventType.contains(EventType.APPROVAL_REJECT_EVENT) ||
                    mEventType.contains(EventType.TASK_RELATION) ||
                    mEventType.contains(EventType.KNOWLEDGE_CREATE) ||
                    mEventType.contains(EventType.KNOWLEDGE_MINOR_EDIT) ||
                    mEventType.contains(EventType.KNOWLEDGE_MAJOR_EDIT) ||
                    mEventType.contains(EventType.ASSET_AUDIT) ||
                    mEventType.contains(EventType.ASSET_PING) ||
                    mEventType.contains(EventType.ASSET_REBOOT) ||
                    mEventType.contains(EventType.ASSET_SHUTDOWN) ||
                    mEventType.contains(EventType.ASSET_WAKEUP))
            {
                activityTypes.add(ActivityType.SYSTEM);
            }
            // Example: {STATUS_CHANGE, OUTAGE_CHANGE} with null flags gives [SYSTEM, OUTAGE]; the
            // result holds each activity type at most once, in the order COMMENT, SYSTEM,
            // BROADCAST, OUTAGE.
            if (mEventType.contains(EventType.BROADCAST_CREATE)) {
                activityTypes.add(ActivityType.BROADCAST);
            }
            if (mEventType.contains(EventType.OUTAGE_CHANGE)) {
                activityTypes.add(ActivityType.OUTAGE);
            }
        }
        return activityTypes;
    }

    @Override
    public int getCheckedItemCount() {
        // The count is the sum of both collection sizes, with null counted as zero, for example 3
        // event types and no flags give 3.
        int count = 0;

        if (getShowPrivateNotes() != null) {
            count += getShowPrivateNotes().size();
        }

        if (getEventType() != null) {
            count += getEventType().size();
        }

        return count;
    }

    public Collection<EventType> getEventType() {
        return mEventType;
    }

    public Collection<Boolean> getShowPrivateNotes() {
        return mShowPrivateNotes;
    }

    /**
     * True only when the event types hold exactly the 20 that UpdateFeedFilterConfiguration offers,
     * or 21 with the SLM feature, and the flags are null or hold exactly 2 entries. Duplicates count
     * toward these sizes.
     */
    public boolean isAllSelected() {
        /* check lists */
        int targetLength = 20;
        // Matches the SLM check in UpdateFeedFilterConfiguration, which adds SLA_CHANGE as one
        // more event type.
        if (MyITSMApplication.instance.hasFeature(Feature.SLM)) {
            targetLength += 1;
        }

        // Only sizes are compared, not which types are present.
        return (mEventType != null && (mShowPrivateNotes == null || 2 == mShowPrivateNotes.size())
                && targetLength == mEventType.size());
    }

    @Override
    public boolean isEmpty() {
        // Only null counts as empty here, so a non-null but empty collection makes the model
        // non-empty; the configuration's observer never leaves one empty, because it creates each
        // collection only when adding to it.
        return mShowPrivateNotes == null && mEventType == null;
    }

    public void setEventType(Collection<EventType> eventType) {
        mEventType = eventType;
    }

    public void setShowPrivateNotes(Collection<Boolean> showPrivateNotes) {
        mShowPrivateNotes = showPrivateNotes;
    }

    public Collection<TicketType> getFilterSubType() {
        return null;
    }
}
