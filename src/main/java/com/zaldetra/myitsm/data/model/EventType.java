/*
 * Lists the event kinds that Gson maps from their JSON names, and optionally ties each kind to an
 * icon string resource and a colour resource. Constants declared without arguments carry zero for
 * both, and getIcon treats zero as meaning no icon or no colour. getIcon builds a text-based
 * drawable from the icon string and tints it only when a colour is set.
 */
package com.zaldetra.myitsm.data.model;

import android.content.res.Resources;

import app.icon.TextDrawable;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

public enum EventType {

    /**
     * Example: SLA_CHANGE has both an icon and red_regular, so getIcon returns a tinted drawable.
     * OWNERSHIP_CHANGE has only an icon and keeps the drawable's default colour. TICKET_CREATE has
     * neither, so getIcon returns null.
     */
    @SerializedName("sla-change")
    SLA_CHANGE(R.string.ic_exclamation_triangle, R.color.red_regular),
    @SerializedName("ticket-create")
    TICKET_CREATE,
    @SerializedName("incident-create")
    INCIDENT_CREATE,
    @SerializedName("assignment-change")
    ASSIGNMENT_CHANGE,
    @SerializedName("priority-change")
    PRIORITY_CHANGE,
    @SerializedName("status-change")
    STATUS_CHANGE,
    @SerializedName("change-collision")
    COLLISION_CHANGE,
    @SerializedName("region-change")
    REGION_CHANGE(R.string.icon_service_desk_appointment_location),
    @SerializedName("generic-update")
    GENERIC_UPDATE,
    @SerializedName("location-change")
    LOCATION_CHANGE,
    @SerializedName("outage-change")
    OUTAGE_CHANGE,
    @SerializedName("knowledge-create")
    KNOWLEDGE_CREATE,
    @SerializedName("outage-met")
    OUTAGE_MET,
    @SerializedName("ownership-change")
    OWNERSHIP_CHANGE(R.string.ic_gear),
    @SerializedName("related-change,unrelated-change")
    RELATIONSHIP_CHANGE,
    @SerializedName("broadcast-create")
    BROADCAST_CREATE,
    @SerializedName("broadcast-met")
    BROADCAST_MET,
    @SerializedName("task-relation")
    TASK_RELATION,
    @SerializedName("vendor-notes")
    VENDOR_NOTES,
    @SerializedName("vendor-note")
    VENDOR_NOTE(R.string.ic_cloud_user),
    @SerializedName("vendor-note-v2")
    VENDOR_NOTE_V2(R.string.ic_cloud_user),
    @SerializedName("vendor-status-change")
    VENDOR_STATUS_CHANGE(R.string.ic_cloud_user),
    @SerializedName("vendor-status-change-v2")
    VENDOR_STATUS_CHANGE_V2(R.string.ic_cloud_user),
    @SerializedName("vendor-create")
    VENDOR_CREATE(R.string.ic_file_text_arrows),
    @SerializedName("vendor-create-v2")
    VENDOR_CREATE_V2(R.string.ic_file_text_arrows),
    @SerializedName("vendor-create-itsm-ticket")
    VENDOR_CREATE_ITSM_TICKET(R.string.ic_file_text_arrows),
    @SerializedName("email-worknote")
    EMAIL_WORKNOTE,
    @SerializedName("approval-hold-event")
    APPROVAL_HOLD_EVENT(R.string.ic_sandglass, R.color.mine_shaft),
    @SerializedName("approval-accept-event")
    APPROVAL_ACCEPT_EVENT(R.string.ic_check_shield, R.color.mine_shaft),
    @SerializedName("approval-reject-event")
    APPROVAL_REJECT_EVENT(R.string.ic_cross_square, R.color.mine_shaft),
    @SerializedName("all")
    ALL,
    @SerializedName("approval_status_change")
    APPROVAL_STATUS_CHANGE,
    @SerializedName("ka-flagged")
    KNOWLEDGE_FLAGGED,
    @SerializedName("ka-unflagged")
    KNOWLEDGE_UN_FLAGGED,
    @SerializedName("ka-minor-edit")
    KNOWLEDGE_MINOR_EDIT,
    @SerializedName("ka-major-edit")
    KNOWLEDGE_MAJOR_EDIT,
    @SerializedName("email-richText-worknote")
    EMAIL_RICHTEXT_WORKNOTE,
    @SerializedName("asset-swap")
    ASSET_SWAP,
    @SerializedName("asset-reboote")
    ASSET_REBOOT,
    @SerializedName("asset-wakeup")
    ASSET_WAKEUP,
    @SerializedName("asset-shutdown")
    ASSET_SHUTDOWN,
    @SerializedName("asset-ping")
    ASSET_PING,
    @SerializedName("asset-audit")
    ASSET_AUDIT;

    /**
     * String resource whose text is drawn as the icon, or 0 when the event has no icon.
     */
    public final int mIconResId;
    /**
     * Colour resource for the icon text, or 0 to leave the drawable's own colour.
     */
    public final int mColorResId;

    /**
     * The three constructors differ only in which resources they set. Any resource that is not
     * given stays 0, and both checks in getIcon rely on 0 as the unset marker.
     */
    EventType(){
        mIconResId = 0;
        mColorResId = 0;
    }

    EventType(int iconResId){
        mIconResId = iconResId;
        mColorResId = 0;
    }

    EventType(int iconResId, int colorResId){
        mIconResId = iconResId;
        mColorResId = colorResId;
    }

    /**
     * Builds a new drawable on every call rather than sharing one. Callers must handle null for
     * events without an icon.
     */
    public TextDrawable getIcon(){
        if (mIconResId == 0){
            return null;
        }

        // Resources come from MyITSMApplication.instance, so it must be available before this is
        // called.
        Resources resources = MyITSMApplication.instance.getResources();
        // The icon is the text of the string resource, drawn at a fixed size of 22 dip.
        TextDrawable textDrawable = new TextDrawable(resources.getString(mIconResId));
        textDrawable.setTextSizeDip(22);
        if (mColorResId != 0){
            // The colour is resolved only for a non-zero id, because looking up resource id 0
            // throws a NotFoundException.
            textDrawable.setColor(resources.getColor(mColorResId));
        }
        return textDrawable;
    }
}
