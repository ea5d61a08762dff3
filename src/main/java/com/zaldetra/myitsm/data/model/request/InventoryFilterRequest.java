/*
 * Collects the inventory search filters: the owning company and site, a location narrowed by
 * floor, room, grid and bin, the support company, organization, group and owner, and a name. Every
 * filter except name has a getter and a setter; name has only a setter. Any filter left unset
 * stays null.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.SupportOrganization;
import java.io.Serializable;

/**
 * Filters of the asset inventory search. clone makes a shallow copy, so the request sent can drop
 * fields without touching the one on screen.
 */
public class InventoryFilterRequest implements Serializable, Cloneable {

    public Company company;
    public Site site;
    public String floor;
    public String room;
    public String grid;
    public String bin;
    public Company supportCompany;
    public SupportOrganization supportOrganization;
    public SupportGroup supportOwnerGroup;
    public Person supportOwner;
    public String name;

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public Company getSupportCompany() {
        return supportCompany;
    }

    public void setSupportCompany(Company supportCompany) {
        this.supportCompany = supportCompany;
    }

    public SupportOrganization getSupportOrganization() {
        return supportOrganization;
    }

    public void setSupportOrganization(SupportOrganization supportOrganization) {
        this.supportOrganization = supportOrganization;
    }

    public SupportGroup getSupportOwnerGroup() {
        return supportOwnerGroup;
    }

    public void setSupportOwnerGroup(SupportGroup supportOwnerGroup) {
        this.supportOwnerGroup = supportOwnerGroup;
    }

    public Person getSupportOwner() {
        return supportOwner;
    }

    public void setSupportOwner(Person supportOwner) {
        this.supportOwner = supportOwner;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Implementing Cloneable keeps Object.clone from throwing. The copy holds the same
        // references as the original, so it shares the Company, Site, SupportGroup,
        // SupportOrganization and Person objects. Setting a field of the copy to null leaves the
        // original as it was, but changing one of the shared objects changes what both see.
        return super.clone();
    }

    public void setName(String name) {
        this.name = name;
    }
}
