/*
 * Describes an inventory location record: its name, id, class, company and site; the floor, room,
 * grid and bin; and the company, organization, group and person that support it. It supports both
 * Java serialization and Android parcels. writeToParcel and the private Parcel constructor used by
 * CREATOR must list the fields in the same order. That order is not the declaration order: classId
 * follows bin, and id comes last.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Inventory implements Parcelable, Serializable {

    public String name;
    public String id;
    public String classId;
    public Company company;
    public Site site;
    public String floor;
    public String room;
    public String grid;
    public String bin;
    public Company supportCompany;
    public Organization supportOrganization;
    public SupportGroup supportOwnerGroup;
    public Person supportOwner;



    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public void setSupportCompany(Company supportCompany) {
        this.supportCompany = supportCompany;
    }

    public void setSupportOrganization(Organization supportOrganization) {
        this.supportOrganization = supportOrganization;
    }

    public void setSupportOwnerGroup(SupportGroup supportOwnerGroup) {
        this.supportOwnerGroup = supportOwnerGroup;
    }

    public void setSupportOwner(Person supportOwner) {
        this.supportOwner = supportOwner;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getClassId() {
        return classId;
    }

    public Company getCompany() {
        return company;
    }

    public Site getSite() {
        return site;
    }

    public String getFloor() {
        return floor;
    }

    public String getRoom() {
        return room;
    }

    public String getGrid() {
        return grid;
    }

    public String getBin() {
        return bin;
    }

    public Company getSupportCompany() {
        return supportCompany;
    }

    public Organization getSupportOrganization() {
        return supportOrganization;
    }

    public SupportGroup getSupportOwnerGroup() {
        return supportOwnerGroup;
    }

    public Person getSupportOwner() {
        return supportOwner;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeParcelable(company, flags);
        out.writeParcelable(site, flags);
        out.writeString(floor);
        out.writeString(room);
        out.writeString(grid);
        out.writeString(bin);
        out.writeString(classId);
        out.writeParcelable(supportCompany, flags);
        out.writeParcelable(supportOrganization, flags);
        out.writeParcelable(supportOwnerGroup, flags);
        out.writeParcelable(supportOwner, flags);
        out.writeString(id);
    }

    /**
     * Android finds this static field by name to rebuild parcelled objects, so it must stay
     * public, static, final and named CREATOR.
     */
    public static final Parcelable.Creator<Inventory> CREATOR = new Parcelable.Creator<Inventory>() {
        @Override
        public Inventory createFromParcel(Parcel in) {
            return new Inventory(in);
        }

        @Override
        public Inventory[] newArray(int size) {
            return new Inventory[size];
        }
    };

    /**
     * Private, so a parcel can be read only through CREATOR. Each read must sit at the same
     * position as its write in writeToParcel.
     */
    private Inventory(Parcel in) {
        name = in.readString();
        company = in.readParcelable(Company.class.getClassLoader());
        site = in.readParcelable(Site.class.getClassLoader());
        floor = in.readString();
        room = in.readString();
        grid = in.readString();
        bin = in.readString();
        classId = in.readString();
        // supportCompany uses Company's class loader because it is the same type as company.
        supportCompany = in.readParcelable(Company.class.getClassLoader());
        supportOrganization = in.readParcelable(Organization.class.getClassLoader());
        supportOwnerGroup = in.readParcelable(SupportGroup.class.getClassLoader());
        supportOwner = in.readParcelable(Person.class.getClassLoader());
        // id is read last because it is written last.
        id = in.readString();
    }
}
