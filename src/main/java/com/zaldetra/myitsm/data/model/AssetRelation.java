/*
 * Represents one relation between an asset and another record, with its relationship type, class
 * id and an attached RealObject, and can be sent between components as a Parcel. groupByType
 * buckets an array of relations under display labels. fromRawString derives each label first from
 * the RelationshipType mapping and then from the asset query-menu items held in the application
 * settings. Callers fill the fields through setters after the no-argument constructor, and the
 * private Parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AssetRelation implements Parcelable {
    public String type;
    public String parentId;
    public String id;
    public String instanceId;
    public String tag;
    public String desc;
    public String relationshipType;
    public String relationshipClassId;
    public RealObject realObject;

    public AssetRelation() {
    }

    /**
     * Returns a TreeMap, so groups come back sorted by label text and keep input order within each
     * list. A relation with no relationship type, or one whose type and class id resolve to no
     * label, goes under the all_related string resource. Example: r1 and r2 resolve to label A and
     * r3 has a null type, giving {A: [r1, r2], all_related: [r3]}. A null array throws
     * NullPointerException.
     */
    public static Map<String, ArrayList<AssetRelation>> groupByType(AssetRelation[] groups) {
        Map<String, ArrayList<AssetRelation>> allMap = new TreeMap<>();
        for (AssetRelation item : groups) {
            String label = MyITSMApplication.instance.getString(R.string.all_related);
            if (item.getRelationshipType() != null) {
                String type = fromRawString(item.getRelationshipType(), item.getRelationshipClassId());
                if (type != null) {
                    label = type;
                }
            }
            if (allMap.containsKey(label)) {
                allMap.get(label).add(item);
            } else {
                // Copying the singleton list into an ArrayList gives a list that can grow, since
                // later relations with the same label are added to it.
                ArrayList<AssetRelation> list = new ArrayList<>(Collections.singletonList(item));
                allMap.put(label, list);
            }
        }
        return allMap;
    }

    /**
     * Returns null at once for a null type. Otherwise the RelationshipType mapping wins. Only when
     * that mapping yields null are the asset query-menu items scanned, comparing the class id
     * case-insensitively with each item's content and taking the first match's label. With a null
     * class id nothing matches, so the result stays null.
     */
    public static String fromRawString(final String relationshipType,
                                       final String relationshipClassId) {
        if (relationshipType == null) {
            return null;
        }

        String relationshipTypeString = RelationshipType.fromRawString(relationshipType);

        if (relationshipTypeString == null) {
            final List<QueryMenuItem> relationshipTypes = MyITSMApplication.settings.getQueryMenuItems(TicketType.ASSET.getRaw());

            for (QueryMenuItem item : relationshipTypes) {
                if (relationshipClassId != null && relationshipClassId.equalsIgnoreCase(item.getContent())) {
                    relationshipTypeString = item.getLabel();
                    break;
                }
            }
        }

        return relationshipTypeString;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public RealObject getRealObject() {
        return realObject;
    }

    public void setRealObject(RealObject realObject) {
        this.realObject = realObject;
    }

    public String getRelationshipClassId() {
        return relationshipClassId;
    }

    public void setRelationshipClassId(String relationshipClassId) {
        this.relationshipClassId = relationshipClassId;
    }

    public String getRelationshipType() {
        return relationshipType;
    }

    public void setRelationshipType(String relationshipType) {
        this.relationshipType = relationshipType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    /**
     * Stores the TicketType's getRaw() string, so both setType overloads leave a String in the
     * field.
     */
    public void setType(TicketType type) {
        this.type = type.getRaw();
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(parentId);
        dest.writeString(id);
        dest.writeString(instanceId);
        dest.writeString(tag);
        dest.writeString(desc);
        dest.writeString(relationshipType);
        dest.writeString(relationshipClassId);
        // RealObject is written as a Serializable and read back with a cast in the private
        // constructor.
        dest.writeSerializable(realObject);
    }

    public static final Creator<AssetRelation> CREATOR = new Creator<AssetRelation>() {
        @Override
        public AssetRelation createFromParcel(Parcel in) {
            return new AssetRelation(in);
        }

        @Override
        public AssetRelation[] newArray(int size) {
            return new AssetRelation[size];
        }
    };

    /**
     * Must read the fields in exactly the order writeToParcel writes them, ending with the
     * Serializable realObject.
     */
    private AssetRelation(Parcel in) {
        type = in.readString();
        parentId = in.readString();
        id = in.readString();
        instanceId = in.readString();
        tag = in.readString();
        desc = in.readString();
        relationshipType = in.readString();
        relationshipClassId = in.readString();
        realObject = (RealObject) in.readSerializable();
    }
}
