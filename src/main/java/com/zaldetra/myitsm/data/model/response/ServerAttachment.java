/*
 * Base for attachments stored on the server, identified by id. Equality and hash code use only the
 * id, so two instances with the same id count as equal whatever their subclass. Parceling writes
 * and reads only the id, so subclasses must add their own fields after calling these methods, in
 * the same order on both sides.
 */
package com.zaldetra.myitsm.data.model.response;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zaldetra.myitsm.data.model.Attachment;

public abstract class ServerAttachment extends Attachment implements android.os.Parcelable, java.io.Serializable {

    public String id;

    public ServerAttachment() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServerAttachment)) return false;

        ServerAttachment that = (ServerAttachment) o;

        // Two null ids count as equal, and a null id never equals a non-null one.
        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Null ids hash to 0, which keeps hashCode consistent with equals.
        return id != null ? id.hashCode() : 0;
    }

    public abstract AttachmentReference getAttachmentReference();

    public abstract Bitmap getServerThumbnailBitmap();

    @Override
    public void setThumbnailTo(ImageView view) {
        final Bitmap thumbnail = getServerThumbnailBitmap();
        // Shows the icon from getAppIcon when the subclass has no thumbnail bitmap.
        if (thumbnail == null) {
            view.setImageDrawable(getAppIcon());
        } else {
            view.setImageBitmap(thumbnail);
        }
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.id);
    }

    public ServerAttachment(android.os.Parcel in) {
        this.id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
