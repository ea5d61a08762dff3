/*
 * Reference to an attachment, carried between components as a Parcel. Enum fields are written as
 * ordinals, with -1 standing for null, and turned back into constants with values() when read. The
 * private constructor used by CREATOR must read fields in the same order that writeToParcel writes
 * them.
 */
package com.zaldetra.myitsm.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.Access;
import com.zaldetra.myitsm.data.model.YesNo;

@SuppressWarnings("unused")
public class AttachmentReference implements Parcelable {

    public String worknoteType;
    public String subType;
    public String subTypeText;
    public YesNo locked;
    public Access access;
    public String dataSourceId;
    public String attachmentId;

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    /**
     * Starts as "attachment" for new objects, but a Parcel read replaces it with whatever was
     * written.
     */
    public String dataSource = "attachment";

    public AttachmentReference() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subType);
        dest.writeString(subTypeText);
        // Null becomes -1; any other value becomes its ordinal, so both sides must share the same
        // order of YesNo constants.
        dest.writeInt(locked == null ? -1 : locked.ordinal());
        dest.writeInt(access != null ? access.ordinal() : -1);
        // worknoteType is written after the two enums, out of declaration order; the reader
        // follows this write order.
        dest.writeString(worknoteType);
        dest.writeString(dataSourceId);
        dest.writeString(attachmentId);
        dest.writeString(dataSource);
    }

    @SuppressWarnings("ConstantConditions")
    private AttachmentReference(Parcel dest) {
        subType = dest.readString();
        subTypeText = dest.readString();
        int checkLocked = dest.readInt();
        // -1 returns null; any other value indexes YesNo.values().
        locked = checkLocked == -1 ? null : YesNo.values()[checkLocked];
        int checkAccess = dest.readInt();
        // Decodes access the same way, so its ordinals depend on the order of Access constants.
        access = checkAccess == -1 ? null : Access.values()[checkAccess];
        worknoteType = dest.readString();
        dataSourceId = dest.readString();
        attachmentId = dest.readString();
        dataSource = dest.readString();
    }

    public static final Creator<AttachmentReference> CREATOR = new Creator<AttachmentReference>() {
        @Override
        public AttachmentReference createFromParcel(Parcel source) {
            return new AttachmentReference(source);
        }

        @Override
        public AttachmentReference[] newArray(int size) {
            return new AttachmentReference[size];
        }
    };

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }
}
