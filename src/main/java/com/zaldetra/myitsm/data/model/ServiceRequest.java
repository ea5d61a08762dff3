/*
 * Holds a service request ticket: the TicketItem fields plus the request template, quantity,
 * price, dates, questions, approvals and display hints. It can be built from a
 * ServiceRequestInEdit, which copies the shared ticket fields and the edit's values, or rebuilt
 * from a Parcel through CREATOR. The private Parcel constructor must read the fields in exactly
 * the order writeToParcel writes them, after the superclass has handled its own part in both
 * directions. Boxed fields go through readValue and writeValue, so a null survives the round trip.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.util.List;

/**
 * Represents single ticket of type 'Service Request'.
 */
public class ServiceRequest extends TicketItem implements Parcelable {

    public String elementId;
    public String requestDefTitle;     // name of the request definition

    public Long expectedDate;          // expected date
    /**
     * It is final, so each constructor must assign it exactly once, and it cannot change after
     * construction.
     */
    public final Long requiredDate;    // the date when the request is required

    public Integer quantity;           // number of units
    /**
     * Price of a single unit; the edit constructor fills it from getPriceForOne.
     */
    public Float price;                // price of one unit

    public List<QuestionDefinition> questionDefinitions;
    public List<ConditionalQuestions> conditionalQuestions;

    public String requestTemplateTitle;
    public String requestTemplateId;
    public String currency;
    public String crossLaunchURL;

    public List<ApprovalSummary> approvalSummaries;

    /**
     * Attribute names, such as the ATTR_ constants, that are marked hidden for this request.
     */
    public String[] hideAttributes;
    public String instructions;
    public Integer turnaroundTime;
    public String turnaroundTimeUnits;

    public static final String ATTR_INSTRUCTIONS = "instructions";
    public static final String ATTR_QUANTITY = "quantity";
    public static final String ATTR_PRICE = "price";
    public static final String ATTR_REQUIRED_DATE = "requiredDate";
    public static final String ATTR_EXPECTED_DATE = "expectedDate";
    public static final String ATTR_TURNAROUND_TIME = "turnaroundTime";

    /**
     * Lists only quantity, price, turnaround time and instructions; the two date attribute names
     * are declared but not included.
     */
    public static final String[] allowedHiddenAttributes =
            new String[] {ATTR_QUANTITY, ATTR_PRICE, ATTR_TURNAROUND_TIME, ATTR_INSTRUCTIONS};
    /**
     * String values for the two turnaround time units, hours and days.
     */
    public static final String TURN_AROUND_TIME_UNITS_HOURS = "TURN_AROUND_TIME_UNITS_HOURS";
    public static final String TURN_AROUND_TIME_UNITS_DAYS = "TURN_AROUND_TIME_UNITS_DAYS";

    public String getElementId() {
        return elementId;
    }
    public String getRequestDefTitle() {
        return requestDefTitle;
    }
    public Long getExpectedDate() {
        return expectedDate;
    }
    /**
     * following is inherited from TicketItem.
     */
    public Boolean getFollowing() {
        return following;
    }
    public Long getRequiredDate() {
        return requiredDate;
    }
    public Integer getQuantity() {
        return quantity;
    }
    public Float getPrice() {
        return price;
    }
    public List<ApprovalSummary> getApprovalSummaries() {
        return approvalSummaries;
    }

    /**
     * Overrides the TicketItem accessor and returns the inherited questionResponses list as
     * stored.
     */
    @Override
    public List<QuestionResponse> getQuestionResponses() {
        return questionResponses;
    }

    public List<QuestionDefinition> getQuestionDefinitions() {
        return questionDefinitions;
    }

    public List<ConditionalQuestions> getConditionalQuestions() {
        return conditionalQuestions;
    }

    public String getRequestTemplateTitle() {
        return requestTemplateTitle;
    }
    public String getRequestTemplateId() {
        return requestTemplateId;
    }
    public String getCurrency() {
        return currency;
    }
    public String getCrossLaunchURL() {
        return crossLaunchURL;
    }
    public String[] getHideAttributes() {
        return hideAttributes;
    }
    public String getInstructions() {
        return instructions;
    }
    public Integer getTurnaroundTime() {
        return turnaroundTime;
    }
    public String getTurnaroundTimeUnits() {
        return turnaroundTimeUnits;
    }

    @Override
    public void setQuestionResponses(List<QuestionResponse> questionResponses) {
        this.questionResponses = questionResponses;
    }
    public void setElementId(String elementId) {
        this.elementId = elementId;
    }
    public void setRequestDefTitle(String requestDefTitle) {
        this.requestDefTitle = requestDefTitle;
    }
    public void setExpectedDate(Long expectedDate) {
        this.expectedDate = expectedDate;
    }
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
    public void setPrice(Float price) {
        this.price = price;
    }
    public void setQuestionDefinitions(List<QuestionDefinition>questionDefinitions) {
        this.questionDefinitions = questionDefinitions;
    }
    public void setConditionalQuestions(List<ConditionalQuestions>conditionalQuestions) {
        this.conditionalQuestions = conditionalQuestions;
    }
    public void setRequestTemplateTitle(String requestTemplateTitle) {
        this.requestTemplateTitle = requestTemplateTitle;
    }
    public void setRequestTemplateId(String requestTemplateId) {
        this.requestTemplateId = requestTemplateId;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public void setCrossLaunchURL(String crossLaunchURL) {
        this.crossLaunchURL = crossLaunchURL;
    }
    public void setApprovalSummaries(List<ApprovalSummary> approvalSummaries) {
        this.approvalSummaries = approvalSummaries;
    }
    public void setHideAttributes(String[] hideAttributes) {
        this.hideAttributes = hideAttributes;
    }
    public void setTurnaroundTime(Integer turnaroundTime) {
        this.turnaroundTime = turnaroundTime;
    }
    public void setTurnaroundTimeUnits(String turnaroundTimeUnits) {
        this.turnaroundTimeUnits = turnaroundTimeUnits;
    }

    /**
     * Copies the ticket identity, people, summary and request values from an edit in progress. The
     * edit's description goes into the inherited desc field and its per-unit price goes into
     * price. Fields not copied here, such as elementId, expectedDate, currency,
     * questionDefinitions and approvalSummaries, stay null.
     */
    public ServiceRequest(ServiceRequestInEdit request) {
        id = request.getId();
        displayId = request.getDisplayId();
        customer = request.getCustomer();
        contact = request.getContact();
        summary = request.getSummary();
        desc = request.getDescription();
        requestTemplateTitle = request.getRequestTemplateTitle();
        requestTemplateId = request.getRequestTemplateId();
        questionResponses = request.getQuestionResponses();
        quantity = request.getQuantity();
        price = request.getPriceForOne();
        requiredDate = request.getRequiredDate();
        // When the edit has no turnaround time, the field keeps its default of null.
        if(request.getTurnaroundTime() != null) turnaroundTime = request.getTurnaroundTime();
        turnaroundTimeUnits = request.getTurnaroundTimeUnits();
    }

    /* Parcelable stuff */
    private ServiceRequest(Parcel in) {
        // TicketItem reads its own fields first, matching super.writeToParcel at the start of
        // writeToParcel.
        super(in);

        elementId = in.readString();
        requestDefTitle = in.readString();

        // readValue returns null when null was written, so these boxed values keep their absence;
        // the casts assume the tags writeValue wrote for Long, Integer and Float.
        expectedDate = (Long) in.readValue(Long.class.getClassLoader());
        requiredDate = (Long) in.readValue(Long.class.getClassLoader());
        quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        price = (Float) in.readValue(Float.class.getClassLoader());

        // These casts are unchecked; readValue rebuilds each list from its stored type tags, using
        // the class loader to find the element classes.
        questionResponses = (List<QuestionResponse>) in.readValue(QuestionResponse.class.getClassLoader());
        questionDefinitions = (List<QuestionDefinition>) in.readValue(QuestionDefinition.class.getClassLoader());
        conditionalQuestions = (List<ConditionalQuestions>) in.readValue(ConditionalQuestions.class.getClassLoader());

        requestTemplateTitle = in.readString();
        requestTemplateId = in.readString();
        currency = in.readString();
        crossLaunchURL = in.readString();
        approvalSummaries = (List<ApprovalSummary>) in.readValue(ApprovalSummary.class.getClassLoader());

        // createStringArray returns null if writeStringArray was given a null array.
        hideAttributes = in.createStringArray();
        instructions = in.readString();
        turnaroundTime = (Integer) in.readValue(Integer.class.getClassLoader());
        turnaroundTimeUnits = in.readString();

    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This call must stay first, and every write below must keep the order the Parcel
        // constructor reads in; any mismatch shifts all later fields.
        super.writeToParcel(dest, flags);

        dest.writeString(elementId);
        dest.writeString(requestDefTitle);

        dest.writeValue(expectedDate);
        dest.writeValue(requiredDate);
        dest.writeValue(quantity);
        dest.writeValue(price);

        dest.writeValue(questionResponses);
        dest.writeValue(questionDefinitions);
        dest.writeValue(conditionalQuestions);

        dest.writeString(requestTemplateTitle);
        dest.writeString(requestTemplateId);
        dest.writeString(currency);
        dest.writeString(crossLaunchURL);
        dest.writeValue(approvalSummaries);

        // Writes a length prefix, or a null marker for a null array, before the strings.
        dest.writeStringArray(hideAttributes);
        dest.writeString(instructions);
        dest.writeValue(turnaroundTime);
        dest.writeString(turnaroundTimeUnits);
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a parcel; it delegates to the
     * private Parcel constructor.
     */
    public static final Creator<ServiceRequest> CREATOR = new Creator<ServiceRequest>() {
        @Override
        public ServiceRequest createFromParcel(Parcel in) {
            return new ServiceRequest(in);
        }

        @Override
        public ServiceRequest[] newArray(int size) {
            return new ServiceRequest[size];
        }
    };

}
