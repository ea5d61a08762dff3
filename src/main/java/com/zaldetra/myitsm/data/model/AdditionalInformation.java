/*
 * A Parcelable bag of extra ticket attributes (assignee, status, company, dates, counts, access
 * mappings) passed between Android components. `writeToParcel` and the private Parcel constructor
 * are the two halves of one format, and `CREATOR` routes Android's unparceling into that
 * constructor. Nullable fields use writeValue/readValue so null survives the round trip;
 * primitives use writeLong and writeByte.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.response.AccessMapping;

import java.util.ArrayList;
import java.util.GregorianCalendar;

@SuppressWarnings("unused")
public class AdditionalInformation implements Parcelable {

    public ArrayList<AccessMapping> accessMappings;

    public Assignee assignee;

    public String assetType;

    public String rating;

    /**
     * Integer rather than int so an absent count stays null; `writeValue` keeps that null through
     * parceling.
     */
    public Integer viewCount;

    public Integer linkedItems;

    public Status status;

    /**
     * A primitive long, so an absent date reads as 0 rather than null.
     */
    public long createDate;

    public long modifiedDate;

    public Company company;

    public GregorianCalendar targetDate;

    public String type;

    public String name;

    public boolean isAutomatic;

    public String classId;

    public String priority;

    public Integer version;

    public ArrayList<AccessMapping> getAccessMappings() {
        return accessMappings;
    }

    public String getAssetType() {
        return assetType;
    }

    public Assignee getAssignee() {
        return assignee;
    }

    public String getClassId() {
        return classId;
    }

    public Company getCompany() {
        return company;
    }

    public long getCreateDate() {
        return createDate;
    }

    public Integer getLinked() {
        return linkedItems;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public String getName() {
        return name;
    }

    public String getPriority() {
        return priority;
    }

    public String getRating() {
        return rating;
    }

    public Status getStatus() {
        return status;
    }

    public GregorianCalendar getTargetDate() {
        return targetDate;
    }

    public String getType() {
        return type;
    }

    public Integer getVersion() {
        return version;
    }

    public Integer getViews() {
        return viewCount;
    }

    public boolean isAutomatic() {
        return isAutomatic;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * The int argument is boxed, so this setter can never put back a null count.
     */
    public void setLinked(int linked) {
        this.linkedItems = linked;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setViews(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Android calls this to rebuild instances and arrays from a parcel written by `writeToParcel`.
     */
    public static final Creator<AdditionalInformation> CREATOR = new Creator<AdditionalInformation>() {
        @Override
        public AdditionalInformation createFromParcel(Parcel in) {
            return new AdditionalInformation(in);
        }

        @Override
        public AdditionalInformation[] newArray(int size) {
            return new AdditionalInformation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format: the parcel constructor reads in exactly this order.
     * Adding, removing or reordering a field must be mirrored there, or every later field reads
     * the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(assignee, i);
        parcel.writeString(rating);
        parcel.writeValue(viewCount);
        parcel.writeValue(linkedItems);
        parcel.writeValue(status);
        parcel.writeLong(modifiedDate);
        parcel.writeLong(createDate);
        // `GregorianCalendar` is Serializable, so `targetDate` goes through Java serialization,
        // and null is allowed.
        parcel.writeSerializable(targetDate);
        parcel.writeString(type);
        parcel.writeString(name);
        parcel.writeString(classId);
        parcel.writeParcelable(company, i);
        parcel.writeValue(accessMappings);
        parcel.writeString(assetType);
        // Booleans travel as one byte, 1 or 0; the reader treats any non-zero byte as true.
        parcel.writeByte((byte) (isAutomatic ? 1 : 0));
        parcel.writeString(priority);
        parcel.writeValue(version);
    }

    /**
     * All fields start as null, zero or false.
     */
    public AdditionalInformation() {}

    /**
     * Reads fields in the same order and with the matching methods that `writeToParcel` used to
     * write them.
     */
    private AdditionalInformation(Parcel parcel) {
        this.assignee = parcel.readParcelable(Assignee.class.getClassLoader());
        this.rating = parcel.readString();
        this.viewCount = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.linkedItems = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.status = (Status) parcel.readValue(Status.class.getClassLoader());
        this.modifiedDate = parcel.readLong();
        this.createDate = parcel.readLong();
        this.targetDate = (GregorianCalendar) parcel.readSerializable();
        this.type = parcel.readString();
        this.name = parcel.readString();
        this.classId = parcel.readString();
        this.company = parcel.readParcelable(Company.class.getClassLoader());
        // Unchecked cast of whatever list `readValue` rebuilds; the `AccessMapping` class loader
        // lets its elements be recreated.
        this.accessMappings = (ArrayList<AccessMapping>) parcel.readValue(AccessMapping.class.getClassLoader());
        this.assetType = parcel.readString();
        this.isAutomatic = parcel.readByte() != 0;
        this.priority = parcel.readString();
        this.version = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }
}
