/*
 * Holds one list row's fields, carries them between Android components as a Parcel, and asRelation
 * copies the linking fields into a new Relation. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so the two must always change together. Enums travel as
 * their ordinal with -1 for null, the nullable counts go through writeValue, the booleans as one
 * byte each, and accessMappings through Java serialization.
 */
package com.zaldetra.myitsm.data.model.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AccessMapping;

import java.util.ArrayList;

/**
 * One row of a resources or search list (ticket, knowledge article, outage, template), built on
 * the device from a server record. asRelation turns it into the relation the server links.
 */
public class SectionItem implements Parcelable {

    public static final Creator<SectionItem> CREATOR = new Creator<SectionItem>() {
        @Override public SectionItem createFromParcel(Parcel in) {return new SectionItem(in);}

        @Override public SectionItem[] newArray(int size) {return new SectionItem[size];}
    };

    public String id;
    public String displayId;
    public String parentId;
    public String title;
    public String desc;
    public String status;
    public TicketType type;
    /**
     * Besides its getter, this is the relationship type that asRelation() uses when no other is
     * given.
     */
    public RelationshipType relationshipType;
    public String tag;
    public String templateName;
    public String outageType;
    public String assigneeName;
    public String rating;
    public Integer viewCount;
    public Integer linkedItems;
    public Integer version;
    public String classId;
    /**
     * A primitive, so an item that never had it set reads 0.
     */
    public long timestamp;
    public boolean used;
    public boolean visited;
    public ArrayList<AccessMapping> accessMappings;

    public SectionItem() {
    }

    /**
     * Mirrors writeToParcel field by field: six strings, the two enum ordinals, five more strings,
     * the three nullable Integers, classId, timestamp, the two flag bytes and accessMappings last.
     */
    protected SectionItem(Parcel in) {
        id = in.readString();
        displayId = in.readString();
        parentId = in.readString();
        title = in.readString();
        desc = in.readString();
        status = in.readString();
        int tmpType = in.readInt();
        // -1 marks a null type. Any other value indexes TicketType.values(), so ordinal 2 comes
        // back as the third constant declared.
        type = tmpType == -1 ? null : TicketType.values()[tmpType];
        int tmpRelationship = in.readInt();
        // Same -1 rule for the relationship type, indexed into RelationshipType.values().
        relationshipType = tmpRelationship == -1 ? null : RelationshipType.values()[tmpRelationship];
        tag = in.readString();
        templateName = in.readString();
        outageType = in.readString();
        assigneeName = in.readString();
        rating = in.readString();
        // readValue returns null where writeValue was given null, so a missing count stays null
        // instead of becoming 0.
        viewCount = (Integer) in.readValue(Integer.class.getClassLoader());
        linkedItems = (Integer) in.readValue(Integer.class.getClassLoader());
        version = (Integer) in.readValue(Integer.class.getClassLoader());
        classId = in.readString();
        timestamp = in.readLong();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        used = in.readByte() != 0;
        visited = in.readByte() != 0;
        // The list is restored by Java serialization, so its AccessMapping elements must be
        // Serializable for writeToParcel to succeed.
        accessMappings = (ArrayList<AccessMapping>) in.readSerializable();
    }

    /**
     * The relation to link or unlink this item, of this item's relationship type.
     */
    public Relation asRelation() {
        // Uses the item's own relationshipType field, which is null unless one was set or read
        // from the parcel.
        return asRelation(relationshipType);
    }

    /**
     * Copies id, type, tag, parentId, displayId and desc into a new Relation with the given
     * relationship type. Title, status, counts and flags are not copied, and this item is left
     * unchanged.
     */
    public Relation asRelation(RelationshipType relationshipType) {
        Relation relation = new Relation();
        relation.setId(id);
        relation.setType(type);
        relation.setRelationshipType(relationshipType);
        relation.setTag(tag);
        relation.setParentId(parentId);
        relation.setDisplayId(displayId);
        relation.setDesc(desc);
        return relation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public TicketType getType() {
        return type;
    }

    public void setType(TicketType type) {
        this.type = type;
    }

    public RelationshipType getRelationshipType() {
        return relationshipType;
    }

    public void setRelationshipType(RelationshipType relationshipType) {
        this.relationshipType = relationshipType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getOutageType() {
        return outageType;
    }

    public void setOutageType(String outageType) {
        this.outageType = outageType;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    public Integer getLinkedItems() {
        return linkedItems;
    }

    public void setLinkedItems(Integer linkedItems) {
        this.linkedItems = linkedItems;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getClassId() {
        return classId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public ArrayList<AccessMapping> getAccessMappings() {
        return accessMappings;
    }

    public void setAccessMappings(ArrayList<AccessMapping> accessMappings) {
        this.accessMappings = accessMappings;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override public int describeContents() {return 0;}

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayId);
        dest.writeString(parentId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(status);
        // Writes the ordinal, or -1 when the value is null, matching the check in the constructor.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(relationshipType == null ? -1 : relationshipType.ordinal());
        dest.writeString(tag);
        dest.writeString(templateName);
        dest.writeString(outageType);
        dest.writeString(assigneeName);
        dest.writeString(rating);
        // writeValue tags each value with its type, so a null Integer is written as null and comes
        // back null from readValue.
        dest.writeValue(viewCount);
        dest.writeValue(linkedItems);
        dest.writeValue(version);
        dest.writeString(classId);
        dest.writeLong(timestamp);
        // Each boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (used ? 1 : 0));
        dest.writeByte((byte) (visited ? 1 : 0));
        // Written last, so the constructor must also read it last.
        dest.writeSerializable(accessMappings);
    }
}
