/*
 * Holds the activity filter's selections as nullable lists plus a flag-changes switch, and turns
 * them into query inputs. getActivityTypes derives broad activity categories, and
 * getWorkNoteTypeIds produces work note id strings. A null list means nothing of that kind is
 * selected. ActivityFilterConfiguration's observers write these fields, and its setModel reads
 * them back.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.data.model.ActivityType;
import com.zaldetra.myitsm.data.model.EventType;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.WorkInfoType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ActivityFilterModel extends FilterModel {

    /**
     * Appended together with UNFLAG_0001 to the work note ids whenever flag changes are shown.
     */
    public static final String FLAG_0001 = "FLAG0001";
    public static final String UNFLAG_0001 = "UNFLAG0001";

    /**
     * Boolean note choices from the activity block; both false and true can be present at once.
     */
    public List<Boolean> mShowPrivateNotes;
    public List<EventType> mEventTypes;
    public List<WorkInfoType> mWorkNoteTypes;
    public boolean mShowFlagChanges;

    public List<Boolean> getShowPrivateNotes() {
        return mShowPrivateNotes;
    }

    public void setShowPrivateNotes(List<Boolean> showPrivateNotes) {
        mShowPrivateNotes = showPrivateNotes;
    }

    public List<EventType> getEventTypes() {
        return mEventTypes;
    }

    public void setEventTypes(List<EventType> eventTypes) {
        mEventTypes = eventTypes;
    }

    public List<WorkInfoType> getWorkNoteTypes() {
        return mWorkNoteTypes;
    }

    public void setWorkNoteTypes(List<WorkInfoType> workNoteTypes) {
        mWorkNoteTypes = workNoteTypes;
    }

    public boolean isShowFlagChanges() {
        return mShowFlagChanges;
    }

    public void setShowFlagChanges(boolean showFlagChanges) {
        mShowFlagChanges = showFlagChanges;
    }

    public void toggleShowFlagChanges() {
        mShowFlagChanges = !mShowFlagChanges;
    }

    @Override
    public boolean isEmpty() {
        // mShowFlagChanges is not read here, so a model with only flag changes on counts as empty.
        // A non-null but empty list makes the model non-empty.
        return mShowPrivateNotes == null && mEventTypes == null && mWorkNoteTypes == null;
    }

    @Override
    public int getCheckedItemCount() {
        // For example, notes [false, true], events [STATUS_CHANGE] and one work note type give 4.
        // The flag switch adds nothing to the count.
        int count = 0;

        if (getShowPrivateNotes() != null) {
            count += getShowPrivateNotes().size();
        }

        if (getEventTypes() != null) {
            count += getEventTypes().size();
        }

        if (getWorkNoteTypes() != null) {
            count += getWorkNoteTypes().size();
        }

        return count;
    }

    public Collection<ActivityType> getActivityTypes() {
        ArrayList<ActivityType> result = new ArrayList<>();

        // A non-null notes list adds COMMENT even when it is empty, while work note types add it
        // only when there is at least one.
        if (mShowPrivateNotes != null || mShowFlagChanges || (mWorkNoteTypes != null && mWorkNoteTypes.size() > 0)) {
            result.add(ActivityType.COMMENT);
        }

        if (mEventTypes != null) {
            if (mEventTypes.contains(EventType.ASSIGNMENT_CHANGE) ||
                    mEventTypes.contains(EventType.STATUS_CHANGE) ||
                    mEventTypes.contains(EventType.SLA_CHANGE) ||
                    mEventTypes.contains(EventType.TASK_RELATION) ||
                    mEventTypes.contains(EventType.RELATIONSHIP_CHANGE)) {
                result.add(ActivityType.SYSTEM);
            }

            if (mEventTypes.contains(EventType.OUTAGE_CHANGE)) {
                result.add(ActivityType.OUTAGE);
            }
            // Vendor notes also map to COMMENT, so the result can hold COMMENT twice when notes
            // are selected as well.
            if (mEventTypes.contains(EventType.VENDOR_NOTES)) {
                result.add(ActivityType.COMMENT);
            }
        }

        return result;
    }

    public List<String> getWorkNoteTypeIds() {
        // Stays null when neither work note types nor flag changes are set, so callers can tell
        // that case apart from an empty list.
        List<String> result = null;

        if (mWorkNoteTypes != null || mShowFlagChanges) {
            result = new ArrayList<>();

            if (mWorkNoteTypes != null) {
                for (TicketMetadataItem item : mWorkNoteTypes) {
                    // Each work note type contributes its index as a decimal string; an index of 7
                    // becomes "7".
                    result.add(String.format("%d", item.getIndex()));
                }
            }

            if (mShowFlagChanges) {
                result.add(FLAG_0001);
                result.add(UNFLAG_0001);
            }
        }

        return result;
    }
}
