/*
 * Parcelable template description made of content sections, style entries, a form name and a
 * label. The only declared constructor is private and reads from a Parcel, and it is reached
 * through CREATOR.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.response.KnowledgeSection;

import java.util.ArrayList;

public class KnowledgeTemplateObject implements Parcelable {
    public ArrayList<KnowledgeSection> sections;

    public ArrayList<KnowledgeStyle> styles;

    public String formName;

    public String label;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFormName() {
        return formName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(sections);
        dest.writeValue(styles);

        dest.writeString(formName);
        dest.writeString(label);
    }

    private KnowledgeTemplateObject(Parcel p) {
        // readValue needs a class loader that can find the element classes; the casts are
        // unchecked, so a wrongly typed list shows up only when its elements are used.
        sections = (ArrayList<KnowledgeSection>) p.readValue(KnowledgeSection.class.getClassLoader());

        styles = (ArrayList<KnowledgeStyle>) p.readValue(KnowledgeStyle.class.getClassLoader());

        formName = p.readString();

        label = p.readString();
    }

    public static final Creator<KnowledgeTemplateObject> CREATOR = new Creator<KnowledgeTemplateObject>() {

        @Override
        public KnowledgeTemplateObject createFromParcel(Parcel source) {
            return new KnowledgeTemplateObject(source);
        }

        @Override
        public KnowledgeTemplateObject[] newArray(int size) {
            return new KnowledgeTemplateObject[size];
        }
    };
}
