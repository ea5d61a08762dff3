/*
 * Shows and edits date, datetime and time fields, holding the value as epoch milliseconds in
 * timeMillis. setData and setValue turn the raw value into milliseconds, format it by data type
 * and pass it to showEditableValue. In view mode that sets the text; in edit mode it turns
 * valueView into an EditText that cannot be typed into, whose click sends a starting time to the
 * listener in a Bundle. The picked time comes back through applyCalendar, which needs the
 * fieldMetadata and dateEditText stored by that click handler. The three SimpleDateFormat
 * instances use the default locale and time zone.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.TicketHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimeFlyField extends FlyField {

    public static final String TAG = DateTimeFlyField.class.getName();

    public EditText dateEditText;

    /**
     * Null means no value. applyCalendar with clear stores Long.MAX_VALUE here, not null.
     */
    public Long timeMillis;
    /**
     * Set by the click handler in showEditableValue; it must be set before applyCalendar runs.
     */
    public CustomFieldMetadata fieldMetadata;
    public final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
    /**
     * hh pads the hour to two digits, unlike the h in dateTimeFormat.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");

    public DateTimeFlyField(Context context, boolean editMode, String fieldType) {
        super(context, editMode, fieldType);
    }


    /**
     * The match is exact and case-sensitive; dataType must not be null.
     */
    public static boolean isDateType(String dataType) {
        return (dataType.equals("date")) ||
                (dataType.equals("datetime")) ||
                (dataType.equals("time"));
    }

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem item, String initialLabel) {
        super.setData(customFieldMetadata, item, initialLabel);
        setLabel(customFieldMetadata.getLabel());
        String value = resolveFieldValue(customFieldMetadata);
        String type = customFieldMetadata.getDataType();
        // Only the three date types are parsed, so any other type keeps 0 ms. When present, the
        // value must be numeric text. Parsing through Double turns "1.5E12" into 1500000000000.
        long millis = 0;
        if ((value != null) && (type != null) &&
                ((type.equals("date")) ||
                        (type.equals("datetime")) || (type.equals("time")))) {
            millis = Double.valueOf(value).longValue();
        }
        String formattedDateString;
        // An empty or null value clears timeMillis and shows blank text. A non-date type that has
        // a value gets timeMillis 0 and the empty text from formatValue.
        if (TextUtils.isEmpty(value)) {
            formattedDateString = "";
            timeMillis = null;
        } else {
            formattedDateString = formatValue(customFieldMetadata.getDataType(), millis);
            timeMillis = millis;
        }
        showEditableValue(formattedDateString, millis);

        // canEditWidget decides first. Metadata that is not editable and has no read-only
        // condition then forces read-only.
        setEditable(canEditWidget(customFieldMetadata));
        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
            setEditable(false);
        }
    }

    @Override
    public View getEditView() {
        return valueView;
    }

    @Override
    public Object getValue() {
        return timeMillis;
    }


    @Override
    public View getValueView() {
        return valueView;
    }

    @Override
    public void setValue(Object value) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, setValue {}", TAG, value);
        }
        // A Double is truncated and other types are parsed through Double, as in setData, so
        // "1.5E12" is accepted. A non-numeric string fails to parse and leaves the previous
        // timeMillis.
        if (value == null) {
            timeMillis = null;
        } else if (value instanceof Long) {
            timeMillis = (Long)value;
        } else if (value instanceof Double) {
            timeMillis = ((Double)value).longValue();
        } else {
            String millis = value.toString();
            try {
                timeMillis = Double.valueOf(millis).longValue();
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info(TAG, e);
                }
            }
        }

        // With no value, millis stays 0 and the text is empty.
        long millis = 0;
        String formattedDateString;
        if (timeMillis != null) {
            millis = timeMillis;
            formattedDateString = formatValue(customFieldMetadata.getDataType(), millis);
        } else {
            formattedDateString = "";
        }
        showEditableValue(formattedDateString, millis);
    }

    /**
     * View mode sets the text only. Edit mode needs valueView to be an EditText and sets up the
     * picker click for the three date types.
     */
    public final void showEditableValue(String formattedDateString, long millis) {
        if (!isEditMode()) {
            TextView textView = (TextView) valueView;
            textView.setText(formattedDateString);
        } else {
            final EditText edit = (EditText) valueView;
            // The calendar is cleared first, so isSet(YEAR) shows whether a time was applied. The
            // click lambda captures it, so a field with no value opens at the current time.
            final Calendar calendar = GregorianCalendar.getInstance();
            calendar.clear();
            try {
                if (!TicketHelper.isNotPrintable(formattedDateString)) {
                    calendar.setTimeInMillis(millis);
                }
            } catch (Exception ex) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG + " , createEditableFieldValue() - Parse Error: " + ex.toString(), ex);
                }
            }
            final CustomFieldMetadata fieldMetadata = this.customFieldMetadata;
            final String type = fieldMetadata.getDataType();


            // With no key listener and no focus the text cannot be typed; it changes only through
            // the picker.
            edit.setKeyListener(null);
            edit.setFocusable(false);
            if ((type.equals("date")) || (type.equals("datetime")) ||
                    (type.equals("time"))) {

                if (calendar.isSet(Calendar.YEAR)) {
                    String dateString = dateFormat.format(calendar.getTimeInMillis());
                    if (fieldMetadata.getDataType().equals("datetime")) {
                        dateString = dateTimeFormat.format(calendar.getTimeInMillis());
                    }
                    edit.setText(dateString);
                } else {
                    edit.setText("");
                    // An empty date shows the required-error state.
                    showRequiredError(edit, true);
                }

                edit.setOnClickListener(v -> {
                    if (listener != null) {
                        if (!calendar.isSet(Calendar.YEAR)) {
                            calendar.setTimeInMillis(System.currentTimeMillis());
                        }
                        // Stored so applyCalendar can format for this field and write into this
                        // EditText when the picker returns.
                        DateTimeFlyField.this.fieldMetadata = fieldMetadata;
                        DateTimeFlyField.this.dateEditText = edit;
                        Bundle extras = new Bundle();
                        extras.putString("extraId", fieldId);
                        // The starting time is sent as milliseconds in a decimal string.
                        extras.putString("extraParams", String.valueOf(calendar.getTimeInMillis()));
                        extras.putString("ui_action_type", "action_date_time");
                        extras.putString("extraFieldType", fieldMetadata.getDataType());
                        extras.putSerializable("custom_field", fieldMetadata);
                        listener.onValue(extras);
                    } else {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.error("{} , date click listener not set" , TAG);
                        }
                    }
                });
            }
            // The text shown at the end is the one formatted by data type, so a time field shows
            // its hh:mm aa form.
            edit.setText(formattedDateString);
        }
    }

    @Override
    public void addTextWatcher() {
    }

    @Override
    public boolean isValueChanged(Object originalValue) {
        Object value = getValue();
        // Null against null is unchanged. A non-null original is parsed through Double, as in
        // setData, so "1.5E12" is accepted. A null current value against a non-null original counts
        // as changed.
        if (originalValue == null && value == null) {
            return false;
        }

        if (originalValue == null) {
            return true;
        }

        Long val = Double.valueOf(originalValue.toString()).longValue();
        Long fVal = (value != null) ? Long.valueOf(value.toString()) : null;

        return !val.equals(fVal);
    }


    /**
     * Returns "" for a null type or any type other than the three. Example: type "date" with 0 ms
     * gives the epoch day in the default zone, such as "Jan 1, 1970" under UTC.
     */
    public String formatValue(String dataType, long millis) {
        String date = "";
        if (dataType == null) {
            return date;
        }
        if (dataType.equals("date")) {
            date = dateFormat.format(millis);
        } else if (dataType.equals("datetime")) {
            date = dateTimeFormat.format(millis);

        } else if (dataType.equals("time")) {
            date = timeFormat.format(millis);

        }

        return date;
    }

    /**
     * Stores the picked calendar's time and writes its formatted text into dateEditText. With
     * clear it stores Long.MAX_VALUE and blanks the text instead. Either way the required error is
     * hidden. dateEditText and fieldMetadata must already be set by a click on the field.
     */
    public void applyCalendar(Calendar calendar, boolean clear) {
        timeMillis = calendar.getTimeInMillis();
        String date = "";
        if (clear) {
            timeMillis = Long.MAX_VALUE;
        } else {
            if (fieldMetadata.getDataType().equals("date")) {
                date = dateFormat.format(calendar.getTimeInMillis());
            } else if (fieldMetadata.getDataType().equals("time")) {
                date = timeFormat.format(calendar.getTimeInMillis());
            } else if (fieldMetadata.getDataType().equals("datetime")) {
                date = dateTimeFormat.format(calendar.getTimeInMillis());
            }
        }
        dateEditText.setText(date);
        showRequiredError(dateEditText, false);
    }
}
