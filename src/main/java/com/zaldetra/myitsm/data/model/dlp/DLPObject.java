/*
 * Carries one event record: ids and summaries, the parent it belongs to, the company, the source
 * details and the list of policies with their rules and sensitive-info matches. It moves between
 * Android components as a Parcelable, and nested objects go in as Java-serialized values. The
 * Parcel constructor and writeToParcel handle the fields in one fixed order, so adding or moving a
 * field means changing both together.
 */
package com.zaldetra.myitsm.data.model.dlp;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.Company;

import java.io.Serializable;
import java.util.ArrayList;

public class DLPObject implements Serializable, Parcelable {
	public Long createDate;
	public String displayId;
	public Long modifiedDate;
	public String parentDisplayId;
	public String parentId;
	public String parentSummary;
	public String summary;
	public String triggeredBy;
	public Company company;
	public DLPEventSourceInfo eventSourceInfo;
	public ArrayList<DLPPolicy> policies;
	public boolean isAutomatic;
	public DLPType type;

	/**
	 * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
	 * read and corrupts or fails the rest.
	 */
	public DLPObject(Parcel in) {
		displayId = in.readString();
		type = (DLPType) in.readSerializable();
		summary = in.readString();
		company = (Company) in.readSerializable();
		triggeredBy = in.readString();
		parentId = in.readString();
		parentDisplayId = in.readString();
		parentSummary = in.readString();
		eventSourceInfo = (DLPEventSourceInfo) in.readSerializable();
		// The raw ArrayList cast is unchecked; the list is rebuilt by Java serialization, so
		// DLPPolicy, DLPRule and the sensitive-info types must all stay Serializable.
		policies = (ArrayList)in.readSerializable();
		// readValue gives back null when null was written, which a plain long field could not
		// hold.
		createDate = (Long)in.readValue(Long.class.getClassLoader());
		modifiedDate = (Long)in.readValue(Long.class.getClassLoader());
		isAutomatic = in.readByte() != 0;
	}

	public static final Creator<DLPObject> CREATOR = new Creator<DLPObject>() {
		@Override
		public DLPObject createFromParcel(Parcel in) {
			return new DLPObject(in);
		}

		@Override
		public DLPObject[] newArray(int size) {
			return new DLPObject[size];
		}
	};

	public Company getCompany() {
		return company;
	}

	public String getDisplayId() {
		return displayId;
	}

	public DLPEventSourceInfo getEventSourceInfo() {
		return eventSourceInfo;
	}

	public String getParentDisplayId() {
		return parentDisplayId;
	}

	public String getParentId() {
		return parentId;
	}

	public String getParentSummary() {
		return parentSummary;
	}

	public ArrayList<DLPPolicy> getPolicies() {
		return policies;
	}

	public String getSummary() {
		return summary;
	}

	public String getTriggeredBy() {
		return triggeredBy;
	}

	public DLPType getType() {
		return type;
	}

	public boolean isAutomatic() {
		return isAutomatic;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(displayId);
		dest.writeSerializable(type);
		dest.writeString(summary);
		dest.writeSerializable(company);
		dest.writeString(triggeredBy);
		dest.writeString(parentId);
		dest.writeString(parentDisplayId);
		dest.writeString(parentSummary);
		dest.writeSerializable(eventSourceInfo);
		dest.writeSerializable(policies);
		dest.writeValue(createDate);
		dest.writeValue(modifiedDate);
		// The boolean goes as a single byte, 1 for true and 0 for false; the constructor treats
		// any non-zero byte as true.
		dest.writeByte((byte) (isAutomatic ? 1 : 0));
	}

	public enum DLPType {SharePoint, Exchange}
}
