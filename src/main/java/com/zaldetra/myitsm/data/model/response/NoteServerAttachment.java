/*
 * Adapts a note attachment from the server to the ServerAttachment accessors. fileName backs
 * getName, fileSize and fileContentType back their getters, and the thumbnail string is turned
 * into a Bitmap on each call. The class is Parcelable, and writeToParcel and the private
 * constructor share one field order.
 */
package com.zaldetra.myitsm.data.model.response;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.util2.ThumbnailDecoder;

public class NoteServerAttachment extends ServerAttachment implements Parcelable {

    public String fileName;
    public int fileSize;
    public String fileContentType;
    public String thumbnail;
    public AttachmentReference attachmentReference;

    @Override
    public AttachmentReference getAttachmentReference() {
        return attachmentReference;
    }

    @Override
    public String getFileContentType() {
        return fileContentType;
    }

    @Override
    public int getFileSize() {
        return fileSize;
    }

    @Override
    public String getName() {
        return fileName;
    }

    @Override
    public Bitmap getServerThumbnailBitmap() {
        // The thumbnail is decoded anew on every call, with no caching. The stored string is
        // passed with ';' to extractPayload, and the result goes to decodeBitmap.
        return ThumbnailDecoder.decodeBitmap(ThumbnailDecoder.extractPayload(thumbnail, ';'));
    }

    /**
     * Parcelable stuff
     */

    public static final Parcelable.Creator<NoteServerAttachment> CREATOR = new Parcelable.Creator<NoteServerAttachment>() {

        public NoteServerAttachment createFromParcel(Parcel in) {
            return new NoteServerAttachment(in);
        }

        public NoteServerAttachment[] newArray(int size) {
            return new NoteServerAttachment[size];
        }
    };

    public NoteServerAttachment() { }

    /**
     * super(in) runs first, so the inherited part is read before this class's own fields.
     */
    private NoteServerAttachment(Parcel in) {
        super(in);
        fileName = in.readString();
        fileSize = in.readInt();
        fileContentType = in.readString();
        thumbnail = in.readString();
        attachmentReference = in.readParcelable(AttachmentReference.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // The inherited id is written ahead of the class's own fields, matching the constructor,
        // which hands the parcel to super(in) before reading fileName.
        out.writeString(id);
        out.writeString(fileName);
        out.writeInt(fileSize);
        out.writeString(fileContentType);
        out.writeString(thumbnail);
        out.writeParcelable(attachmentReference, 0);
    }
}
