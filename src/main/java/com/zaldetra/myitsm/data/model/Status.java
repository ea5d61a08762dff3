/*
 * Holds a ticket status value with an optional reason and turns raw status strings into display
 * text. The three-argument lookup first tries ticket metadata for a given status type. If no type
 * is given, it falls back to the two-argument lookup, which maps known TicketStatus raw values to
 * string resources. Instances move between components by Java serialization or as a Parcel, where
 * value is written before reason and read back in the same order.
 */
package com.zaldetra.myitsm.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaldetra.myitsm.R;

import app.util2.MetadataRepository;

import java.io.Serializable;

public class Status implements Serializable, Parcelable {

    /**
     * Fixed serialization id; changing it makes previously serialized Status objects unreadable by
     * Java deserialization.
     */
    public static final long serialVersionUID = -4850227851918955744L;

    /**
     * Raw status string; toString returns it unchanged, so it may be null.
     */
    public String value;

    /**
     * Optional reason that goes with the status; Reason.REASON_RESOLVED is one predefined value.
     */
    public String reason;

    public Status() {}

    /**
     * Leaves reason null.
     */
    public Status(String value) {
        this.value = value;
    }

    public Status(String value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    /**
     * Factory method for returning correct representation for specified ticket status.
     * 
     * @param statusType
     *            specifies ticket status type (e.g. "SBUserCI`s", "Task", etc.)
     * @param statusValue
     *            status value
     * @param context
     *            context
     * @return {@link String} representation for specified status value
     */
    public static String getLocalizedStatusRepresentation(String statusType, String statusValue, Context context) {
        // A null or empty type skips the metadata lookup and uses the fixed TicketStatus table, so
        // no type-specific labels are applied.
        if (TextUtils.isEmpty(statusType)) {
            return getLocalizedStatusRepresentation(statusValue, context);
        }
        // Metadata is looked up by the type string. When none is found, the raw value is returned
        // as is, without even the fixed-table translation: a type with no metadata and value
        // "Resolved" yields "Resolved", not the localized resource.
        TicketMetadata metadata = MetadataRepository.getTicketMetadataByType(statusType);
        return metadata != null ? MetadataRepository.getLabelOrName(metadata.getStatuses(), statusValue) : statusValue;
    }

    /**
     * Factory method for returning correct representation for specified ticket status.
     * 
     * @param statusValue
     *            status value
     * @param context
     *            context
     * @return {@link String} representation for specified ticket status
     */
    public static String getLocalizedStatusRepresentation(String statusValue, Context context) {
        // Each branch compares case-insensitively against a TicketStatus raw value and replaces
        // statusValue with a localized resource. Branches are tried top to bottom and the first
        // match wins. A null statusValue matches nothing, because equalsIgnoreCase returns false
        // for null, and comes back as null. Example: "closed" matches CLOSED and becomes the
        // ticket_status_Closed text.
        if (TicketStatus.NEW.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_New);
        }
        else if (TicketStatus.ASSIGNED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_Assigned);
        }
        else if (TicketStatus.PLANNING.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_Planning);
        }
        else if (TicketStatus.IN_PROGRESS.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_In_Progress);
        }
        else if (TicketStatus.WORK_IN_PROGRESS.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_work_in_progress);
        }
        else if (TicketStatus.STAGED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_staged);
        }
        else if (TicketStatus.DRAFT.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_draft);
        }
        else if (TicketStatus.IN_CART.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_in_cart);
        }
        else if (TicketStatus.IN_REVIEW.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_in_review);
        }
        else if (TicketStatus.SUBMITTED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_submitted);
        }
        else if (TicketStatus.INITIATED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_initiated);
        }
        else if (TicketStatus.PENDING.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_Pending);
        }
        else if (TicketStatus.WAITING_APPROVAL.getRaw().equalsIgnoreCase(statusValue)) {
            // WAITING_APPROVAL is checked before WAITING_FOR_APPROVAL further down; if their raw
            // values ever coincide, this earlier branch decides the text.
            statusValue = context.getString(R.string.ticket_status_WaitingApproval);
        }
        else if (TicketStatus.RESOLVED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_Resolved);
        }
        else if (TicketStatus.CLOSED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_Closed);
        }
        else if (TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_Cancelled);
        }
        else if (TicketStatus.REJECTED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_Rejected);
        }
        else if (TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(statusValue)) {
            // completed status is shown as it is
            return statusValue;
        }
        else if (TicketStatus.SCHEDULED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_scheduled);
        }
        else if (TicketStatus.ACTIVATED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_activated);
        }
        else if (TicketStatus.RESTORED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_restored);
        }
        else if (TicketStatus.CURRENT_UNAVAILABILITY.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.current_unavailability);
        }
        else if (TicketStatus.PLANNING_IN_PROGRESS.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.ticket_status_planning_in_progress);
        }
        else if (TicketStatus.ACTIVE.getRaw().equalsIgnoreCase(statusValue)) {
            // This branch and the five after it take their text from sbe_ string resources rather
            // than ticket_status_ ones.
            statusValue = context.getString(R.string.sbe_status_active);
        }
        else if (TicketStatus.UNKNOWN.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.sbe_status_unknown);
        }
        else if (TicketStatus.SUSPENDED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.sbe_status_suspended);
        }
        else if (TicketStatus.FAILED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.sbe_status_failed);
        }
        else if (TicketStatus.WAITING_FOR_APPROVAL.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.sbe_status_waiting_for_approval);
        }
        else if (TicketStatus.APPROVED.getRaw().equalsIgnoreCase(statusValue)) {
            statusValue = context.getString(R.string.sbe_status_approved);
        }
        // Reached with the resource text after a match, or with the input unchanged, original
        // casing kept, when nothing matched; Context is only read when a branch matches.
        return statusValue;
    }

    /**
     * Copy constructor; a null source leaves both fields null instead of throwing.
     */
    public Status(Status status) {
        if (status != null) {
            this.value = status.getValue();
            this.reason = status.getReason();
        }
    }

    public String getReason() {
        return reason;
    }

    public String getValue() {
        return value;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns the raw value, not the localized text, and can be null.
        return getValue();
    }

    // ==================================================
    // Inherited from Parcelable
    // ==================================================
    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            // Reads the strings in the same order writeToParcel writes them, value first then
            // reason; swapping either side would exchange the two fields.
            final Status result = new Status();
            result.value = source.readString();
            result.reason = source.readString();
            return result;
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(reason);
    }
    /**
     * Holds predefined reason strings to pair with a status value.
     */
    public static final class Reason {
        public static final String REASON_RESOLVED = "No Further Action Required";
    }
}
