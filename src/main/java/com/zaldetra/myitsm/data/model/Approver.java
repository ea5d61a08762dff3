/*
 * Describes an approver: the person fields inherited from Person plus jid, availability, region,
 * site group, site id and an approval time, and flattens all of them into a Parcel and back. The
 * Parcel constructor and writeToParcel walk one shared sequence that mixes inherited and own
 * fields, so both must change together and at the same position. Nullable Booleans use a
 * three-state byte and the nullable approval time uses a presence byte. The two calendar dates
 * travel as Serializable values.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.GregorianCalendar;

public class Approver extends Person implements Serializable, Parcelable {
    public static final long serialVersionUID = 8333182721283460953L;
    public final String jid;
    public final String available;
    public final String region;
    public final String siteGroup;
    public final String siteId;
    public final Long approvalTime;

    /**
     * Restores inherited fields by direct assignment after the no-argument super(). The order is
     * names, company, region and site ids, site, contact and org fields, jid, availability,
     * display id, two flag bytes, ids, the two dates and then the approval time, mirroring
     * writeToParcel.
     */
    public Approver(Parcel in) {
        super();
        super.firstName = in.readString();
        super.lastName = in.readString();
        super.fullName = in.readString();
        super.company = in.readParcelable(Company.class.getClassLoader());
        region = in.readString();
        siteGroup = in.readString();
        siteId = in.readString();
        super.site = in.readParcelable(Site.class.getClassLoader());
        super.email = in.readString();
        super.phone = in.readString();
        super.loginId = in.readString();
        super.personId = in.readString();
        super.organization = in.readString();
        super.department = in.readString();
        jid = in.readString();
        available = in.readString();
        super.displayId = in.readString();
        // a byte of 2 stands for a null Boolean
        byte supportStaffTmpVal = in.readByte();
        // Example: byte 1 gives true, 0 gives false and 2 gives null; any other nonzero byte also
        // gives true.
        super.isSupportStaff = supportStaffTmpVal == 0x02 ? null : supportStaffTmpVal != 0x00;
        byte followingTmpVal = in.readByte();
        super.following = followingTmpVal == 0x02 ? null : followingTmpVal != 0x00;
        super.instanceId = in.readString();
        super.id = in.readString();
        // Each date is read with readSerializable and cast to GregorianCalendar; a null written by
        // writeSerializable comes back as null.
        super.createDate = (GregorianCalendar) in.readSerializable();
        super.modifiedDate = (GregorianCalendar) in.readSerializable();
        // Presence byte: 0 means null with no long following.
        approvalTime = in.readByte() == 0x00 ? null : in.readLong();
    }

    public Long getApprovalTime() {
        return approvalTime;
    }

    public String getAvailable() {
        return available;
    }

    public String getJid() {
        return jid;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Returns the inherited site field as restored from the Parcel.
     */
    @Override
    public Site getSite() {
        return site;
    }

    public String getSiteGroup() {
        return siteGroup;
    }

    public String getSiteId() {
        return siteId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(fullName);
        dest.writeParcelable(company, flags);
        dest.writeString(region);
        dest.writeString(siteGroup);
        dest.writeString(siteId);
        dest.writeParcelable(site, flags);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(loginId);
        dest.writeString(personId);
        dest.writeString(organization);
        dest.writeString(department);
        dest.writeString(jid);
        dest.writeString(available);
        dest.writeString(displayId);
        // Three-state encoding read back by the constructor: 2 for null, 1 for true, 0 for false.
        if (isSupportStaff == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (isSupportStaff ? 0x01 : 0x00));
        }
        if (following == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (following ? 0x01 : 0x00));
        }
        dest.writeString(instanceId);
        dest.writeString(id);
        dest.writeSerializable(createDate);
        dest.writeSerializable(modifiedDate);
        // Same presence-byte scheme as the constructor: 0 alone for null, 1 followed by the long.
        if (approvalTime == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(approvalTime);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Approver> CREATOR = new Parcelable.Creator<Approver>() {
        @Override
        public Approver createFromParcel(Parcel in) {
            return new Approver(in);
        }

        @Override
        public Approver[] newArray(int size) {
            return new Approver[size];
        }
    };
}
