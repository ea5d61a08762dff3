/*
 * Describes a file attached to a ticket on the server and lets it travel between Android
 * components as a Parcelable. Its deserialized fields carry name, size, types, creation date, a
 * thumbnail string and a reference, and the overridden accessors serve the superclass contract.
 * getServerThumbnailBitmap turns the stored thumbnail string into a Bitmap. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.zaldetra.myitsm.data.model.response;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.date.GregorianCalendarSeconds;

import app.util2.ThumbnailDecoder;

import java.util.GregorianCalendar;

public class TicketServerAttachment extends ServerAttachment {

    /**
     * Rebuilds instances through the private Parcel constructor; newArray only allocates an empty
     * typed array.
     */
    public static final Parcelable.Creator<TicketServerAttachment> CREATOR = new Parcelable.Creator<TicketServerAttachment>() {

        @Override
        public TicketServerAttachment createFromParcel(Parcel source) {
            return new TicketServerAttachment(source);
        }

        @Override
        public TicketServerAttachment[] newArray(int size) {
            return new TicketServerAttachment[size];
        }
    };
    /**
     * Written and read as a Serializable through the Parcel, so its type must stay Serializable.
     */
    public GregorianCalendarSeconds createDate;
    public String name;
    public int size;
    public String type;
    public String contentType;
    public String thumbnail;
    public AttachmentReference attachmentReference;

    public TicketServerAttachment() {
        super();
    }

    /**
     * Reads, after super(in), in the same order writeToParcel writes after id; reordering either
     * side shifts every later value into the wrong field.
     */
    private TicketServerAttachment(Parcel in) {
        super(in);
        createDate = (GregorianCalendarSeconds) in.readSerializable();
        name = in.readString();
        size = in.readInt();
        type = in.readString();
        contentType = in.readString();
        thumbnail = in.readString();
        // The AttachmentReference class loader is passed so the nested Parcelable can be
        // recreated.
        attachmentReference = in.readParcelable(AttachmentReference.class.getClassLoader());
    }

    @Override
    public AttachmentReference getAttachmentReference() {
        return attachmentReference;
    }

    /**
     * Returns the field as a plain GregorianCalendar, which compiles only because
     * GregorianCalendarSeconds extends it.
     */
    public GregorianCalendar getCreateDate() {
        return createDate;
    }

    @Override
    public String getFileContentType() {
        return contentType;
    }

    @Override
    public int getFileSize() {
        return size;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Bitmap getServerThumbnailBitmap() {
        // Decodes the stored string anew on every call; nothing is cached here.
        return ThumbnailDecoder.decodeThumbnail(thumbnail);
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first, ahead of the fields that the Parcel constructor reads itself after
        // super(in).
        dest.writeString(id);
        dest.writeSerializable(createDate);
        dest.writeString(name);
        dest.writeInt(size);
        dest.writeString(type);
        dest.writeString(contentType);
        dest.writeString(thumbnail);
        // Flags of 0 match describeContents returning 0: no file descriptors are written.
        dest.writeParcelable(attachmentReference, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
