/*
 * Holds a change-plan note: its text, access, type, id, local file URIs and attachment
 * descriptions. It can travel between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must keep the same field order: text, access, type, then the URI
 * list.
 */
package com.zaldetra.myitsm.data.model.request;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.ChangePlanAttachmentInfo;

import java.util.ArrayList;
import java.util.List;

public class ChangePlanRequest implements Parcelable{

	public String id;
	public String text;
	public String access;
	public Integer type;
	/**
	 * Both lists start empty rather than null, so callers can add to them at once.
	 */
	public List<Uri> fileUris = new ArrayList<Uri>();
	public List<ChangePlanAttachmentInfo> attachmentInfos = new ArrayList<ChangePlanAttachmentInfo>();

	public String getAccess() {
		return access;
	}

	public List<ChangePlanAttachmentInfo> getAttachmentInfos() {
		return attachmentInfos;
	}

	public List<Uri> getFileUris() {
		return fileUris;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public Integer getType() {
		return type;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public void setAttachmentInfos(List<ChangePlanAttachmentInfo> attachmentInfos) {
		this.attachmentInfos = attachmentInfos;
	}

	public void setFileUris(List<Uri> fileUris) {
		this.fileUris = fileUris;
	}
	public void setId(String id) {
		this.id = id;
	}

	public void setText(String text) {
		this.text = text;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	@Override
	public int describeContents() {
		// Returns 0, so the parcel declares no special contents such as file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(access);
		// type must be non-null here, since writeInt unboxes it and a null Integer throws
		// NullPointerException.
		dest.writeInt(type);
		dest.writeList(fileUris);
	}

	public static final Parcelable.Creator<ChangePlanRequest> CREATOR =

		new Parcelable.Creator<ChangePlanRequest>() {

		@Override
		public ChangePlanRequest createFromParcel(Parcel in) {

			return new ChangePlanRequest(in);

		}

		@Override
		public ChangePlanRequest[] newArray(int size) {

			return new ChangePlanRequest[size];

		}

	};


	public ChangePlanRequest() {
	}


	/**
	 * Field initialisers run before this body, so readList fills the already-created empty
	 * fileUris list. id and attachmentInfos are not in the parcel and come back as null and an
	 * empty list.
	 */
	private ChangePlanRequest(Parcel parcel) {
		this.text = parcel.readString();
		this.access = parcel.readString();
		this.type = parcel.readInt();
		parcel.readList(fileUris, Uri.class.getClassLoader());
	}



}
