/*
 * Shows or edits one ticket custom field whose value is plain text or a number (text, textarea,
 * decimal, integer or real). setData takes the raw value from the metadata and formats numbers for
 * display, then passes the string to setValue. setValue parses it again through parseValue into
 * displayValue. It then either writes it into a read-only TextView, or sets the EditText's input
 * type and filters for the data type before filling it. getValue reads the text now in the view
 * and parses it once more, so callers get a Double, Long or String rather than the shown text.
 * setValue, validate and parseValue all read customFieldMetadata's data type, so super.setData
 * must have run before them.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.DecimalInputFilter;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * {@link FlyField} implementation for editing or viewing fields with value and label
 */
public class KeyValueFlyField extends FlyField {

    /**
     * The string setValue last wrote to the value view; null when setValue got null, or when
     * numeric text could not be parsed.
     */
    public String displayValue;


    public KeyValueFlyField(final Context context, final boolean editMode, final String name) {
        super(context, editMode, name);
    }

    @Override
    public void setData(final CustomFieldMetadata metadata, final TicketItem ticketItem, final String ticketFieldType) {
        super.setData(metadata, ticketItem, ticketFieldType);  // will set customFieldMetadata in FlyField

        String dataType = metadata.getDataType();
        String value = resolveFieldValue(metadata);
        Object valueObj;
        String strValue = "";
        // When either the value or the data type is null, strValue stays "" so the view is cleared
        // instead of showing a formatted value.
        if (value != null && dataType != null) {
            if (dataType.equals("text") ||
                    dataType.equals("textarea")) {
                // text values are shown as they are
            } else if (dataType.equals("decimal")) {    // format decimal for view mode
                // A value that is not a number makes Double.valueOf throw NumberFormatException
                // out of setData.
                valueObj = Double.valueOf(value);
                // The number instance uses US formatting and keeps at most 3 fraction
                // digits, so "1234.5678" is formatted as "1,234.568".
                value = NumberFormat.getNumberInstance(Locale.US).format(valueObj);
            } else if (dataType.equals("integer")) {    // format integer for view mode
                // Example: "12345.9" becomes 12345, because longValue truncates toward zero, and
                // is then formatted as "12,345".
                valueObj = Double.valueOf(value).longValue();   // need to be able to handle numbers greater then MAXINT
                value = NumberFormat.getNumberInstance(Locale.US).format(valueObj);
            } else if (dataType.equals("real")) {
                // Example: "1.5E3" becomes "1500".
                value = new BigDecimal(value).toPlainString();   // show the number as is, without exponent
            }
            strValue = value;
        }
        // For decimal and integer, setValue parses this formatted string back: "1,234.568" loses
        // its commas and becomes 1234.568, so displayValue is "1234.568".
        setValue(strValue);
        setLabel(metadata.getLabel());
        setEditable(canEditField(metadata));
        // a field that is not editable and has no read only condition stays read only
        if (!metadata.isEditable() && TextUtils.isEmpty(metadata.getReadOnlyCondition())) {
            setEditable(false);
        }
    }

    /**
     * perform client side validations on decimal, real and integer values
     */
    @Override
    public boolean validate(final Object value) {
        // A null value becomes a null string, so Double.valueOf throws for the numeric types and
        // the catch turns that into false; text and textarea always pass.
        final String strValue = value != null ? value.toString() : null;
        final String dataType = customFieldMetadata.getDataType();
        boolean result = true;

        if (dataType.equals("decimal") || dataType.equals("real")) {   // real and decimal the same for now
            try {
                Double.valueOf(strValue);
            } catch (Exception e) {
                result = false;
            }
        } else if (dataType.equals("integer")) {
            try {
                // Only a successful parse matters here and the result is dropped, so "12.7" counts
                // as a valid integer.
                Long dValue = Double.valueOf(strValue).longValue();
            } catch (Exception e) {
                result = false;
            }
        }
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(CLASS_NAME + ", isValueValid  result=" + result + "; value=" + value);
        }
        return result;
    }


    @Override
    public View getEditView() {
        return valueView;
    }

    @Override
    public Object getValue() {
        return getSelectedValue();
    }
    @Override
    public void setEditable(final boolean editable) {
        super.setEditable(editable);
        valueView.setEnabled(editable);
    }

    @Override
    public boolean isValueChanged(final Object value) {
        // Compares the string forms of the parsed current value and the given value. Example: the
        // view holds "5" as a decimal, so the current value is 5.0 and a given "5" counts as
        // changed, because "5.0" differs from "5".
        final Object curValue = getValue();
        if (curValue == null && value == null) {
            return false;
        }
        if (value == null && curValue != null) {
            return true;
        }
        // Only reached with a non-null value, so a null current value counts as a change.
        return curValue == null || !TextUtils.equals(curValue.toString(), value.toString());
    }

    /**
     * set the text for this field
     */
    @Override
    public void setValue(final Object text)
    {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(CLASS_NAME + ", setValue " + text);
        }
        if (text != null) {
            // Real text is kept exactly as given, while other types go through parseValue. Empty
            // or unparseable text therefore ends as null, and a decimal "1500" ends as "1500.0".
            final Object value = "real".equals(getCustomFieldMetadata().getDataType()) ? text.toString() : parseValue(text.toString());
            displayValue = value != null ? value.toString() : null;
        }
        else
            displayValue = null;

        // valueView is cast to TextView in view mode and to EditText in edit mode, so the view
        // must be of that kind.
        if(!isEditMode()) {
            ((TextView) valueView).setText(displayValue);
            ((TextView) valueView).setTextColor(getResources().getColor(R.color.text_default));
        }
        else {
            final EditText valueView  = (EditText)this.valueView;
            // Input type and filters are set only for editable fields; a read-only field in edit
            // mode keeps its defaults.
            if (isEditable()) {
                final CustomFieldMetadata metadata = customFieldMetadata;
                final String dataType = metadata.getDataType();
                if (dataType.equals("text")) {
                    final int maxLength = metadata.getMaxLength();
                    // A max length of zero or less installs no length filter.
                    if (maxLength > 0)
                        valueView.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(maxLength)
                        });
                } else if (dataType.equals("textarea")) {
                    valueView.setSingleLine(false);
                    valueView.setLines(3);
                    final int maxLength = metadata.getMaxLength();
                    if (maxLength > 0) {
                        valueView.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(maxLength)
                        });
                    }
                } else if (dataType.equals("real") || dataType.equals("decimal")) {
                    valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);  // number & decimal & sign
                    valueView.setFilters(new InputFilter[]{new DecimalInputFilter(metadata.getPrecision())});
                } else if (dataType.equals("integer")) {
                    valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);  // number & sign
                }
            }

            // The filters set above also apply to setText, so stored text longer than the max
            // length is cut when shown.
            valueView.setText(displayValue);

            // mark field as invalid if value is empty
            showRequiredError(valueView, displayValue == null || displayValue.length() == 0);
        }
    }

    /**
     * return value that is currently available in UI
     */
    public Object getSelectedValue() {
        // Stays "" when the view is missing or of another kind; parseValue then returns null.
        String value = "";
        if (!isEditMode() && (valueView != null) && (valueView instanceof AppCompatTextView))
            value = ((AppCompatTextView)valueView).getText().toString();
        else if (isEditMode() && valueView != null && (valueView instanceof EditText))
            value = ((EditText)valueView).getText().toString();

        // Menu values are returned as raw text, because parseValue has no branch for "menu" and
        // would return null.
        if ("menu".equals(customFieldMetadata.getDataType()))
            return value;


        return parseValue(value);
    }

    /**
     * return the label view of this field to display the label
     */
    @Override
    public TextView getLabelView() {
        return labelView;
    }

    /**
     * Returns null for empty text, a null or unknown data type, or a number that fails to parse.
     * Commas are dropped as grouping marks, so a decimal "1,234.5" gives 1234.5 and an integer
     * "1,234.9" gives 1234.
     */
    public final Object parseValue(final String strValue) {
        Object valueObj = null;
        final String dataType = customFieldMetadata.getDataType();

        if (!TextUtils.isEmpty(strValue) && dataType != null) {
            if (dataType.equals("text") ||
                    dataType.equals("textarea")) {
                valueObj = strValue.toString();
            } else if (dataType.equals("decimal")) {
                String plainNumber = strValue.replaceAll(",", "");
                try {
                    valueObj = Double.valueOf(plainNumber);
                } catch (Exception e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.info(CLASS_NAME, e);
                    }
                }

            } else if (dataType.equals("integer")) {
                String plainNumber = strValue.replaceAll(",", "");
                try {
                    valueObj = Double.valueOf(plainNumber).longValue();
                } catch (Exception e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.info(CLASS_NAME, e);
                    }
                }
            } else if (dataType.equals("real")) {
                String plainNumber = strValue.replaceAll(",", "");
                try {
                    valueObj = Double.valueOf(plainNumber);
                } catch (Exception e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.info(CLASS_NAME, e);
                    }
                }
            }
        }
        return valueObj;
    }
    /**
     * Prefix used in this class's log lines.
     */
    public static final String CLASS_NAME = KeyValueFlyField.class.getName();

    /**
     * dataType must not be null; "menu" is not a simple type.
     */
    public static boolean isSimpleType(final String dataType) {
        return dataType.equals("text") ||
                dataType.equals("textarea") ||
                dataType.equals("decimal") ||
                dataType.equals("real") ||
                dataType.equals("integer");
    }
}
