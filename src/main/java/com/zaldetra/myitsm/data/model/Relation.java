/*
 * Models one link from a ticket to another item, and filters and groups lists of these links for
 * display. Each Validator implementation tests one rule, relatedItemsValidators and
 * releasePlanValidators build the rule set for a ticket type, and isValid passes a relation only
 * if every non-null validator accepts it. groupByMilestone and groupByType sort relations into
 * maps keyed by a localized section label, and asSectionItem turns one relation into the
 * SectionItem shown in a list. Parcel support writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.local.SectionItem;

import app.util2.MetadataRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class Relation implements Parcelable, Cloneable, Serializable {

    /**
     * Rebuilds a Relation through the Parcel constructor, which must consume values in exactly the
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<Relation> CREATOR = new Parcelable.Creator<Relation>() {
        @Override
        public Relation createFromParcel(Parcel source) {
            return new Relation(source);
        }

        @Override
        public Relation[] newArray(int size) {
            return new Relation[size];
        }
    };

    /**
     * One filtering rule; isValid(Validator...) below stops at the first validator that returns
     * false.
     */
    public interface Validator {
        boolean isValid(Relation relation);
    }

    /**
     * Raw tag strings that the tag validators compare case-sensitively; RELEASE_PLAN has no
     * counterpart in RelationshipTag.
     */
    public interface Tag {
        String RESOURCE = "resource";
        String LINKED_ITEM = "linkeditem";
        String RELEASE_PLAN = "releasePlan";
    }

    /**
     * Passes untagged relations and those tagged exactly linkeditem, so a resource or releasePlan
     * tag fails.
     */
    public static class HasLinkedItemsTag implements Validator {
        @Override
        public boolean isValid(Relation relation) {
            return relation.tag == null || relation.tag.equals(Tag.LINKED_ITEM);
        }
    }

    /**
     * Fails only when the primary-contact value is exactly Yes; null, any other spelling such as
     * yes, and the empty string that getIsPrimaryContact returns without a realObject all pass.
     */
    public static class NotPrimaryContact implements Validator {
        @Override
        public boolean isValid(Relation relation) {
            return relation.getIsPrimaryContact() == null || !relation.getIsPrimaryContact().equals("Yes");
        }
    }

    /**
     * Hides related-to links to incidents, but only while the ticket being filtered is itself an
     * incident; for any other ticket type every relation passes. With INCIDENT as the filter, a
     * relation whose raw type is incident and whose type is RELATED_TO fails, while the same
     * relation with CAUSED_BY passes.
     */
    private static class NotIncidentRelatedTo implements Validator {
        public final TicketType mTicketType;

        public NotIncidentRelatedTo(TicketType ticketType) {
            mTicketType = ticketType;
        }

        @Override
        public boolean isValid(Relation relation) {
            return !(TicketType.INCIDENT == mTicketType && TicketType.INCIDENT.getRaw().equalsIgnoreCase(relation.type)
                    && RelationshipType.RELATED_TO == relation.relationshipType);
        }
    }

    /**
     * Hides the relation whose id equals the affected asset id. The global metadata is fetched
     * once, at construction, so later metadata changes do not reach an existing instance. When
     * configuration parameters exist and isAffectedServiceRelation is true, the check is skipped
     * and every relation passes; a null asset id also lets every relation through.
     */
    private static class NotAffectedAssetId implements Validator {
        public final String mAffectedAssetId;
        public final TicketMetadata metadata;

        public NotAffectedAssetId(String affectedAssetId) {
            mAffectedAssetId = affectedAssetId;
            metadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        }

        @Override
        public boolean isValid(Relation relation) {
            boolean isPrimaryFieldsPresent = metadata != null && metadata.getConfigurationParameters() != null;
            boolean isAssetRelation = true;
            if (isPrimaryFieldsPresent) {
                if (!metadata.getConfigurationParameters().isAffectedServiceRelation()) {
                    isAssetRelation = mAffectedAssetId == null ||
                            !mAffectedAssetId.equals(relation.getId());
                }
            } else {
                // Without metadata or parameters the id comparison still applies rather than being
                // skipped.
                isAssetRelation = mAffectedAssetId == null ||
                        !mAffectedAssetId.equals(relation.getId());
            }
            return isAssetRelation;
        }
    }

    /**
     * Same rule as NotAffectedAssetId, applied to the affected service id, including the skip when
     * isAffectedServiceRelation is true.
     */
    private static class NotAffectedServiceId implements Validator {
        public final String mAffectedServiceId;
        public final TicketMetadata metadata;

        public NotAffectedServiceId(String affectedServiceId) {
            mAffectedServiceId = affectedServiceId;
            metadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        }

        @Override
        public boolean isValid(Relation relation) {
            boolean isPrimaryFieldsPresent = metadata != null && metadata.getConfigurationParameters() != null;
            boolean isServiceRelation = true;
            if (isPrimaryFieldsPresent) {
                if (!metadata.getConfigurationParameters().isAffectedServiceRelation()) {
                    isServiceRelation = mAffectedServiceId == null ||
                            !mAffectedServiceId.equals(relation.getId());
                }
            } else {
                isServiceRelation = mAffectedServiceId == null ||
                        !mAffectedServiceId.equals(relation.getId());
            }
            return isServiceRelation;
        }
    }

    /**
     * Passes only relations whose raw type equals the given string, ignoring case; a relation with
     * a null type fails.
     */
    public static class ToTicketType implements Validator {
        public String mTicketType;

        public ToTicketType(String ticketType) {
            // Rejected at construction so that isValid never dereferences null.
            if (ticketType == null) {
                throw new IllegalArgumentException("ticketType == null");
            }
            mTicketType = ticketType;
        }

        @Override
        public boolean isValid(Relation relation) {
            return mTicketType.equalsIgnoreCase(relation.getType());
        }
    }

    /**
     * Passes untagged relations and those tagged exactly releasePlan.
     */
    public static class HasReleasePlanTag implements Validator {
        @Override
        public boolean isValid(Relation relation) {
            return relation.tag == null || relation.tag.equals(Tag.RELEASE_PLAN);
        }
    }

    /**
     * Extra per-relation data; each public constructor sets one field and leaves the other null.
     */
    public static class Details implements Parcelable, Serializable {

        public static final Creator<Details> CREATOR = new Creator<Details>() {
            @Override
            public Details createFromParcel(Parcel in) {
                return new Details(in);
            }

            @Override
            public Details[] newArray(int size) {
                return new Details[size];
            }
        };

        public String parentDisplayId;
        public Boolean isPrimaryContact;

        public Details(String parentDisplayId) {
            this.parentDisplayId = parentDisplayId;
        }

        public Details(Boolean isPrimaryContact) {
            this.isPrimaryContact = isPrimaryContact;
        }

        private Details(Parcel in) {
            parentDisplayId = in.readString();
            // writeValue and readValue keep a null Boolean distinct from false.
            isPrimaryContact = (Boolean) in.readValue(Boolean.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(parentDisplayId);
            dest.writeValue(isPrimaryContact);
        }
    }

    /**
     * Raw ticket type string; asSectionItem maps it with TicketType.fromRaw and gives the value
     * outage its own branch.
     */
    public String type;
    public String parentId;
    public String id;
    public String desc;
    /**
     * Compared against the Tag constants by the tag validators, and null passes both of them.
     */
    public String tag;
    public Status status;
    public RealObject realObject;
    /**
     * Parcelled as its ordinal, or -1 when null.
     */
    public RelationshipType relationshipType;
    public String displayId;
    public Details details;
    public Long modifiedDate;
    public String parentDisplayId;
    public String parentName;
    public String templateName;
    public String subType;

    public Relation() {

    }

    /**
     * Copies the collection to an array and delegates, so grouping follows the collection's
     * iteration order.
     */
    public static Map<String, ArrayList<Relation>> groupByMilestone(Collection<Relation> collection) {
        return groupByMilestone(collection.toArray(new Relation[collection.size()]));
    }

    /**
     * Buckets relations by release milestone in a TreeMap, so sections come out sorted by their
     * formatted label string. Each relation must have a realObject, and a non-empty milestone
     * needs release metadata to be present. Within a section, relations keep their input order:
     * milestones A, empty, A give two keys, with the A section holding the first and third
     * relations and the none section holding the second.
     */
    public static Map<String, ArrayList<Relation>> groupByMilestone(Relation[] relations) {
        final Map<String, ArrayList<Relation>> map = new TreeMap<>();
        for (final Relation next : relations) {
            String milestone = next.getRealObject().getReleaseMilestone();
            if (TextUtils.isEmpty(milestone)) {
                milestone = MyITSMApplication.instance.getString(R.string.none);
            } else {
                // A stored milestone name is replaced by its label from the release metadata
                // before formatting.
                final TicketMetadata metadata = MetadataRepository
                        .getTicketMetadataByType(TicketType.RELEASE.getRaw());
                milestone = MetadataRepository
                        .findLabelByName(metadata.getMilestones(), milestone);
            }
            // The same section format wraps both the none label and real labels, so equal labels
            // share one key.
            milestone = MyITSMApplication.instance.getString(R.string.milestone_section, milestone);

            if (map.containsKey(milestone)) {
                map.get(milestone).add(next);
            } else {
                map.put(milestone, new ArrayList<>(
                        Collections.singletonList(next)));
            }
        }

        return map;
    }

    public static Map<String, ArrayList<Relation>> groupByType(Collection<Relation> collection) {
        return groupByType(collection.toArray(new Relation[collection.size()]));
    }

    /**
     * Buckets relations by the localized label of their relationship type in a TreeMap sorted by
     * that label. A null type falls back to the all_related string, which is also the label of
     * ALL_RELATED, so untyped relations and ALL_RELATED ones land in the same section.
     */
    public static Map<String, ArrayList<Relation>> groupByType(Relation[] relations) {
        final Map<String, ArrayList<Relation>> map = new TreeMap<>();
        for (final Relation next : relations) {
            String type = next.getRelationshipType() != null ?
                    next.getRelationshipType().getDisplayString() : MyITSMApplication.instance.getString(R.string.all_related);

            if (map.containsKey(type)) {
                map.get(type).add(next);
            } else {
                map.put(type, new ArrayList<>(
                        Collections.singletonList(next)));
            }
        }
        return map;
    }

    /**
     * Builds the filter set for a ticket's related items. Knowledge articles keep only linked
     * knowledge articles; every other type gets five rules, and the incident rule only has effect
     * when ticketType is INCIDENT. A null ticketType throws NullPointerException in the switch.
     */
    public static Validator[] relatedItemsValidators(TicketType ticketType, String affectedServiceId, String affectedAssetId) {
        switch (ticketType) {

            case KNOWLEDGE_ARTICLE:
                return new Validator[]{
                        new Relation.ToTicketType(TicketType.KNOWLEDGE_ARTICLE.getRaw()),
                };

            default:
                return new Validator[]{
                        new Relation.HasLinkedItemsTag(),
                        new Relation.NotPrimaryContact(),
                        new Relation.NotIncidentRelatedTo(ticketType),
                        new Relation.NotAffectedAssetId(affectedAssetId),
                        new Relation.NotAffectedServiceId(affectedServiceId),
                };
        }
    }

    /**
     * Release tickets keep only untagged or releasePlan-tagged relations; other types get an empty
     * array, with which isValid accepts everything.
     */
    public static Validator[] releasePlanValidators(TicketType ticketType) {
        switch (ticketType) {
            case RELEASE:
                return new Validator[]{
                        new Relation.HasReleasePlanTag(),
                };

            default:
                return new Validator[]{};
        }
    }

    /**
     * Builds a display item. The raw type outage takes its own branch, which marks the item
     * unused, titles it with the affected asset's name and leaves tag, parent id and status unset.
     */
    public SectionItem asSectionItem() {
        SectionItem item = new SectionItem();
        item.setId(id);
        item.setRelationshipType(relationshipType);
        item.setDisplayId(displayId);
        item.setDesc(desc);
        item.setType(TicketType.fromRaw(type));
        item.setTemplateName(getTemplateName());
        if ("outage".equals(type)) {
            item.setUsed(false);
            if (realObject != null) {
                item.setOutageType(realObject.getType());
                item.setTitle(realObject.getAffectedAsset() != null ? realObject.getAffectedAsset().getName() : "");
                // A scheduled start of zero or less leaves the timestamp unset; otherwise
                // milliseconds become seconds by integer division, so 90500 becomes 90.
                if (realObject.getScheduledStartDate() != null &&
                        realObject.getScheduledStartDate().getTimeInMillis() > 0) {
                    item.setTimestamp(realObject.getScheduledStartDate().getTimeInMillis() / 1000);
                }
            }
        } else {
            item.setUsed(true);
            item.setTag(tag);
            item.setParentId(parentId);
            if (realObject != null) {
                item.setTitle(realObject.getTitle());
                item.setTimestamp(realObject.getTimestamp());
                item.setRating(realObject.getRating());
                item.setViewCount(realObject.getViewCount());
                item.setLinkedItems(realObject.getLinkedItems());
                item.setVersion(realObject.getVersion());

                // A missing status or status value becomes an empty string rather than null.
                item.setStatus(realObject.getStatus() != null && realObject.getStatus().getValue() != null ?
                        realObject.getStatus().getValue() : "");

                item.setAssigneeName(realObject.getAssignee() != null ? realObject.getAssignee().getFullName() : "");
            }
        }
        return item;
    }

    /**
     * Shallow copy: the clone shares status, realObject and details with the source, while the
     * copy constructor gives it separate Status and RealObject instances.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Identity is the id alone, so two relations with the same id but different types or parents
     * are equal, and two with null ids are equal too. Only the exact same class can compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Relation relation = (Relation) o;

        return id != null ? id.equals(relation.id) : relation.id == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDesc() {
        return desc;
    }

    public Details getDetails() {
        return details;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the empty string, not null, when there is no realObject, so NotPrimaryContact passes
     * such relations.
     */
    public String getIsPrimaryContact() {
        return getRealObject() == null ? "" : getRealObject().getIsPrimaryContact();
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    public String getParentDisplayId() {
        return parentDisplayId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public RealObject getRealObject() {
        return realObject;
    }

    public RelationshipType getRelationshipType() {
        return relationshipType;
    }

    public Status getStatus() {
        return status;
    }

    public String getSubType() {
        return subType;
    }

    public String getTag() {
        return tag;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getType() {
        return type;
    }

    /**
     * Hashes only the id to stay consistent with equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Returns true when no validator fails, so an empty argument list passes. Null entries are
     * skipped, and evaluation stops at the first failure.
     */
    public boolean isValid(Validator... validators) {
        for (Validator validator : validators) {
            if (validator != null && !validator.isValid(this)) {
                return false;
            }
        }
        return true;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifiedDate(Long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setParentDisplayId(String parentDisplayId) {
        this.parentDisplayId = parentDisplayId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setRealObject(RealObject realObject) {
        this.realObject = realObject;
    }

    public void setRelationshipType(RelationshipType relationship) {
        this.relationshipType = relationship;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Stores the enum's raw string; a null ticketType throws.
     */
    public void setType(TicketType ticketType) {
        this.type = ticketType.getRaw();
    }

    public void setType(String rawTicketType) {
        this.type = rawTicketType;
    }

    /**
     * The field order here is the wire format, and the Parcel constructor must read the same
     * sequence. Status is written with flags 0, while details gets the caller's flags. The
     * relationship type goes out as its ordinal, -1 for null, so reordering RelationshipType
     * constants changes what a written int means. modifiedDate uses writeValue so that a null Long
     * survives.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(parentId);
        dest.writeString(id);
        dest.writeString(desc);
        dest.writeString(tag);
        dest.writeParcelable(status, 0);
        dest.writeSerializable(realObject);
        dest.writeInt(relationshipType == null ? -1 : relationshipType.ordinal());
        dest.writeString(displayId);
        dest.writeParcelable(details, flags);
        dest.writeValue(modifiedDate);
        dest.writeString(parentDisplayId);
        dest.writeString(parentName);
        dest.writeString(templateName);
    }

    /**
     * Status and RealObject are copied through their own copy constructors when present, while
     * details is shared with the source.
     */
    public Relation(Relation relation) {
        type = relation.getType();
        parentId = relation.getParentId();
        id = relation.getId();
        desc = relation.getDesc();
        tag = relation.getTag();
        if (relation.getStatus() != null) {
            status = new Status(relation.getStatus());
        }
        if (relation.getRealObject() != null) {
            realObject = new RealObject(relation.getRealObject());
        }
        relationshipType = relation.getRelationshipType();
        displayId = relation.getDisplayId();
        details = relation.getDetails();
        modifiedDate = relation.getModifiedDate();
        parentDisplayId = relation.getParentDisplayId();
        parentName = relation.getParentName();
        templateName = relation.getTemplateName();
    }

    /**
     * Reads back in writeToParcel's order; -1 restores a null relationship type, and any other int
     * indexes RelationshipType.values().
     */
    public Relation(Parcel in) {
        type = in.readString();
        parentId = in.readString();
        id = in.readString();
        desc = in.readString();
        tag = in.readString();
        status = in.readParcelable(Status.class.getClassLoader());
        realObject = (RealObject) in.readSerializable();
        int tmpRelationshipType = in.readInt();
        relationshipType = tmpRelationshipType == -1 ? null : RelationshipType.values()[tmpRelationshipType];
        displayId = in.readString();
        details = in.readParcelable(Details.class.getClassLoader());
        modifiedDate = (Long) in.readValue(Long.class.getClassLoader());
        parentDisplayId = in.readString();
        parentName = in.readString();
        templateName = in.readString();
    }
}
