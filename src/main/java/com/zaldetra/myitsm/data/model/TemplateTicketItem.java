/*
 * Carries the default field values a ticket template supplies: type, status, priority, assignee,
 * support groups, categorizations, job and task identifiers, pricing, turnaround and custom
 * fields. Most fields are read through getters, with setters only for the group and
 * impacted-service fields. Only five fields cross a Parcel, written and read in the same order:
 * turnaround time, its units, price, currency and hidden attributes. Every other field comes back
 * null or false after unparcelling.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.response.Categorization;

import java.util.ArrayList;
import java.util.Map;

/**
 * Data object that represents a ticket template.
 * 
 */
public class TemplateTicketItem implements Parcelable {

    public String type;

    public String serviceType;

    public Status status;

    public String priority;

    public Person assignee;

    public SupportGroup supportGroup;

    public String jobType;

    public String jobID;

    public String taskType;

    public String taskGroupType;

    public String jobVersion;

    public String currency;

    /**
     * Boxed so a price can be absent; it is parcelled with writeValue so null survives.
     */
    public Float price;

    /**
     * Parcelled as a string array; createStringArray gives back null when null was written.
     */
    public String[] hideAttributes;

    /**
     * Values are untyped Objects; this map is not parcelled.
     */
    public Map<String, Object> customFields;

    public boolean isAutomatic;

    /**
     * Boxed Integer so an unset turnaround stays null, where a primitive would read 0.
     */
    public Integer turnaroundTime;

    public String turnaroundTimeUnits;

    public ArrayList<Categorization> categorizations;

    public ArrayList<Categorization> resCategorizations;

    public SupportGroup coordinatorGroup;

    public SupportGroup managerGroup;

    public Person manager;

    public String impactedService;

    public boolean isCrossLaunchRequest;

    public Person getAssignee() {
        return assignee;
    }

    public ArrayList<Categorization> getCategorizations() {
        return categorizations;
    }

    /**
     * @return the coordinatorGroup
     */
    public SupportGroup getCoordinatorGroup() {
        return coordinatorGroup;
    }

    public String getCurrency() {
        return currency;
    }

    public Map<String, Object> getCustomFields() {
        return customFields;
    }

    public String[] getHideAttributes() {
        return hideAttributes;
    }

    /**
     * @return the isCrossLaunchRequest
     */
    public Boolean getIsCrossLaunchRequest() {
        // Boxes the primitive flag, so the result is never null and is false when unset.
        return isCrossLaunchRequest;
    }

    public String getJobID() {
        return jobID;
    }

    public String getJobType() {
        return jobType;
    }

    public String getJobVersion() {
        return jobVersion;
    }

    /**
     * @return the manager
     */
    public Person getManager() {
        return manager;
    }

    /**
     * @return the managerGroup
     */
    public SupportGroup getManagerGroup() {
        return managerGroup;
    }

    public Float getPrice() {
        return price;
    }

    public String getPriority() {
        return priority;
    }

    public ArrayList<Categorization> getResCategorizations() {
        return resCategorizations;
    }

    public String getServiceType() {
        return serviceType;
    }

    public Status getStatus() {
        return status;
    }

    public SupportGroup getSupportGroup() {
        return supportGroup;
    }

    public String getTaskGroupType() {
        return taskGroupType;
    }

    public String getTaskType() {
        return taskType;
    }

    public Integer getTurnaroundTime() {
        return turnaroundTime;
    }

    public String getTurnaroundTimeUnits() {
        return turnaroundTimeUnits;
    }

    public String getType() {
        return type;
    }

    public boolean isAutomatic() {
        return isAutomatic;
    }

    /**
     * @param coordinatorGroup
     *            the coordinatorGroup to set
     */
    public void setCoordinatorGroup(SupportGroup coordinatorGroup) {
        this.coordinatorGroup = coordinatorGroup;
    }

    /**
     * @param impactedService
     *            the impactedService to set
     */
    public void setImpactedService(String impactedService) {
        this.impactedService = impactedService;
    }

    /**
     * @param managerGroup
     *            the managerGroup to set
     */
    public void setManagerGroup(SupportGroup managerGroup) {
        this.managerGroup = managerGroup;
    }

    /**
     * @param supportGroup
     *            the supportGroup to set
     */
    public void setSupportGroup(SupportGroup supportGroup) {
        this.supportGroup = supportGroup;
    }

    // ==================================================
    // ==================== inherited from parcelable ===
    // ==================================================
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel exactly: Integer, String, Float, String,
        // string array. writeValue prefixes each boxed number with a type tag so readValue can
        // return null or the right type.
        dest.writeValue(this.turnaroundTime);
        dest.writeString(this.turnaroundTimeUnits);
        dest.writeValue(this.price);
        dest.writeString(this.currency);
        dest.writeStringArray(this.hideAttributes);
    }

    public static final Parcelable.Creator<TemplateTicketItem> CREATOR = new Parcelable.Creator<TemplateTicketItem>() {
        @Override
        public TemplateTicketItem createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so status, assignee, groups,
            // categorizations, custom fields and the rest stay null, and the boolean flags stay
            // false.
            TemplateTicketItem item = new TemplateTicketItem();
            // The casts rely on readValue returning the boxed type that writeValue recorded; e.g.
            // a written Float 9.5 reads back as Float 9.5, and a null reads back as null.
            item.turnaroundTime = (Integer) source.readValue(Integer.class.getClassLoader());
            item.turnaroundTimeUnits = source.readString();
            item.price = (Float) source.readValue(Float.class.getClassLoader());
            item.currency = source.readString();
            item.hideAttributes = source.createStringArray();
            return item;
        }

        @Override
        public TemplateTicketItem[] newArray(int size) {
            return new TemplateTicketItem[size];
        }
    };

    public TemplateTicketItem() {}
}
