package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The Class Site.
 */
public class Site implements Serializable, Parcelable {

    /**
     * Serial version ID.
     */
    public static final long serialVersionUID = -7636705808991425383L;

    /**
     * Rebuilds through Site(Parcel), which must read fields in exactly the order writeToParcel
     * writes them.
     */
    public static final Parcelable.Creator<Site> CREATOR = new Parcelable.Creator<Site>() {

        @Override
        public Site createFromParcel(Parcel parcel) {
            return new Site(parcel);
        }

        @Override
        public Site[] newArray(int size) {
            return new Site[size];
        }
    };

    /** The address. */
    public Address address;

    /** The companyName. */
    public String companyName;

    /** The Id. */
    public String id;

    /** The isPrimary. */
    public Boolean isPrimary;

    /** The name. */
    public String name;

    /** The region. */
    public String region;

    /** The siteGroup. */
    public String siteGroup;

    /** The SiteId. */
    public String siteId;

    /**
     * Default constructor.
     */
    public Site() {
        super();
    }

    /**
     * Instantiates a new site.
     * 
     * @param name
     *            the name of site
     */
    public Site(String name) {
        super();
        this.name = name;
    }

    /**
     * Instantiates a new site.
     * 
     * @param src
     *            the site to be copied
     */
    public Site(Site src) {
        // This is a shallow copy, so address is the same object as in src. A null src gives name
        // "", so toString returns "".
        super();
        if (src != null) {
            this.id = src.id;
            this.name = src.name;
            this.address = src.address;
            this.region = src.region;
            this.siteGroup = src.siteGroup;
            this.siteId = src.siteId;
            this.companyName = src.companyName;
            this.isPrimary = src.isPrimary;
        } else {
            this.name = "";
        }
    }

    /**
     * The read order must match writeToParcel.
     */
    public Site(Parcel parcel) {
        this.name = parcel.readString();
        this.address = parcel.readParcelable(Address.class.getClassLoader());
        this.region = parcel.readString();
        this.siteGroup = parcel.readString();
        this.siteId = parcel.readString();
        this.companyName = parcel.readString();
        // readValue returns the Boolean exactly as writeValue stored it, so null stays distinct
        // from false.
        this.isPrimary = (Boolean) parcel.readValue(null);
        this.id = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Ids must always match. For id "region", only region and companyName are compared. For id
        // "siteGroup", siteGroup is compared as well. Other sites compare name, region,
        // companyName and siteGroup. companyName counts only when both sides have one: two
        // "region" sites with region "EU" are equal if either companyName is null.
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Site)) {
            return false;
        }
        Site other = (Site) obj;
        if (this.id == null ? !(other.id == null) : !this.id.equals(other.id)) {
            return false;
        }
        if ("region".equals(this.id)) {
            if (this.region == null ? !(other.region == null) : !this.region.equals(other.region)) {
                return false;
            }
            if (!(this.companyName == null) && !(other.companyName == null)) {
                return this.companyName.equals(other.companyName);
            } else {
                return true;
            }
        }
        if ("siteGroup".equals(this.id)) {
            if (this.region == null ? !(other.region == null) : !this.region.equals(other.region)) {
                return false;
            }
            if (this.siteGroup == null ? !(other.siteGroup == null) : !this.siteGroup.equals(other.siteGroup)) {
                return false;
            }
            if (!(this.companyName == null) && !(other.companyName == null)) {
                return this.companyName.equals(other.companyName);
            } else {
                return true;
            }
        }
        if (this.name == null ? !(other.name == null) : !this.name.equals(other.name)) {
            return false;
        }
        if (this.region == null ? !(other.region == null) : !this.region.equals(other.region)) {
            return false;
        }
        if (!(this.companyName == null) && !(other.companyName == null) && !this.companyName.equals(other.companyName)) {
            return false;
        }
        if (this.siteGroup == null) {
            return other.siteGroup == null;
        } else {
            return this.siteGroup.equals(other.siteGroup);
        }
    }

    /**
     * Gets the address.
     * 
     * @return the address
     */
    public Address getAddress() {
        return address;
    }

    /**
     * @return the companyName
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * Gets the id.
     * 
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the region.
     * 
     * @return the region
     */
    public String getRegion() {
        return region;
    }

    /**
     * @return the siteGroup
     */
    public String getSiteGroup() {
        return siteGroup;
    }

    /**
     * @return the siteId
     */
    public String getSiteId() {
        return siteId;
    }

    @Override
    public int hashCode() {
        // Combines only id and region, the fields equals compares for every kind of site, so
        // equal sites hash alike.
        int result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + (this.region != null ? this.region.hashCode() : 0);
        return result;
    }

    /**
     * @return the isPrimary
     */
    public boolean isPrimary() {
        // A null isPrimary reads as false.
        return isPrimary != null ? isPrimary : false;
    }

    /**
     * Sets the address.
     * 
     * @param address
     *            the address to set
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * @param companyName
     *            the companyName to set
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Sets the id.
     * 
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets the name.
     * 
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param isPrimary
     *            the isPrimary to set
     */
    public void setPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    /**
     * Sets the region.
     * 
     * @param region
     *            the region to set
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * @param siteGroup
     *            the siteGroup to set
     */
    public void setSiteGroup(String siteGroup) {
        this.siteGroup = siteGroup;
    }

    /**
     * @param siteId
     *            the siteId to set
     */
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    @Override
    public String toString() {
        // Shows name first, then siteGroup, then region, which may be null.
        return this.name != null ? getName() : this.siteGroup != null ? getSiteGroup() : getRegion();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeParcelable(this.address, 0);
        parcel.writeString(this.region);
        parcel.writeString(this.siteGroup);
        parcel.writeString(this.siteId);
        parcel.writeString(this.companyName);
        // writeValue keeps a null isPrimary distinct from false.
        parcel.writeValue(this.isPrimary);
        parcel.writeString(this.id);
    }
}
