/*
 * Holds one user's profile and moves it between Android components as a Parcelable and through
 * streams by Java serialization. Identity is the login id alone, so equals and hashCode ignore
 * every other field. The encoded thumbnail string is decoded on first use into a cached Bitmap,
 * which assignThumbnailTo places on an ImageView; setThumbnail(String) drops that cache.
 * writeToParcel and CREATOR.createFromParcel must visit the fields in the same order with the same
 * kind of call, because a Parcel stores values by position and not by name.
 */
package com.zaldetra.myitsm.data.model;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.model.response.AccessMapping;

import app.util2.ThumbnailDecoder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class Person extends EmptyObjectModel implements Serializable, Parcelable, Cloneable {
    /**
     * Key for the custom-field map inside the Bundle that writeToParcel writes and
     * createFromParcel reads; both sides must use the same key or the map comes back null.
     */
    public static final String CUSTOMFIELD = "customfield";
    /*
     * Static variables.
     */
    public static final Creator<Person> CREATOR = new Creator<Person>() {
        // Rebuilds a Person by reading values in exactly the order writeToParcel wrote them.
        // Strings use readString, and boxed or object fields use readSerializable with a cast. The
        // company slot appears twice here and twice in writeToParcel, so removing or moving it on
        // one side only shifts every later value into the wrong field or fails the cast.
        @Override
        public Person createFromParcel(Parcel in) {
            Person p = new Person();
            p.loginId = in.readString();
            p.id = in.readString();
            p.elementId = in.readString();
            p.firstName = in.readString();
            p.lastName = in.readString();
            p.fullName = in.readString();
            p.companyName = in.readString();
            p.email = in.readString();
            p.phone = in.readString();
            p.cell = in.readString();
            p.fax = in.readString();
            p.thumbnail = in.readString();
            p.organization = in.readString();
            p.department = in.readString();
            p.jobTitle = in.readString();
            p.site = (Site) in.readSerializable();
            p.company = (Company) in.readSerializable();
            p.isSupportStaff = (Boolean) in.readSerializable();
            // The manager is a nested Person carried by Java serialization, not by this Creator,
            // so its transient thumbnail fields are not restored.
            p.manager = (Person) in.readSerializable();
            p.openTickets = (Integer) in.readSerializable();
            p.enabled = (Boolean) in.readSerializable();
            p.availableForAssigment = (Boolean) in.readSerializable();
            p.deskLocation = in.readString();
            p.costCenter = in.readString();
            p.company = (Company) in.readSerializable();
            // Read with readValue and the AccessMapping class loader to match the writeValue call
            // in writeToParcel; a class loader that cannot see AccessMapping would fail to
            // unmarshal the list.
            p.accessMappings = (ArrayList<AccessMapping>) in.readValue(AccessMapping.class.getClassLoader());
            // Custom fields are passed inside a Bundle
            Bundle bundle = in.readBundle();
            // Unwraps the map from the Bundle written by writeToParcel; it is null if no
            // serializable value was stored under CUSTOMFIELD.
            p.customFields = (Map<String, Object>) bundle.getSerializable(CUSTOMFIELD);
            p.supportGroups = (ArrayList<SupportGroup>) in.readValue(SupportGroup.class.getClassLoader());
            p.following = (Boolean) in.readSerializable();
            p.linkedIn = in.readString();
            p.twitter = in.readString();
            p.description = in.readString();
            p.instanceId = in.readString();
            p.displayId = in.readString();
            p.personId = in.readString();
            p.introduction = in.readString();
            p.createDate = (GregorianCalendar) in.readSerializable();
            p.modifiedDate = (GregorianCalendar) in.readSerializable();
            p.isVIP = (Boolean) in.readSerializable();
            // The enum comes back through Java serialization, so renaming or removing a
            // ProfileStatus constant breaks parcels that hold the old name.
            p.profileStatus = (ProfileStatus) in.readSerializable();
            p.supportGroup = (String) in.readSerializable();
            p.supportGroupId = (String) in.readSerializable();
            p.supportOrganization = (String) in.readSerializable();
            return p;
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };
    /*
     * Public variables.
     */
    public String firstName;
    public String lastName;
    public String fullName;
    public String organization;
    public Company company;
    public String companyName;
    /**
     * Maps a role name to its list of name/id pairs; getRoles(String) looks entries up here.
     */
    public HashMap<String, ArrayList<NameId>> roles;
    public ArrayList<NameId> groups;
    public String department;
    public ArrayList<AccessMapping> accessMappings;
    public String phone;
    public String cell;
    public String fax;
    public String loginId;
    public String costCenter;
    public String deskLocation;
    public String email;
    public String twitter;
    public String linkedIn;
    public String jobTitle;
    public Site site;
    public Person manager;
    public Boolean isSupportStaff;
    public Boolean availableForAssigment;
    public Integer openTickets;
    public Boolean enabled;
    /**
     * Arbitrary extra values keyed by field name; for parcelling the map is cast to Serializable
     * and stored in a Bundle.
     */
    public Map<String, Object> customFields;
    /**
     * Encoded image text turned into a Bitmap by ThumbnailDecoder in getThumbnail.
     */
    public String thumbnail;
    public String id;
    public String instanceId;
    public String description;
    public String elementId;
    public String displayId;
    public GregorianCalendar createDate;
    public GregorianCalendar modifiedDate;
    public String introduction;
    public String personId;
    public String supportGroup;
    public String supportGroupId;
    public String supportOrganization;
    public Boolean isVIP;
    public ProfileStatus profileStatus;
    public ArrayList<SupportGroup> supportGroups;
    public Boolean following;

    /**
     * Drawable resource id used as the thumbnail.
     */
    public transient Integer thumbnailResId;
    /**
     * Cached thumbnail image.
     */
    public transient Bitmap thumbnailImage;

    public Person() {}

    /**
     * Only loginId is set, which is enough for equals and hashCode to match another Person with
     * the same login.
     */
    public Person(String loginId) {
        super();
        this.loginId = loginId;
    }

    /**
     * Uses the default field reading, so the transient thumbnailResId and thumbnailImage are null
     * after deserialization and the image is decoded again on demand.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
    }

    /**
     * Calls getThumbnail, which may decode and cache the image first. With no bitmap it shows the
     * generated user icon, scaled to fit inside the view; otherwise the photo is cropped to fill
     * it. thumbnailResId is not consulted here.
     */
    public void assignThumbnailTo(ImageView imageView) {
        Bitmap bitmap = getThumbnail();
        if (bitmap == null) {
            imageView.setImageDrawable(SmartItUtils.createUserIcon());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Person person = (Person) o;

        return loginId != null ? loginId.equals(person.loginId) : person.loginId == null;
    }

    @Override
    public int hashCode() {
        return loginId != null ? loginId.hashCode() : 0;
    }

    public ArrayList<AccessMapping> getAccessMappings() {
        return accessMappings;
    }

    public Boolean getAvailableForAssigment() {
        return availableForAssigment;
    }

    public String getCell() {
        return cell;
    }

    public Company getCompany() {
        return company;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCostCenter() {
        return costCenter;
    }

    public Map<String, Object> getCustomFields() {
        return customFields;
    }

    /**
     * Treats the first support group as the default and returns null for a null or empty list.
     */
    public SupportGroup getDefaultSupportGroup() {
        ArrayList<SupportGroup> supportGroups = getSupportGroups();
        if (supportGroups == null || supportGroups.isEmpty())
            return null;

        return supportGroups.get(0);
    }

    public String getDepartment() {
        return department;
    }

    public String getDescription() {
        return description;
    }

    public String getDeskLocation() {
        return deskLocation;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getElementId() {
        return elementId;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getFax() {
        return fax;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Builds and stores the name on first call when it is missing. For example, "Ann" and "Lee"
     * give "Ann Lee". Because the result is cached in fullName, later changes to firstName or
     * lastName are not reflected. If either part is null, the stored value, possibly null, is
     * returned.
     */
    public String getFullName() {
        if (fullName == null && firstName != null && lastName != null)
            fullName = firstName + " " + lastName;
        return fullName;
    }

    public ArrayList<NameId> getGroups() {
        return groups;
    }

    public String getId() {
        return id;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Boolean getIsSupportStaff() {
        return isSupportStaff;
    }

    /**
     * A null flag reads as false, so callers never get null here.
     */
    public Boolean getIsVIP() {
        return isVIP == null ? false : isVIP;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public String getLoginId() {
        return loginId;
    }

    public Person getManager() {
        return manager;
    }

    public Integer getOpenTickets() {
        return openTickets;
    }

    public String getOrganization() {
        return organization;
    }

    public String getPersonId() {
        return personId;
    }

    public String getPhone() {
        return phone;
    }

    public ProfileStatus getProfileStatus() {
        return profileStatus;
    }

    /**
     * Returns a new empty list only when the roles map itself is null; otherwise it returns
     * whatever the map holds for the name, which is null for a name that is absent.
     */
    public ArrayList<NameId> getRoles(String roleName) {
        ArrayList<NameId> roleNameIds = new ArrayList<NameId>();
        if (roles != null)
            roleNameIds = roles.get(roleName);
        return roleNameIds;
    }

    public Site getSite() {
        return site;
    }

    public ArrayList<SupportGroup> getSupportGroups() {
        return supportGroups;
    }

    /**
     * Returns the cached bitmap if there is one; otherwise it decodes the thumbnail string and
     * caches the result. If decoding yields null, nothing is cached and the next call decodes
     * again.
     */
    public Bitmap getThumbnail() {
        if (thumbnailImage != null)
            return thumbnailImage;

        /*
         * Lazy object loading.
         */
        thumbnailImage = ThumbnailDecoder.decodeBitmap(ThumbnailDecoder.decodeBytes(thumbnail));
        return thumbnailImage;
    }

    public Integer getThumbnailResId() {
        return thumbnailResId;
    }

    public String getTwitter() {
        return twitter;
    }

    /**
     * null counts as not available, unlike getAvailableForAssigment, which returns the raw
     * Boolean.
     */
    public boolean isAvailableForAssigment() {
        return availableForAssigment != null && availableForAssigment;
    }

    public boolean isEnabled() {
        return enabled != null && enabled;
    }

    public boolean isFollowing() {
        return following != null && following;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCustomFields(Map<String, Object> customFields) {
        this.customFields = customFields;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setElementId(String collaborationId) {
        this.elementId = collaborationId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * The primitive argument is boxed, so after this call following is never null and isFollowing
     * reflects it directly.
     */
    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setGroups(ArrayList<NameId> groups) {
        this.groups = groups;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsVIP(Boolean isVIP) {
        this.isVIP = isVIP;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public void setSupportGroup(String supportGroupName) {
        this.supportGroup = supportGroupName;
    }

    public void setSupportGroupId(String supportGroupId) {
        this.supportGroupId = supportGroupId;
    }

    public void setSupportGroups(ArrayList<SupportGroup> supportGroups) {
        this.supportGroups = supportGroups;
    }

    /**
     * Sets the encoded thumbnail of the person and clears the cached image and resource id.
     *
     * @param thumbnail encoded thumbnail
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        thumbnailImage = null;
        // The resource id is reset to 0 rather than null, so getThumbnailResId returns 0 after a
        // new encoded thumbnail is set.
        thumbnailResId = 0;
    }

    /**
     * Replaces only the cached image; the encoded thumbnail string is untouched, and a later
     * setThumbnail(String) discards this bitmap.
     */
    public void setThumbnail(Bitmap image) {
        thumbnailImage = image;
    }

    /**
     * Sets a drawable resource id to be used as the thumbnail.
     *
     * @param resDrawable resource-identifier of drawable, which will be used as a thumbnail
     */
    public void setThumbnail(int resDrawable) {
        thumbnailResId = resDrawable;
    }

    public void setSupportOrganization(String supportOrganization) {
        this.supportOrganization = supportOrganization;
    }

    @Override
    public String toString() {
        return fullName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginId);
        dest.writeString(id);
        dest.writeString(elementId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(fullName);
        dest.writeString(companyName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(cell);
        dest.writeString(fax);
        dest.writeString(thumbnail);
        dest.writeString(organization);
        dest.writeString(department);
        dest.writeString(jobTitle);
        dest.writeSerializable(site);
        dest.writeSerializable(company);
        dest.writeSerializable(isSupportStaff);
        dest.writeSerializable(manager);
        dest.writeSerializable(openTickets);
        dest.writeSerializable(enabled);
        dest.writeSerializable(availableForAssigment);
        dest.writeString(deskLocation);
        dest.writeString(costCenter);
        dest.writeSerializable(company);
        // writeValue records the list's type so readValue can rebuild it with the element class
        // loader given on the reading side.
        dest.writeValue(accessMappings);
        // Custom fields are passed inside a Bundle
        Bundle bundle = new Bundle();
        // The cast requires the map instance to be Serializable for the Bundle to marshal it; a
        // null map is stored as null.
        bundle.putSerializable(CUSTOMFIELD, (Serializable) customFields);
        dest.writeBundle(bundle);
        dest.writeValue(supportGroups);
        dest.writeSerializable(following);
        dest.writeString(linkedIn);
        dest.writeString(twitter);
        dest.writeString(description);
        dest.writeString(instanceId);
        dest.writeString(displayId);
        dest.writeString(personId);
        dest.writeString(introduction);
        dest.writeSerializable(createDate);
        dest.writeSerializable(modifiedDate);
        dest.writeSerializable(isVIP);
        dest.writeSerializable(profileStatus);
        // These strings go through writeSerializable, not writeString, and createFromParcel reads
        // them back with readSerializable, so both sides must keep the same call.
        dest.writeSerializable(supportGroup);
        dest.writeSerializable(supportGroupId);
        dest.writeSerializable(supportOrganization);
    }

    /**
     * Profile state of the person; parcels carry it by constant name through Java serialization.
     */
    public enum ProfileStatus {
        OFFLINE,
        ENABLED,
        PROPOSED
    }
}
