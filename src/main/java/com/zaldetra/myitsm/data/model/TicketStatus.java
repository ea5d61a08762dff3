/*
 * Enumerates the statuses the app reads or writes, pairing each Gson wire name with a string
 * resource id for display. getRaw supplies the wire name. getTicketStatus turns a server string
 * back into a constant by checking each constant's getRaw in turn. toString yields the localized
 * label through the application instance. Because lookup ignores case and stops at the first
 * match, declaration order decides which constant wins when two wire names differ only in case.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

import app.util2.SerializationUtils;

public enum TicketStatus {

    /**
     * Aggregate filter values, sent in lowercase as "open" and "close" and declared first, so they
     * win case-insensitive ties in getTicketStatus.
     */
    @SerializedName("open") ALL_OPEN(R.string.ticket_status_all_open),
    @SerializedName("close") ALL_CLOSE(R.string.ticket_status_all_close),

    @SerializedName("Assigned") ASSIGNED(R.string.ticket_status_assigned),
    @SerializedName("Bypassed") BYPASSED(R.string.ticket_status_bypassed),
    @SerializedName("Cancelled") CANCELLED(R.string.ticket_status_cancelled),
    @SerializedName("Cancelling") CANCELLING(R.string.ticket_status_cancelling),
    @SerializedName("Completed") COMPLETED(R.string.ticket_status_completed),
    @SerializedName("Closed") CLOSED(R.string.closed),
    @SerializedName("Draft") DRAFT(R.string.ticket_status_draft),
    @SerializedName("Implementation In Progress") IMPLEMENTATION_IN_PROGRESS(R.string.implementation_in_progress),
    @SerializedName("In Cart") IN_CART(R.string.ticket_status_in_cart),
    @SerializedName("In Progress") IN_PROGRESS(R.string.ticket_status_In_Progress),
    /**
     * "In Progress" and "InProgress" are separate constants; the space matters, since lookup
     * ignores only case.
     */
    @SerializedName("InProgress") INPROGRESS(R.string.ticket_status_Inprogress),
    @SerializedName("In Review") IN_REVIEW(R.string.ticket_status_in_review),
    @SerializedName("Under Review") UNDER_REVIEW(R.string.ticket_status_under_review),
    @SerializedName("New") NEW(R.string.ticket_status_New),
    @SerializedName("Pending") PENDING(R.string.ticket_status_Pending),
    @SerializedName("Planning") PLANNING(R.string.ticket_status_Planning),
    @SerializedName("Planning In Progress") PLANNING_IN_PROGRESS(R.string.planning_in_progress),
    @SerializedName("Rejected") REJECTED(R.string.ticket_status_Rejected),
    @SerializedName("Request For Authorization") REQUEST_FOR_AUTHORIZATION(R.string.request_for_authorization),
    @SerializedName("Request For Change") REQUEST_FOR_CHANGE(R.string.request_for_change),
    @SerializedName("Resolved") RESOLVED(R.string.ticket_status_Resolved),
    @SerializedName("Scheduled") SCHEDULED(R.string.scheduled),
    @SerializedName("Scheduled For Approval") SCHEDULED_FOR_APPROVAL(R.string.scheduled_for_approval),
    @SerializedName("Scheduled For Review") SCHEDULED_FOR_REVIEW(R.string.scheduled_for_review),
    @SerializedName("Staged") STAGED(R.string.ticket_status_staged),
    @SerializedName("Submitted") SUBMITTED(R.string.ticket_status_submitted),
    @SerializedName("Waiting") WAITING(R.string.ticket_status_waiting),
    @SerializedName("Waiting Approval") WAITING_APPROVAL(R.string.ticket_status_WaitingApproval),
    @SerializedName("Work In Progress") WORK_IN_PROGRESS(R.string.ticket_status_work_in_progress),
    @SerializedName("All") ALL(R.string.ticket_status_All),
    /**
     * Not reachable through getTicketStatus: its wire name "Open" equals "open" ignoring case, and
     * ALL_OPEN comes earlier in values().
     */
    @SerializedName("Open") OPEN(R.string.ticket_status_Open),

    @SerializedName("Closed Version") CLOSED_VERSION(R.string.ticket_status_closed_version),
    /**
     * Constant names here differ from wire values, e.g. CONTENT_REVIEW is sent as "Optional Review
     * 1" and PROOFREADING as "Optional Review 2"; lookups must pass the wire string, not the
     * constant name.
     */
    @SerializedName("Optional Review 1") CONTENT_REVIEW(R.string.optional_review1),
    @SerializedName("Not Published") NOT_PUBLISHED(R.string.not_published),
    @SerializedName("Optional Review 2") PROOFREADING(R.string.optional_review2),
    @SerializedName("Publish Approval") PUBLISH_APPROVAL(R.string.published_approval),
    @SerializedName("Published") PUBLISHED(R.string.published),
    @SerializedName("Retire Approval") RETIRE_APPROVAL(R.string.retire_approval),
    @SerializedName("Retired") RETIRED(R.string.retire),
    @SerializedName("SME Review") SME_REVIEW(R.string.sme_review),

    @SerializedName("Non-Routine Incident") NON_ROUTINE_INCIDENT(R.string.non_routine_incident),
    /**
     * The wire value keeps the spelling "Re-Occuring Incidents"; a server string spelled any other
     * way returns null from getTicketStatus.
     */
    @SerializedName("Re-Occuring Incidents") RECURRING_INCIDENT(R.string.recurring_incident),
    @SerializedName("High Impact Incident") HIGH_IMPACT_INCIDENT(R.string.high_impact_incident),
    @SerializedName("Other") OTHER(R.string.other),

    @SerializedName("Initiated") INITIATED(R.string.ticket_status_initiated),
    @SerializedName("Created") CREATED(R.string.ticket_status_created),

    @SerializedName("Activated") ACTIVATED(R.string.ticket_status_activated),
    @SerializedName("Restored") RESTORED(R.string.ticket_status_restored),
    @SerializedName("Current Unavailability") CURRENT_UNAVAILABILITY(R.string.current_unavailability),

    @SerializedName("Corrected") CORRECTED(R.string.corrected),
    @SerializedName("Assigned To Vendor") ASSIGNED_TO_VENDOR(R.string.assigned_to_vendor),
    @SerializedName("No Action Planned") NO_ACTION_PLANNED(R.string.no_action_planned),
    @SerializedName("Scheduled For Correction") SCHEDULED_FOR_CORRECTION(R.string.scheduled_for_correction),
    @SerializedName("Under Investigation") UNDER_INVESTIGATION(R.string.under_investigation),

    @SerializedName("Registered") REGISTERED(R.string.registered),
    @SerializedName("Initial Approval") INITIAL_APPROVAL(R.string.initial_approval),
    @SerializedName("Planning Approval") PLANNING_APPROVAL(R.string.planning_approval),
    @SerializedName("Build Approval") BUILD_APPROVAL(R.string.build_approval),
    @SerializedName("Test Approval") TEST_APPROVAL(R.string.test_approval),
    @SerializedName("Deployment Approval") DEPLOYMENT_APPROVAL(R.string.deployment_approval),
    @SerializedName("Close Down Approval") CLOSE_DOWN_APPROVAL(R.string.close_down_approval),

    /**
     * Uppercase wire values with underscores; the case-insensitive lookup still matches "active"
     * to ACTIVE.
     */
    @SerializedName("ACTIVE") ACTIVE(R.string.sbe_status_active),
    @SerializedName("UNKNOWN") UNKNOWN(R.string.sbe_status_unknown),
    @SerializedName("SUSPENDED") SUSPENDED(R.string.sbe_status_suspended),
    @SerializedName("FAILED") FAILED(R.string.sbe_status_failed),
    @SerializedName("WAITING_FOR_APPROVAL") WAITING_FOR_APPROVAL(R.string.sbe_status_waiting_for_approval),
    @SerializedName("APPROVED") APPROVED(R.string.sbe_status_approved),
    ;

    public int mStatusStringId;
    public String mStatus;

    /**
     * Stores only the resource id; the label text is resolved later by toString, so it follows the
     * current locale at call time.
     */
    private TicketStatus(int statusStringId) {
        mStatusStringId = statusStringId;
    }

    /**
     * @return Raw status
     */
    public String getRaw() {
        return SerializationUtils.toSerializedName(this);
    }

    /**
     * Linear scan over values() in declaration order, comparing getRaw case-insensitively; returns
     * the first match, or null when none matches, and a null argument matches nothing because
     * String.equalsIgnoreCase is false for null. Example: "resolved" returns RESOLVED.
     */
    public static TicketStatus getTicketStatus(String status){
        for (TicketStatus ticketStatus : values()) {
            if(ticketStatus.getRaw().equalsIgnoreCase(status)){
                return ticketStatus;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Requires MyITSMApplication.instance to be set, or this throws NullPointerException;
        // callers needing the server value should use getRaw instead.
        return MyITSMApplication.instance.getString(mStatusStringId);
    }

}
