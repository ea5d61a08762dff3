/*
 * Holds one outage and turns outages into SectionItem rows for a list, dropping those whose ids
 * are already marked. Its Parcel support writes and reads twelve fields in a fixed order through
 * the private constructor. Equality and hashing use only the id.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Outage implements Parcelable {

  public static final Creator<Outage> CREATOR = new Creator<Outage>() {
    @Override public Outage createFromParcel(Parcel parcel) {
      return new Outage(parcel);
    }

    @Override public Outage[] newArray(int size) {return new Outage[size];}
  };

  public String displayId;
  public String type;
  public String desc;
  public Company company;
  public Status status;
  public long scheduledStartDate;
  public long scheduledEndDate;
  public long actualStartDate;
  public long actualEndDate;
  public AssetItemObject affectedAsset;
  public String id;
  public String createDate;

  /**
   * Keeps the input order and skips any outage whose id is in markedTicketIds; a null set keeps
   * all of them. For example, ids a, b and c with marked {b} give items for a and c.
   */
  public static List<SectionItem> asSectionItems(Outage[] outages, Set<String> markedTicketIds) {
    List<SectionItem> result = new ArrayList<>();

    for (Outage outage : outages) {
      if (markedTicketIds == null || !markedTicketIds.contains(outage.getId())) {
        result.add(outage.asSectionItem());
      }
    }

    return result;
  }

  public SectionItem asSectionItem() {
    SectionItem sectionItem = new SectionItem();
    sectionItem.setDesc(getDesc());
    // Each item is typed as the "outage" ticket type and starts unused; the outage's own type
    // string goes into a separate outage-type field.
    sectionItem.setType(TicketType.fromRaw("outage"));
    sectionItem.setUsed(false);
    sectionItem.setId(getId());
    sectionItem.setDisplayId(getDisplayId());
    sectionItem.setOutageType(getType());
    // The title falls back to an empty string when there is no affected asset, so the row never
    // gets a null title from this step.
    sectionItem.setTitle(getAffectedAsset() != null ? getAffectedAsset().getName() : "");
    // The row is timed by the scheduled start, not the actual start or the creation date.
    sectionItem.setTimestamp(getScheduledStartDate());
    return sectionItem;
  }

  /**
   * Compares ids alone, so two outages with the same id are equal even if their other fields
   * differ; hashCode matches this.
   */
  @Override public boolean equals(Object o) {
    return o instanceof Outage && ((Outage) o).getId().equals(id);
  }

  public long getActualEndDate() {
    return actualEndDate;
  }

  public long getActualStartDate() {
    return actualStartDate;
  }

  public AssetItemObject getAffectedAsset() {
    return affectedAsset;
  }

  public Company getCompany() {
    return company;
  }

  public String getCreateDate() {
    return createDate;
  }

  public String getDesc() {
    return desc;
  }

  public String getDisplayId() {
    return displayId;
  }

  public String getId() {
    return id;
  }

  public long getScheduledEndDate() {
    return scheduledEndDate;
  }

  public long getScheduledStartDate() {
    return scheduledStartDate;
  }

  public Status getStatus() {
    return status;
  }

  public String getType() {
    return type;
  }

  @Override public int hashCode() {
    return id.hashCode();
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The read order must match writeToParcel field for field: three strings, two parcelables, four
   * longs, a parcelable and two strings.
   */
  private Outage(Parcel parcel) {
    displayId = parcel.readString();
    type = parcel.readString();
    desc = parcel.readString();
    company = parcel.readParcelable(Company.class.getClassLoader());
    status = parcel.readParcelable(Status.class.getClassLoader());
    scheduledStartDate = parcel.readLong();
    scheduledEndDate = parcel.readLong();
    actualStartDate = parcel.readLong();
    actualEndDate = parcel.readLong();
    affectedAsset = parcel.readParcelable(AssetItemObject.class.getClassLoader());
    id = parcel.readString();
    createDate = parcel.readString();
  }

  @Override public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(displayId);
    parcel.writeString(type);
    parcel.writeString(desc);
    parcel.writeParcelable(company, i);
    parcel.writeParcelable(status, i);
    parcel.writeLong(scheduledStartDate);
    parcel.writeLong(scheduledEndDate);
    parcel.writeLong(actualStartDate);
    parcel.writeLong(actualEndDate);
    parcel.writeParcelable(affectedAsset, i);
    parcel.writeString(id);
    parcel.writeString(createDate);
  }
}
