/*
 * Callback for choosing label and value pairs, either one at a time or as a list tied to a field
 * name and input type.
 */
package com.zaldetra.myitsm.callbacks;

import com.zaldetra.myitsm.data.model.local.LabelValue;

import java.io.Serializable;
import java.util.ArrayList;

public interface LabelValueActionListener extends Serializable {

    void onValueSelected(LabelValue value);

    void onValuesSelected(String fieldName, ArrayList<LabelValue> selectedValues, int inputType);
}
