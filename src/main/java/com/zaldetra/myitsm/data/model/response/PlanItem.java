/*
 * Groups a plan entry's id, its PlanWorkNote and its PlanServerAttachment list. getId falls back
 * to the first attachment's id when its own id is empty. The class parcels itself with the work
 * note as a Serializable and the attachments as a typed list.
 */
package com.zaldetra.myitsm.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class PlanItem implements Parcelable {

    public String id;
    public PlanWorkNote workNote;
    public ArrayList<PlanServerAttachment> attachmentInfos;

    public ArrayList<PlanServerAttachment> getAttachmenetInfos() {
        return attachmentInfos;
    }

    public String getId() {
        // TextUtils.isEmpty treats null and "" alike. For example, id "" with a first attachment
        // id "a1" returns "a1", and an empty list or a null first entry gives null.
        if (!TextUtils.isEmpty(id)) {
            return id;
        } else if (getAttachmenetInfos() != null && getAttachmenetInfos().size() > 0 && getAttachmenetInfos().get(0) != null) {
            return getAttachmenetInfos().get(0).getId();
        } else {
            return null;
        }
    }

    public PlanWorkNote getWorkNote() {
        return workNote;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Parcelable stuff
     */

    public static final Parcelable.Creator<PlanItem> CREATOR = new Parcelable.Creator<PlanItem>() {

        public PlanItem createFromParcel(Parcel in) {
            return new PlanItem(in);
        }

        public PlanItem[] newArray(int size) {
            return new PlanItem[size];
        }

    };

    public PlanItem() {
    }

    private PlanItem(Parcel in) {
        id = in.readString();
        // The work note travels as a Serializable, and the cast expects a PlanWorkNote to have
        // been written in this position.
        workNote = (PlanWorkNote) in.readSerializable();
        attachmentInfos = new ArrayList<>();
        // Uses PlanServerAttachment.CREATOR to rebuild each entry, matching writeTypedList in
        // writeToParcel.
        in.readTypedList(attachmentInfos, PlanServerAttachment.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeSerializable(workNote);
        out.writeTypedList(attachmentInfos);
    }
}
