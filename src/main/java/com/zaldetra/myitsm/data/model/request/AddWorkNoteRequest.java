/*
 * Serializable request carrying a work note or email for a record: subject, body, sender and
 * recipients, the vendor-sharing choice, article references and attached file URIs. Through
 * @SerializedName, Gson maps the body, subject, sender, recipient persons and internet address to
 * the dotted JSON keys held in the constants. The other fields keep their own names. Callers fill
 * the request through setters or the public fields, and getters return the stored objects
 * unchanged.
 */
package com.zaldetra.myitsm.data.model.request;

import android.net.Uri;

import com.zaldetra.myitsm.data.model.Person;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings({"UnusedDeclaration", "SpellCheckingInspection"})
public class AddWorkNoteRequest implements Serializable {

    public static final String EMAIL_SUBJECT = "Email.Subject";
    public static final String EMAIL_BODY = "Email.Body";
    public static final String EMAIL_TO_PERSON = "Email.To.Person";
    public static final String EMAIL_FROM_PERSON = "Email.From.Person";
    public static final String EMAIL_TO_INTERNET_EMAIL = "Email.To.InternetEmail";
    // These two constants are spelled the same as the unannotated fields brokerVendorName and
    // shareWithVendor, so they match the field names rather than renaming them.
    public static final String BROKER_VENDOR_NAME = "brokerVendorName";
    public static final String SHARE_WITH_VENDOR = "shareWithVendor";

    public String access;
    @SerializedName(EMAIL_BODY)
    public String body;
    public String brokerVendorName;
    public String attachmentType;
    public String articleDisplayId;
    public String articleId;

    @SerializedName(EMAIL_FROM_PERSON)
    public Person fromPerson;
    public String id;
    @SerializedName(EMAIL_SUBJECT)
    public String subject;
    @SerializedName(EMAIL_TO_INTERNET_EMAIL)
    public String toInternetEmail;
    @SerializedName(EMAIL_TO_PERSON)
    public Collection<Person> toPerson;
    public String vendorTicketId;
    // Boxed, so an unset work-info type stays null instead of 0.
    public Integer workInfoType;
    public String worknote;
    // Starts as false, but being public and boxed it can still be set to null directly;
    // isShareWithVendor reads null as false.
    public Boolean shareWithVendor = false;

    /**
     * The URIs of attached files.
     */
    public List<Uri> fileUris = new ArrayList<Uri>();

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getArticleDisplayId() {
        return articleDisplayId;
    }

    public void setArticleDisplayId(String articleDisplayId) {
        this.articleDisplayId = articleDisplayId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBrokerVendorName() {
        return brokerVendorName;
    }

    public void setBrokerVendorName(String brokerVendorName) {
        this.brokerVendorName = brokerVendorName;
    }

    // Returns the stored list itself, so adding to it changes this request's attachments in place.
    public List<Uri> getFileUris() {
        return fileUris;
    }

    // Replaces the initial empty list; passing null leaves getFileUris returning null.
    public void setFileUris(List<Uri> fileUris) {
        this.fileUris = fileUris;
    }

    public Person getFromPerson() {
        return fromPerson;
    }

    public void setFromPerson(Person fromPerson) {
        this.fromPerson = fromPerson;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // Null-safe read: a null field yields false, so callers never unbox a null Boolean.
    public boolean isShareWithVendor() {
        return shareWithVendor == null ? false : shareWithVendor;
    }

    // Takes a primitive, so this setter can never store null.
    public void setShareWithVendor(boolean shareWithVendor) {
        this.shareWithVendor = shareWithVendor;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getToInternetEmail() {
        return toInternetEmail;
    }

    public void setToInternetEmail(String toInternetEmail) {
        this.toInternetEmail = toInternetEmail;
    }

    public Collection<Person> getToPerson() {
        return toPerson;
    }

    public void setToPerson(Collection<Person> toPerson) {
        this.toPerson = toPerson;
    }

    public String getVendorTicketId() {
        return vendorTicketId;
    }

    public void setVendorTicketId(String vendorTicketId) {
        this.vendorTicketId = vendorTicketId;
    }

    public Integer getWorkInfoType() {
        return workInfoType;
    }

    public void setWorkInfoType(Integer workInfoType) {
        this.workInfoType = workInfoType;
    }

    public String getWorknote() {
        return worknote;
    }

    public void setWorknote(String worknote) {
        this.worknote = worknote;
    }
}
