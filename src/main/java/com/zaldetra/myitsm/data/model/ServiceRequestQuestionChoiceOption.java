package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class ServiceRequestQuestionChoiceOption implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms readable after compatible class changes.
     */
    public static final long serialVersionUID = 7672989110072358434L;

    public final String id;

    public final String label;

    public final int order;

    public final boolean isDefault;

    public final String value;

    public String riskValue;

    public String createDate;

    public String modifiedDate;

    /**
     * The constructor takes value before order. id, label, value, order and isDefault cannot
     * change afterwards, while riskValue and the dates stay mutable.
     */
    public ServiceRequestQuestionChoiceOption(String id, String label, String value, int order, boolean isDefault) {
        this.id = id;
        this.label = label;
        this.value = value;
        this.order = order;
        this.isDefault = isDefault;
    }

    /**
     * @return the createDate
     */
    public String getCreateDate() {
        // The dates are held as raw strings and are never parsed here.
        return createDate;
    }

    /**
     * Get id of the option.
     * 
     * @return String the option id
     */
    public String getId() {
        return id;
    }

    /**
     * Get label of the option.
     * 
     * @return String the option label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the modifiedDate
     */
    public String getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Return order.
     * 
     * @return int the order
     */
    public int getOrder() {
        return order;
    }

    /**
     * @return the riskValue
     */
    public String getRiskValue() {
        return riskValue;
    }

    /**
     * Return value.
     * 
     * @return String the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Inform whether option is default or not.
     * 
     * @return boolean
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * @param riskValue
     *            the riskValue to set
     */
    public void setRiskValue(String riskValue) {
        this.riskValue = riskValue;
    }
}
