/*
 * Adapts a plan attachment from the server to ServerAttachment. The MIME type is rebuilt from
 * separate type and contentType fields. setThumbnailTo shows either the decoded server thumbnail
 * or the app's text icon. Parcelling writes the inherited id first and the rest in constructor
 * order.
 */
package com.zaldetra.myitsm.data.model.response;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import app.icon.TextDrawable;
import app.util2.ThumbnailDecoder;

public class PlanServerAttachment extends ServerAttachment implements Parcelable {

    public String name;
    public int size;
    public String type;
    public String contentType;
    public String thumbnail;
    public AttachmentReference attachmentReference;

    @Override
    public AttachmentReference getAttachmentReference() {
        return attachmentReference;
    }

    @Override
    public String getFileContentType() {
        // Joins type and contentType with a slash, so "image" and "png" give "image/png". The
        // result is null if either part is null.
        return this.contentType != null && this.type != null ? this.type +"/"+ this.contentType : null;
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
        return ThumbnailDecoder.decodeBitmap(ThumbnailDecoder.extractPayload(thumbnail, ';'));
    }

    @Override
    public void setThumbnailTo(ImageView view) {
        // This local shadows the thumbnail field; it holds the decoded Bitmap, which is null when
        // decoding yields nothing.
        Bitmap thumbnail = getServerThumbnailBitmap();
        if (thumbnail == null) {
            // Relies on getAppIcon returning a TextDrawable; its text is set to 100 dip before it
            // is shown.
            TextDrawable drawable = (TextDrawable) getAppIcon();
            drawable.setTextSizeDip(100);
            view.setImageDrawable(drawable);
        } else {
            // Scales to a fixed 300 by 300 with filtering, so non-square thumbnails are stretched.
            view.setImageBitmap(Bitmap.createScaledBitmap(thumbnail, 300, 300, true));
        }
    }

    /**
     * Parcelable stuff
     */

    public static final Parcelable.Creator<PlanServerAttachment> CREATOR = new Parcelable.Creator<PlanServerAttachment>() {

        public PlanServerAttachment createFromParcel(Parcel in) {
            return new PlanServerAttachment(in);
        }

        public PlanServerAttachment[] newArray(int size) {
            return new PlanServerAttachment[size];
        }
    };

    public PlanServerAttachment() { }

    /**
     * super(in) must read first, because writeToParcel puts the inherited id ahead of name.
     */
    private PlanServerAttachment(Parcel in) {
        super(in);
        name = in.readString();
        size = in.readInt();
        type = in.readString();
        contentType = in.readString();
        thumbnail = in.readString();
        attachmentReference = in.readParcelable(AttachmentReference.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // id is written before the class's own fields because the constructor calls super(in)
        // first. Keep both sides in the same order.
        out.writeString(id);
        out.writeString(name);
        out.writeInt(size);
        out.writeString(type);
        out.writeString(contentType);
        out.writeString(thumbnail);
        out.writeParcelable(attachmentReference, 0);
    }
}
