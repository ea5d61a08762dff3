/*
 * Holds one ticket record as public mutable fields plus getters, and converts it into the list-row
 * and relation models the rest of the app consumes. asSectionItems filters an array of tickets by
 * id and maps each remaining ticket through asSectionItem, which takes status, counts, rating,
 * timestamp and version mostly from the nested AdditionalInformation. Several getters fall back
 * from a top-level field to the same field in AdditionalInformation when the first is null.
 * Instances pass between Android components as Parcelables, so the Parcel-reading constructor and
 * writeToParcel must keep the same field order. Identity for equals and hashCode is the id alone.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.util.DateUtil;

import java.util.ArrayList;
import java.util.Set;

@SuppressWarnings("unused")
public class Ticket implements Parcelable {

    /**
     * Required by the Parcelable contract; it rebuilds tickets through the private Parcel
     * constructor, and newArray returns an array of nulls for the caller to fill.
     */
    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel in) {
            return new Ticket(in);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };
    /**
     * Sole basis of equals and hashCode, and the value matched against the exclusion ids in
     * asSectionItems.
     */
    public String id;
    /**
     * Not written to or read from a Parcel, so it is null in any copy rebuilt from one; flagged
     * and favorite are skipped the same way.
     */
    public String articleId;
    public String category;
    public String title;
    public String desc;
    public String uuid;
    public String type;
    public String tag;
    public String parentId;
    public String summary;
    public Status status;
    public Person assignee;
    public int relevancy;
    public AdditionalInformation additionalInformation;
    public Person person;
    public Person customer;
    public String priority;
    public ServiceTarget[] serviceTargets;
    /**
     * These dates are boxed Longs that may be null here, but a parcel round trip turns null into 0
     * because writeToParcel stores 0 and the reader has no null marker.
     */
    public Long submitDate;
    public Long modifiedDate;
    public Long scheduledStartDate;
    public SupportGroup supportGroup;
    public RealObject realObject;
    public String slaStatus;
    public String displayId;
    public Long version;
    public Long createDate;
    public Boolean flagged;
    public Boolean favorite;
    public String templateName;
    public boolean isAutomatic;

    /**
     * Leaves every reference null, relevancy at 0 and isAutomatic false.
     */
    public Ticket() {
        // No-op
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on one side only shifts every later read onto the wrong value.
     */
    private Ticket(Parcel parcel) {
        this.id = parcel.readString();
        this.category = parcel.readString();
        this.title = parcel.readString();
        this.desc = parcel.readString();
        this.uuid = parcel.readString();
        this.type = parcel.readString();
        this.tag = parcel.readString();
        this.parentId = parcel.readString();
        this.summary = parcel.readString();
        // Each read must use the same mechanism as its write: status, person, customer,
        // serviceTargets, supportGroup and realObject use Java serialization, while assignee and
        // additionalInformation use Parcelable with their class loader.
        this.status = (Status) parcel.readSerializable();
        this.assignee = parcel.readParcelable(Person.class.getClassLoader());
        this.relevancy = parcel.readInt();
        this.additionalInformation = parcel.readParcelable(AdditionalInformation.class.getClassLoader());
        this.person = (Person) parcel.readSerializable();
        this.customer = (Person) parcel.readSerializable();
        this.priority = parcel.readString();
        this.serviceTargets = (ServiceTarget[]) parcel.readSerializable();
        // readLong always yields a number, so these Long fields come back as 0 rather than null.
        this.submitDate = parcel.readLong();
        this.scheduledStartDate = parcel.readLong();
        this.modifiedDate = parcel.readLong();
        this.supportGroup = (SupportGroup) parcel.readSerializable();
        this.realObject = (RealObject) parcel.readSerializable();
        this.slaStatus = parcel.readString();
        this.displayId = parcel.readString();
        this.version = parcel.readLong();
        this.createDate = parcel.readLong();
        this.templateName = parcel.readString();
        this.isAutomatic = parcel.readByte() != 0;
    }

    /**
     * Same filtering with no single id excluded.
     */
    public static ArrayList<SectionItem> asSectionItems(Ticket[] tickets, Set<String> excludeIds) {
        return asSectionItems(tickets, excludeIds, null);
    }

    /**
     * Returns an empty list when tickets is null and keeps the input order otherwise. A ticket is
     * skipped when its non-null id is in excludeIds or equals excludeId, so a ticket with a null
     * id is never excluded. Example: ids A, B, C with excludeIds {B} and excludeId C give one
     * item, for A.
     */
    public static ArrayList<SectionItem> asSectionItems(Ticket[] tickets, Set<String> excludeIds, String excludeId) {

        ArrayList<SectionItem> array = new ArrayList<>();

        if (tickets != null) {

            for (Ticket ticket : tickets) {

                if (!(excludeIds != null && ticket.getId() != null && excludeIds.contains(ticket.getId())) &&
                        !(excludeId != null && excludeId.equals(ticket.getId())))
                    array.add(ticket.asSectionItem());
            }
        }

        return array;
    }

    /**
     * Builds a fresh SectionItem. Status here comes only from AdditionalInformation, unlike
     * getStatusValue, and becomes an empty string rather than null when missing; used always
     * starts false.
     */
    private SectionItem asSectionItem() {

        String status = (getAdditionalInformation() != null && getAdditionalInformation().getStatus() != null && getAdditionalInformation().getStatus().getValue() != null) ?
                getAdditionalInformation().getStatus().getValue() : "";

        SectionItem item = new SectionItem();

        item.setId(getId());
        item.setTitle(getTitle());
        item.setDesc(getDescription());
        item.setType(TicketType.fromRaw(getType()));
        item.setTemplateName(getTemplateName());
        item.setRating(getRating());
        item.setViewCount(getViewCount());
        item.setLinkedItems(getLinkedItems());
        item.setTag(getTag());
        item.setTimestamp(getTimestamp());
        item.setParentId(getParentId());
        item.setDisplayId(getDisplayId());
        item.setUsed(false);
        item.setStatus(status);
        item.setAssigneeName(getAssigneeName());
        // Access mappings and version exist only on AdditionalInformation, so both are set to null
        // explicitly when it is absent.
        if (getAdditionalInformation() != null) {
            item.setAccessMappings(getAdditionalInformation().getAccessMappings());
            item.setVersion(getAdditionalInformation().getVersion());
        } else {
            item.setAccessMappings(null);
            item.setVersion(null);
        }

        return item;
    }

    /**
     * The tag is always the fixed text resource, whatever this ticket's own tag field holds.
     */
    public Relation asRelation(RelationshipType relationshipType) {

        Relation relation = new Relation();

        relation.setId(id);
        relation.setType(type);
        relation.setRelationshipType(relationshipType);
        relation.setTag("resource");
        relation.setParentId(parentId);

        String desc = this.desc;
        // Caps desc at 235 characters: a 300-character desc becomes its first 232 characters plus
        // three dots, 235 in total, while a desc of exactly 235 characters is kept whole.
        if (desc != null && desc.length() > 235)
            desc = desc.substring(0, 232) + "...";
        relation.setDesc(desc);

        return relation;
    }

    /**
     * Two distinct objects are equal only when this id is non-null and matches the other's id, so
     * a ticket with a null id equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        return obj == this || (obj instanceof Ticket && id != null && id.equals(((Ticket) obj).getId()));
    }

    public AdditionalInformation getAdditionalInformation() {
        return additionalInformation;
    }

    public String getArticleId() {
        return articleId;
    }

    public Person getAssignee() {
        return assignee;
    }

    public String getAssigneeName() {

        // If Assignee not found in main Ticket section, attempt to get it from Additional Information section
        return assignee != null ? assignee.getFullName() :
                (additionalInformation != null && additionalInformation.getAssignee() != null) ?
                        additionalInformation.getAssignee().getFullName() : null;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns an empty string rather than null when there is no AdditionalInformation.
     */
    public String getClassId() {
        return (additionalInformation != null)? additionalInformation.getClassId(): "";
    }

    public Long getCreateDate() {
        return createDate;
    }

    public Person getCustomer() {
        return customer;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getDescription() {
        return this.desc;
    }

    public String getDisplayId() {
        return displayId;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public Boolean getFlagged() {
        return flagged;
    }

    public String getId() {
        return id;
    }

    /**
     * Null, not 0, when there is no AdditionalInformation, so callers must handle a missing count.
     */
    public Integer getLinkedItems() {
        return (additionalInformation == null) ? null : additionalInformation.getLinked();
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    public String getParentId() {
        return parentId;
    }

    public Person getPerson() {
        return person;
    }

    public String getPriority() {
        return priority;
    }

    public String getRating() {
        return (additionalInformation == null) ? null : additionalInformation.getRating();
    }

    public String getRelativeCreateDate() {
        return DateUtil.formatRelativeTime(createDate);
    }

    public String getRelativeModifiedDate() {
        return DateUtil.formatRelativeTime(modifiedDate);
    }

    public int getRelevancy() {
        return relevancy;
    }

    public Long getScheduledStartDate() {
        return scheduledStartDate;
    }

    public ServiceTarget[] getServiceTargets() {
        return serviceTargets;
    }

    public String getSlaStatus() {
        return slaStatus;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Prefers the top-level status and falls back to the one in AdditionalInformation only when
     * status is null; returns null if neither exists.
     */
    public String getStatusValue() {
        return status != null ? status.getValue() : (additionalInformation != null && additionalInformation.getStatus() != null) ? additionalInformation.getStatus().getValue() : null;
    }

    public Long getSubmitDate() {
        return submitDate;
    }

    public String getSummary() {
        return summary;
    }

    public SupportGroup getSupportGroup() {
        return supportGroup;
    }

    public String getTag() {
        return tag;
    }

    public String getTemplateName() {
        return templateName;
    }

    /**
     * Returns 0 without AdditionalInformation; otherwise its create date, unless that is 0, in
     * which case its modified date. Example: create date 0 and modified date 1700 give 1700.
     */
    public long getTimestamp() {
        return (additionalInformation == null) ? 0 : (additionalInformation.getCreateDate() != 0) ? additionalInformation.getCreateDate() : additionalInformation.getModifiedDate();
    }

    public Integer getViewCount() {
        return (additionalInformation == null) ? null : additionalInformation.getViews();
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public Long getVersion() {
        return version;
    }

    public RealObject getRealObject() {
        return realObject;
    }

    public boolean isAutomatic() {
        return isAutomatic;
    }

    @Override
    public int hashCode() {
        // Depends on id only, matching equals, so a ticket whose id changes while in a hash-based
        // collection may no longer be found.
        return id != null ? id.hashCode() : 0;
    }

    public void setAdditionalInformation(AdditionalInformation additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is passed on to the nested Parcelables. Null dates and version are
     * written as 0 because writeLong takes a primitive.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(id);
        parcel.writeString(category);
        parcel.writeString(title);
        parcel.writeString(desc);
        parcel.writeString(uuid);
        parcel.writeString(type);
        parcel.writeString(tag);
        parcel.writeString(parentId);
        parcel.writeString(summary);
        parcel.writeSerializable(status);
        parcel.writeParcelable(assignee, i);
        parcel.writeInt(relevancy);
        parcel.writeParcelable(additionalInformation, i);
        parcel.writeSerializable(person);
        parcel.writeSerializable(customer);
        parcel.writeString(priority);
        parcel.writeSerializable(serviceTargets);
        parcel.writeLong(submitDate == null ? 0 : submitDate);
        parcel.writeLong(scheduledStartDate == null ? 0 : scheduledStartDate);
        parcel.writeLong(modifiedDate == null ? 0 : modifiedDate);
        parcel.writeSerializable(supportGroup);
        parcel.writeSerializable(realObject);
        parcel.writeString(slaStatus);
        parcel.writeString(displayId);
        parcel.writeLong(version == null ? 0 : version);
        parcel.writeLong(createDate == null ? 0 : createDate);
        parcel.writeString(templateName);
        // Stored as 1 or 0 and read back by comparing the byte with 0.
        parcel.writeByte((byte) (isAutomatic ? 1 : 0));
    }
}
