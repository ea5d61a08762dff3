/*
 * Describes a reusable template of a given Type, with name, description, company, dates and a
 * generic payload object, plus a UI selection flag. Type maps JSON names through Gson's
 * SerializedName and carries a string resource for display text. equals and hashCode use only id.
 * The Parcel constructor and writeToParcel move every field except isSelected, in a fixed matching
 * order.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

import app.util2.SerializationUtils;

public class Template<T extends Parcelable> {

    public long getCreateDate() {
        return createDate;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    // ==================================================
    // ====================== getters ===================
    // ==================================================

    public T getTemplateObject() {
        return templateObject;
    }

    public Type getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String name;

    public String desc;

    public String summary;

    public Type type;

    public Company company;

    public T templateObject;

    public String id;

    public long createDate;

    public long modifiedDate;

    /**
     * UI-only selection state, left out of equals and of the parcel, so a copy made from a Parcel
     * starts unselected.
     */
    public boolean isSelected;

    // ==================================================
    // ===================== inner enums ================
    // ==================================================

    public enum Type {
        /**
         * INCIDENT and INCIDENT_ALT, like WORK_ORDER and WORK_ORDER_ALT, accept two spellings of
         * the JSON name but share one display string.
         */
        @SerializedName("incidenttemplate")INCIDENT(R.string.incident_template),
        @SerializedName("knowledgeTemplate")KNOWLEDGE(R.string.knowledge_article_template),
        @SerializedName("workordertemplate")WORK_ORDER(R.string.workorder_template),
        @SerializedName("servicerequestTemplate")SERVICE_REQUEST(R.string.service_request_template),
        @SerializedName("Single Tasks")SINGLE_TASK(R.string.task_template),
        @SerializedName("Task Groups")TASK_GROUP(R.string.task_group_template),
        @SerializedName("incidentTemplate")INCIDENT_ALT(R.string.incident_template),
        @SerializedName("workOrderTemplate") WORK_ORDER_ALT(R.string.workorder_template);

        public final int mStringResId;

        private Type(int stringResId) {
            mStringResId = stringResId;
        }

        public String getLocalizedString() {
            // Requires MyITSMApplication.instance to be set before the call.
            return MyITSMApplication.instance.getResources().getString(mStringResId);
        }

        public String getRaw() {
            return SerializationUtils.toSerializedName(this);
        }
    }

    // ==================================================
    // ======================= methods ==================
    // ==================================================

    @Override
    public boolean equals(Object o) {
        // Two templates are equal when their ids match, regardless of type or name. id must be
        // non-null on this object because it is dereferenced, and hashCode has the same need.
        if ((o != null) && (o instanceof Template)) {
            Template t = (Template) o;
            return id.equals(t.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    // ==================================================
    // Inherited from Parcelable
    // ==================================================

    public Template() {}

    public Template(Parcel in) {
        this.name = in.readString();
        this.desc = in.readString();
        this.summary = in.readString();
        int tmpType = in.readInt();
        // Type travels as its ordinal, -1 for null, so the Type declaration order must be the same
        // when writing and reading.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.company = in.readParcelable(Company.class.getClassLoader());
        // The payload is read with TemplateTicketItem's class loader, whatever T is.
        this.templateObject = in.readParcelable(TemplateTicketItem.class.getClassLoader());
        this.id = in.readString();
        this.createDate = in.readLong();
        this.modifiedDate = in.readLong();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.summary);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.company, 0);
        // Writes with flags 0; company and the payload are written as Parcelables, T being bounded
        // by Parcelable, or as null.
        dest.writeParcelable(this.templateObject, 0);
        dest.writeString(this.id);
        dest.writeLong(this.createDate);
        dest.writeLong(this.modifiedDate);
    }

    public Company getCompany() {
        return company;
    }
}
