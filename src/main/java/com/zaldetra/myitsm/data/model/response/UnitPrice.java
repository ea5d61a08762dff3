/*
 * Holds a price as read from a reply: the amount kept as a string, its currency code, a decimal
 * precision, and the currencies that may be chosen, each with its own code and precision. Both
 * classes implement Serializable so they can go through Java serialization.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;

public class UnitPrice implements Serializable {

    public String value;
    public String currencycode;
    /**
     * Boxed, so it stays null when the reply omits it; getPrecision maps that null to 0.
     */
    public Integer precision;
    public CurrencyOption[] currencyOptions;

    public UnitPrice() {

    }

    public UnitPrice(String currencycode, Integer precision) {
        this.currencycode = currencycode;
        this.precision = precision;
    }

    public CurrencyOption[] getCurrencyOptions() {
        return currencyOptions;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public int getPrecision() {
        return precision == null ? 0 : precision;
    }

    public String getValue() {
        return value;
    }

    public void setCurrencyOptions(CurrencyOption[] currencyOptions) {
        this.currencyOptions = currencyOptions;
    }

    public void setCurrencycode(String currencycode) {
        this.currencycode = currencycode;
    }

    /**
     * Takes a primitive, so this setter can never store null back; only the constructor or direct
     * field access can.
     */
    public void setPrecision(int precision) {
        this.precision = Integer.valueOf(precision);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static class CurrencyOption implements Serializable {

        public String currencycode;
        public Integer precision;

        public CurrencyOption() {
        }


        public String getCurrencycode() {
            return currencycode;
        }

        /**
         * Unlike the outer getPrecision, this returns the boxed value and may give null.
         */
        public Integer getPrecision() {
            return precision;
        }

        public void setCurrencycode(String currencycode) {
            this.currencycode = currencycode;
        }

        public void setPrecision(Integer precision) {
            this.precision = precision;
        }
    }
}
