/*
 * Pairs a filter value string with an integer operator code. An operator never set reads 0, and a
 * value never set reads null.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;

/**
 * A filter value with its comparison operator.
 */
public class OperatorValueObject implements Serializable {

    public int operator;
    public String value;

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
