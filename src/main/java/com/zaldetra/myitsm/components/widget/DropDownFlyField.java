/*
 * Shows a dropdown or select custom field as a spinner in edit mode or as plain text in read mode.
 * setData rebuilds options from the field metadata, or from MetadataRepository when the metadata
 * has none, sorts them by index and puts a blank option first, then fills the spinner or the shown
 * value. getIndexFromValue maps a value to an option by matching numeric text against each
 * option's index and other text against its name or label, and findLabelIndex adds a
 * case-insensitive name match. resolveValue, setValue, getStringValue and isValueChanged all go
 * through that mapping, so they only give option-based results once setData has filled options.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.SmartItUtils;

import app.ui.widget.listeners.DropDownFlyFieldItemSelectedListener;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.FieldLabel;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabel;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabelMap;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.text.UiHelpers;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Field for dropdown and select custom fields. After setData, options holds the labels sorted by
 * their index with a blank option in front, so a position in options is also a spinner position.
 */
public class DropDownFlyField extends FlyField {
    public static final String TAG = DropDownFlyField.class.getName();

    /**
     * Position 0 is CustomFieldLabel.EMPTY_OPTION once setData has run. The rest follow in
     * ascending getIndex() order.
     */
    public final List<CustomFieldLabel> options = new ArrayList<>();
    /**
     * These fields hide FlyField's labelView and valueView; the getters overridden below return
     * these ones, bound by the constructor from the inflated layout.
     */
    public TextView labelView;
    public TextView valueView;
    public Spinner spinner;
    /**
     * Holds the raw field value after setData; after setValue it holds the resolved form, which is
     * the option index as text for a non-OOTB field in edit mode, the option label otherwise, or
     * the value itself when no option matches.
     */
    public String selectedValue;

    /**
     * Passing -1 as the layout makes FlyField skip its own inflation, and inflateLayout here turns
     * bindEnabled off, so FlyField.setData leaves these views to this class.
     */
    public DropDownFlyField(Context context, boolean isEditing, String fieldType) {
        super(context, isEditing, -1, fieldType);
        View view = isEditing ? inflateLayout(R.layout.menu_fly_field_edit) : inflateLayout(R.layout.menu_fly_field);
        labelView = view.findViewById(R.id.textView);
        valueView = view.findViewById(R.id.textViewValue);
        spinner = view.findViewById(R.id.spinner);
    }

    public static String getSelectedValue(DropDownFlyField dropDownField) {
        return dropDownField.selectedValue;
    }

    public static String setSelectedValue(DropDownFlyField dropDownField, String value) {
        dropDownField.selectedValue = value;
        return value;
    }

    /**
     * The match is exact and case-sensitive, and fieldType must not be null.
     */
    public static boolean isDropDownType(String fieldType) {
        return fieldType.equals("dropdown") ||
            fieldType.equals("select");
    }

    /**
     * Returns null for null, and the value unchanged when no option matches, including before
     * setData. Example: with options [blank, {index 2, name High, label High priority}], value 2
     * maps to position 1 and gives High priority in read mode, or the index 2 for a non-OOTB field
     * in edit mode.
     */
    public final Object resolveValue(String value) {
        Object result = value;
        if (value == null) {
            return null;
        }
        int selectedIndex = getIndexFromValue(value);
        // getIndexFromValue compares names case-sensitively, so this fallback also catches a name
        // given in another case, such as high for High.
        int labelIndex = (selectedIndex != -1) ? selectedIndex : findLabelIndex(-1, value);

        if (!options.isEmpty() && labelIndex != -1) {
            FieldLabel label = options.get(labelIndex);
            if (label != null) {
                if ((!customFieldMetadata.isOotb()) && isEditMode()) {
                    result = label.getIndex();
                } else {
                    result = label.getLabel();
                }
            }
        }
        return result;
    }

    /**
     * Find a label by either the index or the value.  If the index is not found (such as when it
     * is OOTB or not found, then search by the value.
     */
    public final int findLabelIndex(int index, String value) {
        for (int i = 0; i < this.options.size(); i++) {
            FieldLabel label = this.options.get(i);
            // An option matches when value is non-null and equals its name ignoring case, or when
            // its getIndex() equals index; the first matching position wins.
            boolean isMatch =
                    ((value == null && index == label.getIndex()) ||
                    (index == -1 && (value != null) && value.equalsIgnoreCase(label.getName())) ||
                    ((value != null) && value.equalsIgnoreCase(label.getName())) ||
                    (index == label.getIndex()));
            if (isMatch) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a position in options, not the option's own index, or -1 for null, empty or
     * unmatched text and after a parse error, which is logged when logging is on.
     */
    public int getIndexFromValue(String value) {
        int index = -1;
        try {
            // numeric values are matched by index, other values by name or label
            if (value != null && value.length() > 0) {
                boolean numeric = MetadataRepository.isNumeric(value);
                for (int i = 0; i < options.size(); i++) {
                    CustomFieldLabel curCustomField = options.get(i);
                    // Numeric text is compared as a double, so 2 and 2.0 both match an option with
                    // index 2; other text must equal the name or label exactly, case included.
                    if ((numeric && (curCustomField.getIndex() == Double.parseDouble(value))) ||
                        (!numeric) && (TextUtils.equals(curCustomField.getName(), value) || TextUtils.equals(curCustomField.getLabel(), value))) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, " getIndexFromValue() - Parse Error: ", SmartItUtils.logger, e);
            }
        }
        return index;
    }

    public final void selectSpinnerItem(String value) {
        int selection = getIndexFromValue(value);
        // The spinner is left unchanged when the value has no option or before setData has set an
        // adapter.
        if (spinner != null && spinner.getAdapter() != null && selection != -1) {
            spinner.setSelection(selection);
        }

    }

    @Override
    public View getEditView() {
        return spinner;
    }

    /**
     * Gives the matched option's label for display, the stored text itself when no option matches,
     * and null when nothing is selected.
     */
    public Object getStringValue() {
        if (selectedValue == null) {
            return null;
        }
        int position = getIndexFromValue(selectedValue);
        if (!options.isEmpty() && position != -1) {
            FieldLabel label = options.get(position);
            if (label != null) {
                return label.getLabel();
            }
        }
        return selectedValue;
    }

    @Override
    public Object getValue() {
        return selectedValue;
    }

    @Override
    public View getValueView() {
        return valueView;
    }

    @Override
    public void addTextWatcher() {
        if (spinner == null) {
            return;
        }

        spinner.setOnItemSelectedListener(new DropDownFlyFieldItemSelectedListener(this));
    }

    /**
     * In edit mode this only moves the spinner and leaves the text view alone; in read mode it
     * writes the resolved label.
     */
    public void setDropDownValue(String curValue) {
        if (isEditMode()) {
            selectSpinnerItem(curValue);
        } else {
            Object labelObject = resolveValue(curValue);
            String label = (labelObject == null) ? curValue : labelObject.toString();
            valueView.setText(label);
        }
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        if (spinner != null) {
            spinner.setEnabled(editable);
        }
    }

    @Override
    public void setValue(Object value) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, setValue {}", TAG, value);
        }
        if (value != null) {
            // selectedValue gets the resolved form while the spinner below is positioned from the
            // raw value; getIndexFromValue finds the same option from either, as an index number
            // or as a label. If resolveValue gives null, the previous selectedValue is kept.
            Object labelObject = resolveValue(value.toString());
            if (labelObject != null) {
                selectedValue = labelObject.toString();
            }

            if (isEditMode()) {
                selectSpinnerItem(value.toString());
            } else {
                valueView.setText(selectedValue);
            }
        } else {
            // A null value clears the selection but leaves the spinner and text view showing what
            // they had.
            selectedValue = null;
        }
    }

    @Override
    public TextView getLabelView() {
        return labelView;
    }

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String fieldType) {
        super.setData(customFieldMetadata, ticketItem, fieldType);

        // Cleared first so a repeated setData does not stack duplicate options.
        options.clear();
        if (getCustomFieldMetadata().getOptions() != null && !getCustomFieldMetadata().getOptions().isEmpty()) {
            //if custom Field Metadata has the given field as field then label shall be taken from it
            List<CustomFieldLabel> appliedOptions = getCustomFieldMetadata().getOptions();
            if (appliedOptions != null) {
                options.addAll(appliedOptions);
            }

        } else {
            //else get it from Metadata Repository
            Map<Integer, CustomFieldLabel> currentLabelMap = null;
            CustomFieldLabelMap customFieldLabelMap = MetadataRepository.getCustomFieldLabel(this.fieldType, getCustomFieldMetadata().getName(), null);
            if (customFieldLabelMap != null) {
                currentLabelMap = customFieldLabelMap.getOptionsMap();
            }
            if (currentLabelMap != null) {
                options.addAll(currentLabelMap.values());
            }
        }

        Collections.sort(options, (o1, o2) -> Integer.compare(o1.getIndex(), o2.getIndex()));
        // The blank option is inserted after sorting so it stays at position 0 whatever its own
        // index; every option from the source thus sits one position later than in the sorted
        // source list.
        options.add(0, CustomFieldLabel.EMPTY_OPTION);

        if (isEditMode()) {
            selectedValue = resolveFieldValue(customFieldMetadata);
            // findLabelIndex gets the position found by getIndexFromValue as its index argument,
            // alongside the value for its name match, and the result becomes the spinner's first
            // selection.
            int selectedLabelIndex = findLabelIndex(getIndexFromValue(selectedValue), selectedValue);
            //
            //  Set up the spinner options.
            LabelSpinnerAdapter arrayAdapter = new LabelSpinnerAdapter(getContext(), options, isRequired());
            spinner.setAdapter(arrayAdapter);
            if (selectedLabelIndex < arrayAdapter.getCount()) {
                spinner.setSelection(selectedLabelIndex);
            }
        }

        setLabel(customFieldMetadata.getLabel());
        labelView.setText(customFieldMetadata.getLabel());
        // The raw value is read again in both modes and handed to setDropDownValue, which
        // repositions the spinner by value in edit mode and writes the resolved label in read
        // mode.
        selectedValue = resolveFieldValue(customFieldMetadata);
        setDropDownValue(selectedValue);
        setEditable(canEditField(customFieldMetadata));

        // A field the metadata marks not editable is locked whatever canEditField said, unless it
        // has a read-only condition.
        final boolean isEditAllowed = customFieldMetadata.isEditable() || !TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition());
        if (!isEditAllowed) {
            setEditable(false);
        }
    }

    @Override
    public boolean validate(Object value) {
        boolean result;
        String valueString = (value != null) ? value.toString() : null;
        // OOTB fields always pass; for other fields the value must be numeric text, the index form
        // setValue stores for them in edit mode, and the position getIndexFromValue finds must not
        // exceed options.size().
        if ((customFieldMetadata.isOotb())
                || (
                MetadataRepository.isNumeric(valueString)
                && (getIndexFromValue(valueString) <= options.size())
        )) {
            result = true;
        } else {
            result = false;
        }
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, isValueValid  result={} ; value={}", TAG, result, value);
        }
        return result;
    }


    /**
     * Renders each option by its getLabel() text, right-aligned, for both the closed spinner and
     * its dropdown list.
     */
    private class LabelSpinnerAdapter extends ArrayAdapter<CustomFieldLabel> {

        public LabelSpinnerAdapter(Context context, List<CustomFieldLabel> labels, boolean isRequired) {
            super(context, R.layout.simple_spinner_item, labels);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // super.getView is ArrayAdapter's own, so dropdown rows come from the
            // simple_spinner_item layout without the required-error marking done in getView below.
            TextView row = (TextView) super.getView(position, convertView, parent);
            if (row == null) {
                row = new TextView(getContext());
            }
            row.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            CustomFieldLabel label = getItem(position);
            if (label != null) {
                row.setText(label.getLabel());
            }
            return row;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = (convertView != null) ? convertView : UiHelpers.inflateAdapterLayout(this, R.layout.simple_spinner_item, parent, false);
            TextView row = convertView.findViewById(android.R.id.text1);
            row.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            CustomFieldLabel label = getItem(position);
            if (label != null) {
                row.setText(label.getLabel());
                // The flag passed to showRequiredError is true only for an option whose name is
                // the empty string; a null name would throw here.
                showRequiredError(row, label.getName().equals(""));
            }
            return convertView;
        }
    }

    @Override
    public boolean isValueChanged(Object curValue) {
        // Values are compared by option position, so 2 and 2.0, or an option's name and its label,
        // count as unchanged; two values that match no option both give -1 and also count as
        // unchanged.
        Object prevValue = getValue();
        if ((curValue == null) && (prevValue == null)) {
            return false;
        }
        int curIndex = (curValue != null) ? getIndexFromValue(curValue.toString()) : -1;
        int prevIndex = (prevValue != null) ? getIndexFromValue(prevValue.toString()) : -1;
        return curIndex != prevIndex;
    }

}
