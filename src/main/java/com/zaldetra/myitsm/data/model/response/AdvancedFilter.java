/*
 * A hardware filter restricted at construction to one of two kinds, with optional manufacturer,
 * product name, version and speed criteria held as OperatorValueObject. isEmpty tells whether any
 * criterion is set, and toString joins the values of the criteria that are set, separated by
 * spaces.
 */
package com.zaldetra.myitsm.data.model.response;

import app.text.UiHelpers;
import app.util2.FieldAnnotation;

import java.io.Serializable;

public class AdvancedFilter implements Serializable {
    /**
     * These are the only two type values the constructor accepts.
     */
    public static final int TYPE_OPERATING_SYSTEM = 1;
    public static final int TYPE_PROCESSOR = 2;
    /**
     * type has no setter, but the field is public and can still be written directly.
     */
    @FieldAnnotation
    public int type;
    public OperatorValueObject manufacturer;
    public OperatorValueObject productName;
    public OperatorValueObject version;
    public OperatorValueObject speed;


    /**
     * type is assigned before the check, so any value other than 1 or 2 throws; for example, new
     * AdvancedFilter(3) throws with a message that UiHelpers.concatInt builds from "Invalid type "
     * and 3.
     */
    public AdvancedFilter(final int type) {
        this.type = type;

        if ((type != TYPE_OPERATING_SYSTEM) && (type != TYPE_PROCESSOR)) {
            throw new IllegalArgumentException(UiHelpers.concatInt("Invalid type ", type));
        }
    }

    public int getType() {
        return type;
    }

    public OperatorValueObject getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(OperatorValueObject manufacturer) {
        this.manufacturer = manufacturer;
    }

    public OperatorValueObject getProductName() {
        return productName;
    }

    public void setProductName(OperatorValueObject productName) {
        this.productName = productName;
    }

    public OperatorValueObject getVersion() {
        return version;
    }

    public void setVersion(OperatorValueObject version) {
        this.version = version;
    }

    public OperatorValueObject getSpeed() {
        return speed;
    }

    public void setSpeed(OperatorValueObject speed) {
        this.speed = speed;
    }

    /**
     * True only when all four criteria are null; a criterion whose value is empty still counts as
     * set.
     */
    public boolean isEmpty() {
        return manufacturer == null
                && productName == null
                && version == null
                && speed == null;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Marks that text has been written, so a space goes in before each later value but never
        // at the start.
        boolean hasSeparator = false;

        if (manufacturer != null) {
            // Only getValue is used, so operators do not appear; a null value is written as the
            // text null.
            stringBuilder.append(manufacturer.getValue());
            hasSeparator = true;
        }

        if (productName != null) {
            if (hasSeparator) {
                stringBuilder.append(" ");
            }

            stringBuilder.append(productName.getValue());
            hasSeparator = true;
        }

        if (version != null) {
            if (hasSeparator) {
                stringBuilder.append(" ");
            }

            stringBuilder.append(version.getValue());
            hasSeparator = true;
        }

        // Speed is last, so the flag need not be updated after it; with only manufacturer "M" and
        // speed "S" set, the result is "M S", and with nothing set it is "".
        if (speed != null) {
            if (hasSeparator) {
                stringBuilder.append(" ");
            }

            stringBuilder.append(speed.getValue());
        }

        return stringBuilder.toString();
    }
}
