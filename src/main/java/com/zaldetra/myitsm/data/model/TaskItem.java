/*
 * Extends TicketItem with task-specific fields such as relationship, phase, lock and auto-assign
 * flags, and adds them to the parent's parcel data. writeToParcel lets the superclass write first
 * and then appends its own fields. The Parcel constructor has the superclass read first through
 * createFromParcel, then reads the same fields in the same order. A field added to one side must
 * be added to the other at the same position, or every later field is misread.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.response.TicketItem;

public class TaskItem extends TicketItem implements Parcelable {

    public RelationshipType relationshipType;

    public String uuid;

    public String comment;

    public String access;

    public Boolean locked;

    public Boolean autoAssign;

    public String tag;

    public String phaseName;

    public String phaseGuid;

    public int workInfoType;

    public TaskItem() {}

    public String getComment() {
        return comment;
    }

    public RelationshipType getRelationshipType() {
        return relationshipType;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Stores the flag as the string "true" or "false", since access is a String field.
     */
    public void setAccess(boolean access) {
        this.access = Boolean.toString(access);
    }

    @Override
    public void setAutoAssign(boolean autoAssign) {
        this.autoAssign = autoAssign;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setPhaseGuid(String phaseGuid) {
        this.phaseGuid = phaseGuid;
    }

    public void setPhaseName(String phaseName) {
        this.phaseName = phaseName;
    }

    public void setRelationshipType(RelationshipType relationshipType) {
        this.relationshipType = relationshipType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWorkInfoType(int workInfoType) {
        this.workInfoType = workInfoType;
    }

    // ==================================================
    // Inherited from Parcelable
    // ==================================================

    public static final Parcelable.Creator<TaskItem> CREATOR = new Parcelable.Creator<TaskItem>() {
        @Override
        public TaskItem createFromParcel(Parcel in) {
            return new TaskItem(in);
        }

        @Override
        public TaskItem[] newArray(int size) {
            return new TaskItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uuid);
        dest.writeString(comment);
        // The nullable String and Boolean fields go through writeValue, which records a type
        // marker so null survives the round trip.
        dest.writeValue(access);
        dest.writeValue(locked);
        dest.writeValue(autoAssign);
        dest.writeString(tag);
        dest.writeString(phaseName);
        dest.writeString(phaseGuid);
        // A null relationship is encoded as -1; otherwise the enum ordinal is written, so the
        // reader must see RelationshipType constants in the same declaration order.
        dest.writeInt(this.relationshipType == null ? -1 : this.relationshipType.ordinal());
        dest.writeInt(this.workInfoType);
    }

    public TaskItem(Parcel in) {
        // Superclass fields are read before this class's own, because writeToParcel wrote them in
        // that order.
        super.createFromParcel(this, in);
        uuid = in.readString();
        comment = in.readString();
        access = (String) in.readValue(String.class.getClassLoader());
        locked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        autoAssign = (Boolean) in.readValue(Boolean.class.getClassLoader());
        tag = in.readString();
        phaseName = in.readString();
        phaseGuid = in.readString();
        int tmpRelationshipType = in.readInt();
        // -1 maps back to null; any other value indexes values(), e.g. 0 becomes the first
        // declared RelationshipType.
        this.relationshipType = tmpRelationshipType == -1 ? null : RelationshipType.values()[tmpRelationshipType];
        this.workInfoType = in.readInt();
    }
}
