/*
 * Holds one answer to a questionnaire or service-request question and passes it between Android
 * components. Instances are seeded from a question definition, a service-request question or
 * another response, then filled in through setters. writeToParcel and the private Parcel
 * constructor must stay in step, field for field and type for type, because each read consumes
 * exactly what the matching write produced. Time answers are kept in value as whole seconds and
 * are converted to and from milliseconds by the two value-as-millis methods.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.response.Categorization;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class QuestionResponse implements Serializable, Parcelable {

    /**
     * Factor between the seconds stored in value and the milliseconds used by Calendar; both
     * millis accessors go through it.
     */
    public static final long MILLIS_IN_SECOND = 1000L;

    public String parentId;
    public String questionId;
    public String questionText;
    public String value;
    public Integer order;
    public String menuLabel;
    public String displayValue;
    public String optionId;
    public CatalogQuestionFormat format;
    public String createDate;
    public String modifiedDate;
    public String id;
    public String questionnaireId;
    public Integer weight;
    public String company;
    /**
     * Read by getCategorizations and written by setCategorizations under a different name; after
     * unparceling it is always a new HashMap filled from the parcel.
     */
    public Map<String, String> categorizationTiers;
    public String[] values;
    public String[] displayValues;

    public Map<String, String> getCategorizations() {
        return categorizationTiers;
    }

    public String getCompany() {
        return company;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public String[] getDisplayValues() {
        return displayValues;
    }

    public CatalogQuestionFormat getFormat() {
        return format;
    }

    public String getId() {
        return id;
    }

    public String getMenuLabel() {
        return menuLabel;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getOptionId() {
        return optionId;
    }

    public Integer getOrder() {
        return order;
    }

    public String getParentId() {
        return parentId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public String getValue() {
        return value;
    }

    /**
     * Reads value as whole seconds and scales it up, so "1700" gives 1700000; a null, empty or
     * non-numeric value throws NumberFormatException.
     */
    public long getValueAsMillis() {
        return Long.parseLong(this.value) * MILLIS_IN_SECOND;
    }

    public String[] getValues() {
        return values;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setCategorizations(Map<String, String> values) {
        this.categorizationTiers = values;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setQuestionnaireId(String questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Stores seconds using integer division, so sub-second precision is dropped: 1700999 ms
     * becomes "1700" and reads back as 1700000.
     */
    public void setValueAsMillis(Calendar calendar) {
        this.value = Long.toString(calendar.getTimeInMillis() / MILLIS_IN_SECOND);
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public QuestionResponse() {

    }

    /**
     * Copies only the question id and the format taken from its definition; if getDefinition()
     * returns null, this throws NullPointerException.
     */
    public QuestionResponse(ServiceRequestQuestion questionDefinition) {
        this.questionId = questionDefinition.getId();
        this.format = questionDefinition.getDefinition().getFormat();
    }

    /**
     * Seeds identity, label, weight, sort order and format from the definition, and leaves the
     * answer fields value, displayValue and optionId null.
     */
    public QuestionResponse(QuestionDefinition questionDefinition) {
        this.weight = questionDefinition.getWeight();
        this.questionnaireId = questionDefinition.getQuestionnaireId();
        this.questionId = questionDefinition.getId();
        this.questionText = questionDefinition.getLabel();
        this.order = questionDefinition.getSortOrder();
        this.format = questionDefinition.getFormat();
    }

    /**
     * Copies only question id, format, value, displayValue and optionId; every other field,
     * including id, order, weight and both arrays, starts null in the copy.
     */
    public QuestionResponse(QuestionResponse questionResponse) {

        this.questionId = questionResponse.questionId;
        this.format = questionResponse.format;
        this.value = questionResponse.value;
        this.displayValue = questionResponse.displayValue;
        this.optionId = questionResponse.getOptionId();
    }

    /**
     * Parcelable methods
     */
    private QuestionResponse(Parcel parcel) {
        // Reads the fields in exactly the order writeToParcel writes them; inserting or reordering
        // one field on either side shifts every later read.
        parentId = parcel.readString();
        questionId = parcel.readString();
        questionText = parcel.readString();
        value = parcel.readString();
        // readValue pairs with writeValue, so a null order survives the round trip.
        order = (Integer) parcel.readValue(Integer.class.getClassLoader());
        menuLabel = parcel.readString();
        displayValue = parcel.readString();
        optionId = parcel.readString();
        int fmtInt = parcel.readInt();
        // -1 is the null marker from writeToParcel; any other int is an enum ordinal, so
        // reordering the CatalogQuestionFormat constants changes what existing parcels decode to.
        format = (fmtInt == -1) ? null : CatalogQuestionFormat.values()[fmtInt];
        createDate = parcel.readString();
        modifiedDate = parcel.readString();
        id = parcel.readString();
        questionnaireId = parcel.readString();
        // A null weight was written as 0, so an unparceled response has weight 0 rather than null.
        weight = parcel.readInt();
        company = parcel.readString();
        categorizationTiers = new HashMap<>();
        parcel.readMap(categorizationTiers, Categorization.class.getClassLoader());
        // Arrays come back as Object[] and are converted to String[]; a null array stays null.
        values = toStringArray(parcel.readArray(String.class.getClassLoader()));
        displayValues = toStringArray(parcel.readArray(String.class.getClassLoader()));
    }

    // Parcel.readArray returns an Object[], which cannot be cast to String[] directly
    private static String[] toStringArray(Object[] array) {
        return array == null ? null : Arrays.copyOf(array, array.length, String[].class);
    }

    /**
     * Android uses this creator to rebuild single instances and typed arrays from a parcel.
     */
    public static final Parcelable.Creator<QuestionResponse> CREATOR =
            new Parcelable.Creator<QuestionResponse>() {
                public QuestionResponse createFromParcel(Parcel parcel) {
                    return new QuestionResponse(parcel);
                }

                public QuestionResponse[] newArray(int size) {
                    return new QuestionResponse[size];
                }
            };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(parentId);
        parcel.writeString(questionId);
        parcel.writeString(questionText);
        parcel.writeString(value);
        parcel.writeValue(order);
        parcel.writeString(menuLabel);
        parcel.writeString(displayValue);
        parcel.writeString(optionId);
        parcel.writeInt(format == null ? -1 : format.ordinal());
        parcel.writeString(createDate);
        parcel.writeString(modifiedDate);
        parcel.writeString(id);
        parcel.writeString(questionnaireId);
        parcel.writeInt(weight == null ? 0 : weight);
        parcel.writeString(company);
        parcel.writeMap(categorizationTiers);
        parcel.writeArray(values);
        parcel.writeArray(displayValues);
    }
}
