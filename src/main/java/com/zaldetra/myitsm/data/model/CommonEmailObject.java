/*
 * Models an email's MIME type, subject, body, recipients and attachment URIs, and can pass through
 * a Parcel. isHTML is a string that holds the MIME type, while isHTML() turns it into a yes or no
 * answer.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The parts of an email the app hands to a mail app. isHTML holds the MIME type of the body,
 * "text/html" for an HTML body. writeToParcel writes the fields in the order EmailObject reads
 * them back.
 */
public class CommonEmailObject implements Parcelable {

    public static final String MIME_HTML = "text/html";

    /**
     * The reads follow the write order in writeToParcel exactly; a change to one side must be made
     * to the other.
     */
    public static final Creator<CommonEmailObject> CREATOR = new Creator<CommonEmailObject>() {
        @Override public CommonEmailObject createFromParcel(Parcel in) {
            CommonEmailObject object = new CommonEmailObject();
            object.isHTML = in.readString();
            object.subject = in.readString();
            object.body = in.readString();
            object.toRecipients = in.createStringArray();
            object.ccRecipients = in.createStringArray();
            object.bccRecipients = in.createStringArray();
            // The list comes back through Java serialization, so only the serialized form, not its
            // element type, is checked.
            object.attachmentUris = (ArrayList) in.readSerializable();
            return object;
        }

        @Override public CommonEmailObject[] newArray(int size) {return new CommonEmailObject[size];}
    };

    /**
     * Plain text is the default until setIsHTML changes it.
     */
    public String isHTML = "text/plain";
    public String subject;
    public String body;
    public String[] toRecipients;
    public String[] ccRecipients;
    public String[] bccRecipients;
    public ArrayList<String> attachmentUris;

    public String getIsHTML() {
        return isHTML;
    }

    /**
     * The match ignores case, so "TEXT/HTML" counts as HTML, while null or any other type gives
     * false.
     */
    public boolean isHTML() {
        return MIME_HTML.equalsIgnoreCase(isHTML);
    }

    public void setIsHTML(String isHTML) {
        this.isHTML = isHTML;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String[] getToRecipients() {
        return toRecipients;
    }

    public void setToRecipients(String[] toRecipients) {
        this.toRecipients = toRecipients;
    }

    public String[] getCcRecipients() {
        return ccRecipients;
    }

    public String[] getBccRecipients() {
        return bccRecipients;
    }

    public ArrayList<String> getAttachmentUris() {
        return attachmentUris;
    }

    public void setAttachmentUris(ArrayList<String> attachmentUris) {
        this.attachmentUris = attachmentUris;
    }

    @Override public int describeContents() {return 0;}

    /**
     * Recipient arrays may be null; writeStringArray records that, and createStringArray returns
     * null for it.
     */
    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeString(isHTML);
        out.writeString(subject);
        out.writeString(body);
        out.writeStringArray(toRecipients);
        out.writeStringArray(ccRecipients);
        out.writeStringArray(bccRecipients);
        out.writeSerializable(attachmentUris);
    }
}
