/*
 * Holds a request ticket's order and service data on top of the TicketItem fields, and moves it
 * through an Android Parcel. writeToParcel first lets TicketItem write its part and then appends
 * this class's fields in a fixed order. createFromParcel has TicketItem read its part into the
 * target object and then reads the same fields back in the same order, so both lists must change
 * together. The getters and setters are plain field access. The boxed number and flag fields may
 * be null in memory, but after a parcel round trip they are never null.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.util.List;
import java.util.Map;

public class SBERequest extends TicketItem implements Parcelable {

    public Boolean canRequestAgain;
    public String orderId;
    public String serviceName;
    public String description;
    public String orderTitle;
    public String excerpt;
    /**
     * Free-form extra values, written with Parcel.writeValue, so the map's values must be types
     * that Parcel can write.
     */
    public Map<String, Object> additionalProperties;
    public String paymentType;
    public String freeLabelText;
    public String serviceId;
    public String currency;
    public Integer quantity;
    public Double onceCost;
    public Double monthlyCost;
    public Double yearlyCost;
    public Person requestedFor;
    public String errorDetails;
    public List<QuestionResponse> answers;


    public SBERequest() {
    }

    public Boolean getCanRequestAgain() {
        return canRequestAgain;
    }

    public void setCanRequestAgain(Boolean canRequestAgain) {
        this.canRequestAgain = canRequestAgain;
    }

    /**
     * completedDate is not declared here; it is inherited from TicketItem.
     */
    public Long getCompletedDate() {
        return completedDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getFreeLabelText() {
        return freeLabelText;
    }

    public void setFreeLabelText(String freeLabelText) {
        this.freeLabelText = freeLabelText;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Double getOnceCost() {
        return onceCost;
    }

    public void setOnceCost(Double onceCost) {
        this.onceCost = onceCost;
    }

    public Double getMonthlyCost() {
        return monthlyCost;
    }

    public void setMonthlyCost(Double monthlyCost) {
        this.monthlyCost = monthlyCost;
    }

    public Double getYearlyCost() {
        return yearlyCost;
    }

    public void setYearlyCost(Double yearlyCost) {
        this.yearlyCost = yearlyCost;
    }

    /**
     * Fills the given object rather than creating one: the caller passes the instance to populate
     * and a parcel positioned at the start of data written by writeToParcel. The superclass part
     * is read first because it was written first.
     */
    public void createFromParcel(SBERequest in, Parcel parcel) {
        super.createFromParcel(in, parcel);
        in.errorDetails = parcel.readString();
        in.orderTitle = parcel.readString();
        in.freeLabelText = parcel.readString();
        in.paymentType = parcel.readString();
        in.excerpt = parcel.readString();
        in.description = parcel.readString();
        in.serviceId = parcel.readString();
        in.orderId = parcel.readString();
        in.serviceName = parcel.readString();
        in.currency = parcel.readString();
        // These reads are primitive, so quantity and the costs are never null after reading, and a
        // 0 may mean the value was absent.
        in.quantity = parcel.readInt();
        // Only the byte 1 reads as true, so a flag that was null or false when written comes back
        // as false.
        in.canRequestAgain = parcel.readByte() == 1;
        in.onceCost = parcel.readDouble();
        in.monthlyCost = parcel.readDouble();
        in.yearlyCost = parcel.readDouble();
        // The class loader lets the parcel find Person's Parcelable creator, and a null
        // requestedFor written by writeParcelable reads back as null.
        in.requestedFor = parcel.readParcelable(Person.class.getClassLoader());
        // These casts are unchecked; readValue returns the map and list exactly as writeValue
        // tagged them, including null.
        in.additionalProperties = (Map<String, Object>) parcel.readValue(Map.class.getClassLoader());
        in.answers = (List<QuestionResponse>) parcel.readValue(QuestionResponse.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first, and createFromParcel depends on this order.
        super.writeToParcel(dest, flags);
        dest.writeString(errorDetails);
        dest.writeString(orderTitle);
        dest.writeString(freeLabelText);
        dest.writeString(paymentType);
        dest.writeString(excerpt);
        dest.writeString(description);
        dest.writeString(serviceId);
        dest.writeString(orderId);
        dest.writeString(serviceName);
        dest.writeString(currency);
        // quantity, onceCost, monthlyCost and yearlyCost are unboxed here; a null one is
        // written as 0.
        dest.writeInt(quantity != null ? quantity : 0);
        // Null and false are both written as 0.
        dest.writeByte((byte)(canRequestAgain != null && canRequestAgain ? 1 : 0));
        dest.writeDouble(onceCost != null ? onceCost : 0d);
        dest.writeDouble(monthlyCost != null ? monthlyCost : 0d);
        dest.writeDouble(yearlyCost != null ? yearlyCost : 0d);
        // requestedFor is written as a Parcelable, so Person must implement Parcelable.
        dest.writeParcelable(requestedFor, flags);
        // writeValue stores a type tag before each value, and readValue uses it to rebuild the map
        // and the list.
        dest.writeValue(additionalProperties);
        dest.writeValue(answers);

    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public Person getRequestedFor() {
        return requestedFor;
    }

    public List<QuestionResponse> getAnswers() {
        return answers;
    }
}
