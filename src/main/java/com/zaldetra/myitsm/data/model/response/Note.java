/*
 * Carries one note record: message text, counts, a NoteServerAttachment list, share data and
 * vendor fields. Two derived flags read mixed-type fields: isPrivate interprets viewAccessType,
 * and isShareWithVendor combines shareWithVendor with vendorTicketId. The class is Parcelable, and
 * writeToParcel and the private Parcel constructor handle the same fields in the same order.
 */
package com.zaldetra.myitsm.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.TicketHelper;

import java.util.ArrayList;
import java.util.List;

public class Note implements Parcelable {

    public String message;
    public int attachmentCount;
    public ArrayList<NoteServerAttachment> attachments;
    public int repliesCount;
    public int likeCount;
    public ShareData shareData;
    /**
     * Typed as Object so it can carry either a Boolean or a number; interpret it through
     * isPrivate.
     */
    public Object viewAccessType;
    public String workNoteGuid;
    public String workNoteTypeId;
    public String conversationRefId;
    
    public String vendorTicketId;

    public String brokerVendorName;
    public int shareWithVendor;

    public boolean isPrivate() {
        // A Boolean passes straight through. A number counts as private only when intValue gives
        // 1, so 1 or 1.0 is private while 0 or 2 is not. Null or any other type gives false.
        if (viewAccessType instanceof Boolean)
            return (boolean) viewAccessType;
        else if (viewAccessType instanceof Number)
            return ((Number) viewAccessType).intValue() == 1;
        else
            return false;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public List<NoteServerAttachment> getAttachments() {
        return attachments;
    }

    public String getConversationRefId() {
        return conversationRefId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getMessage() {
        return message;
    }

    public int getRepliesCount() {
        return repliesCount;
    }

    public ShareData getShareData() {
        return shareData;
    }

    public String getWorkNoteGuid() {
        return workNoteGuid;
    }

    public String getWorkNoteTypeId() {
        return workNoteTypeId;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRepliesCount(int repliesCount) {
        this.repliesCount = repliesCount;
    }

    public String getBrokerVendorName() {
        return brokerVendorName;
    }

    public String getVendorTicketId() {
        return vendorTicketId;
    }

    public boolean isShareWithVendor() {
        // True when shareWithVendor is 1, or when TicketHelper.isNotPrintable returns false for
        // vendorTicketId. A vendor ticket id alone can therefore mark the note as shared.
        return shareWithVendor == 1 || !TicketHelper.isNotPrintable(vendorTicketId);
    }

    /**
     * Parcelable stuff
     */

    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {

        // Called by Android through CREATOR to rebuild a Note from the parcel.
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    public Note() {	}

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side without
     * the other would shift every later value.
     */
    private Note(Parcel in) {
        message = in.readString();
        attachmentCount = in.readInt();
        // A fresh list is always created before reading, so attachments is non-null after
        // unparceling.
        attachments = new ArrayList<>();
        in.readList(attachments, NoteServerAttachment.class.getClassLoader());
        repliesCount = in.readInt();
        likeCount = in.readInt();
        shareData = in.readParcelable(ShareData.class.getClassLoader());
        // readValue restores the same Boolean or number type that writeValue stored, which
        // isPrivate depends on.
        viewAccessType = in.readValue(Note.class.getClassLoader());
        workNoteGuid = in.readString();
        workNoteTypeId = in.readString();
        conversationRefId = in.readString();
        brokerVendorName = in.readString();
        vendorTicketId = in.readString();
        shareWithVendor = in.readInt();
        
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Each write here has a matching read at the same position in the private constructor, so new
     * fields must be added to both.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(message);
        out.writeInt(attachmentCount);
        out.writeList(attachments);
        out.writeInt(repliesCount);
        out.writeInt(likeCount);
        out.writeParcelable(shareData, 0);
        out.writeValue(viewAccessType);
        out.writeString(workNoteGuid);
        out.writeString(workNoteTypeId);
        out.writeString(conversationRefId);
        out.writeString(brokerVendorName);
        out.writeString(vendorTicketId);
        out.writeInt(shareWithVendor);
    }

}
