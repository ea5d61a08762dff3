/*
 * Builds the views for a ticket's server-defined dynamic fields and turns the fields back into
 * request metadata. createFieldsView sorts the metadata by display order and builds one view per
 * field through the inherited createFieldRow. The overrides here supply the checkbox, dropdown,
 * text and read-only widgets. Choice fields hold their value as a Double index into string-array
 * resources. Edits staged in the inherited modifiedValues map reach the metadata only through
 * isValid, and buildRequestMetadata reads the values from that metadata.
 */
package app.util2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.CustomFieldsPanel;
import com.zaldetra.myitsm.data.model.request.DynamicFieldRequestMetadata;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.DynamicFieldMetadata;
import com.zaldetra.myitsm.util.CustomViewBuilder;
import com.zaldetra.myitsm.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.text.UiHelpers;
import app.util.SmartItUtils;

/**
 * A helper class to build the dynamic fields on a ticket detail form.
 */
public class DynamicFieldViewBuilder extends CustomViewBuilder {
    public static final String TAG = "d.b.a.q.U";
    /**
     * May remain null: the constructor and setMetadata ignore a null list, and every method here
     * checks for null before using it.
     */
    public ArrayList<DynamicFieldMetadata> metadataList;
    /**
     * The same list instance is cleared and refilled on each buildRequestMetadata call, so a list
     * returned earlier changes on the next call.
     */
    public final ArrayList<DynamicFieldRequestMetadata> requestMetadata = new ArrayList<>();

    public DynamicFieldViewBuilder(Context context, ArrayList<DynamicFieldMetadata> metadataList, String altDateFormat) {
        super (context, altDateFormat);
        if (metadataList != null) {
            this.metadataList = metadataList;
        }
        dateType = DateUtil.DateType.DYNAMIC_FIELD;
    }

    /**
     * Sets the metadata for this view builder.  If called, must be called before {@link #createFieldsView(boolean)}
     * @param metadataList The metadata from the server
     */
    public void setMetadata (ArrayList<DynamicFieldMetadata> metadataList) {
        // A null argument keeps the list already held rather than clearing it.
        if (metadataList != null) {
            this.metadataList = metadataList;
        }
    }

    /**
     * Creates and populates a layout of the dynamic fields for display on a form
     * @param isExpanded true if we want to create an expandable field panel, false otherwise
     * @return a LinearLayout containing the views for the dynamic fields
     */
    public View createFieldsView(boolean isExpanded) {
        int fieldIndex = 0;
        LinearLayout fieldsLayout = null;
        boolean showLayout = false;
        if (isExpanded) {
            fieldsLayout = new CustomFieldsPanel(context);
        } else {
            fieldsLayout = new LinearLayout(context);
        }
        fieldsLayout.setOrientation(LinearLayout.VERTICAL);
        if (metadataList != null) {
            // Sorting the array copy leaves the order of metadataList unchanged, and
            // buildRequestMetadata still follows the list's own order.
            final DynamicFieldMetadata[] metadataArray = metadataList.toArray(new DynamicFieldMetadata[]{});
            Arrays.sort(metadataArray, new DisplayOrderComparator(this));
            LinearLayout tempFieldsLayout = null;
            // On a tablet with an expanded panel, fields are paired in half-width horizontal rows.
            // For index 0, a new row is made and flagged as not yet added; the row is attached
            // after its first field goes in. Index 1 then joins that same row without re-adding
            // it, and index 2 starts a new row. In every other case tempFieldsLayout stays null,
            // so each field goes straight into the vertical layout.
            boolean lastElementRendered = true;
            for (DynamicFieldMetadata metadata : metadataArray) {
                // non-expanded: only editable fields, expanded: all fields
                if (metadata != null && (isExpanded || metadata.isEditable())) {
                    if (tablet && (fieldIndex % 2 ==0) && isExpanded) {
                        tempFieldsLayout = new LinearLayout(context);
                        tempFieldsLayout.setOrientation(LinearLayout.HORIZONTAL);
                        lastElementRendered = false;
                    } else {
                        lastElementRendered = true;
                    }
                    // Position is always 0. fieldIndex advances only when a view is returned, so a
                    // null view does not break the pairing; it does leave an empty row that is
                    // never attached.
                    View fieldView = createFieldRow(0, metadata, isExpanded);
                    if (fieldView != null) {
                        if (tempFieldsLayout == null) {
                            fieldsLayout.addView(fieldView);
                        } else {
                            // Zero width with weight 0.5 gives each field half the row. setMargins
                            // takes pixels, not dp.
                            LinearLayout.LayoutParams fieldLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
                            fieldLayoutParam.setMargins(6, 6, 6, 6);
                            fieldView.setLayoutParams(fieldLayoutParam);
                            tempFieldsLayout.addView(fieldView);
                            if (!lastElementRendered) {
                                fieldsLayout.addView(tempFieldsLayout);
                            }
                        }
                        fieldIndex++;
                        showLayout = true;
                    }
                }
            }
        }
        // The panel is hidden when no field produced a view, for example a collapsed form whose
        // fields are all read-only.
        if (showLayout) {
            fieldsLayout.setVisibility(View.VISIBLE);
        } else {
            fieldsLayout.setVisibility(View.GONE);
        }

        return fieldsLayout;
    }

    /**
     * Builds a list of the metadata maintained by this view handler for posting back to the server
     * @return the list of request metadata
     */
    public ArrayList<DynamicFieldRequestMetadata> buildRequestMetadata() {
        requestMetadata.clear();
        if (metadataList != null) {
            for (DynamicFieldMetadata metadata : metadataList) {
                // pick up the name, value, type
                if (metadata != null) {
                    // Every non-null field is included, editable or not, with whatever value its
                    // metadata holds right now.
                    requestMetadata.add(new DynamicFieldRequestMetadata(metadata.getName(), metadata.getValue(), metadata.getDataType()));
                }
            }
        }
        return requestMetadata;
    }


    @Override
    public View createFieldView(int position, CustomFieldMetadata metadata) {
        if (metadata != null && metadata.getName() != null) {
            // Assumes the metadata is a DynamicFieldMetadata; any other subclass throws
            // ClassCastException. The position argument is ignored.
            return createEditableField(0, metadata, ((DynamicFieldMetadata) metadata).getValue());
        }
        return null;
    }

    @Override
    public View createReadOnlyFieldView(CustomFieldMetadata metadata) {
        if (metadata != null && metadata.getName() != null) {
            return createReadOnlyValue(metadata, ((DynamicFieldMetadata) metadata).getValue());
        }
        return null;
    }

    /**
     * The value must be a Double index, so 1.0 on a dropdown gives the second entry of
     * dynamic_field_dropdown_options. The index is read before the type is checked, so a select or
     * radio field gets label_na only when its value is a Double. Any exception leaves the result
     * as "": a null value, a non-Double value, a null data type or an out-of-range index. Other
     * data types also return "".
     */
    @Override
    public String getSelectionLabel(CustomFieldMetadata metadata, Object value, String text) {
        String label = "";
        try {
            int index = ((Double) value).intValue();
            String dataType = metadata.getDataType();
            if (dataType.equals("dropdown")) {
                label = resources.getStringArray(R.array.dynamic_field_dropdown_options)[index];
            } else if (dataType.equals("checkbox")) {
                label = resources.getStringArray(R.array.dynamic_field_checkbox_options)[index];
            } else if (dataType.equals("select") || dataType.equals("radio")) {
                label = resources.getString(R.string.label_na);
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, ", getValueForSelectionFields()", e), e);
            }
        }
        return label;
    }

    /**
     * Always renders a read-only view, whether or not the field is editable, and expects a
     * non-blank value to be a String.
     */
    public View createTextField(int position, CustomFieldMetadata metadata) {
        // Get value from metadata
        Object stringValue = ((DynamicFieldMetadata) metadata).getValue();
        // If the value is null or blank, use an empty string, otherwise the value as a string
        String value = "";
        if (!TicketHelper.isNullOrBlank(stringValue)) {
            value = (String) stringValue;
        }
        // Create read-only text view that has the field as the title and value as the body
        return createReadOnlyValue(metadata, value);
    }

    @Override
    public View createCheckboxField(CustomFieldMetadata metadata) {
        // -1 means no box is checked. A value of 2.0 checks the box at index 2.
        int selectedValuePos = -1;
        try {
            Object value = ((DynamicFieldMetadata)metadata).getValue();
            // If the value does not cast to Double, the error is logged and no box is checked.
            if (value != null && value.toString().length() > 0) {
                selectedValuePos = ((Double) value).intValue();
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + ", createCheckboxField() - Parse Error: " + e.toString(), e);
            }
        }
        final String[] values = resources.getStringArray(R.array.dynamic_field_checkbox_options);
        final List<String> statusLabels = new ArrayList<String>();
        for (int i = 0; i < values.length; i++) {
            statusLabels.add(values[i]);
        }

        final LinearLayout checkboxField = new LinearLayout(context);
        checkboxField.setOrientation(LinearLayout.VERTICAL);
        if (tablet) {
            // On tablets the field takes half the width of a weighted horizontal row.
            checkboxField.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
        }

        for (int i = 0; i < statusLabels.size(); i++) {
            final CheckBox checkBox = new CheckBox(context);
            // Each box keeps its option index as its tag.
            checkBox.setTag(i);
            checkBox.setChecked(i == selectedValuePos);
            checkBox.setText(statusLabels.get(i));
            checkboxField.addView(checkBox);

            // Each box gets its own listener, sharing the container, the metadata and the value
            // position the field started with.
            checkBox.setOnCheckedChangeListener(new CheckboxChangeListener(this, checkboxField, metadata, selectedValuePos));

        }

        return checkboxField;
    }

    @Override
    public View createDropdownField(CustomFieldMetadata metadata) {
        int selectedValuePos = -1;
        try {
            Object value = ((DynamicFieldMetadata)metadata).getValue();
            if (!TicketHelper.isNullOrBlank(value)) {
                // A null or blank value, or one that is not a Double, leaves -1.
                selectedValuePos = ((Double) value).intValue();
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + ", createDropdownField() - Parse Error: " + e.toString(), e);
            }
        }

        final String[] values = resources.getStringArray(R.array.dynamic_field_dropdown_options);
        final List<String> labels = new ArrayList<String>();
        for (int i = 0; i < values.length; i++) {
            labels.add(values[i]);
        }

        final Spinner dropdownField = new Spinner(context);


        // Marks an empty label with an error when the field is required.
        final ArrayAdapter<String> dropdownAdapter = new RequiredItemAdapter(context, labels, metadata.isRequired());

        dropdownField.setAdapter(dropdownAdapter);
        // An out-of-range index falls back to the first item: a stored 5.0 with three labels
        // selects position 0. getPosition returns the first matching label, so duplicate labels
        // resolve to the earliest one.
        int selection = (selectedValuePos >= 0 && selectedValuePos < labels.size()) ? dropdownAdapter.getPosition(labels.get(selectedValuePos)) : 0;
        dropdownField.setSelection(selection);

        dropdownField.setOnItemSelectedListener(new DropdownSelectionListener(this, labels, selectedValuePos, metadata));



        if (tablet) {
            dropdownField.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
        }

        return dropdownField;
    }

    public View createCustomField(CustomFieldMetadata metadata) {
        return null;
    }

    /**
     * Implements a spinner adapter that marks an empty item with a required-field error if this field is required.
     */
    private class RequiredItemAdapter extends ArrayAdapter<String> {
        public final boolean required;
        public RequiredItemAdapter(Context context, List<String> labels, boolean required) {
            super(context, R.layout.simple_spinner_item, labels);
            this.required = required;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Calls ArrayAdapter's own getView, not the override below, so rows in the open
            // drop-down list never show the required-field error.
            TextView itemView = (TextView) super.getView(position, convertView, parent);
            if (itemView == null) {
                itemView = new TextView(getContext());
            }

            styleValueText (itemView, false);
            itemView.setText(getItem(position));
            return itemView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Inflates a fresh row only when no recycled view is supplied.
                view = UiHelpers.inflateAdapterLayout(this, R.layout.simple_spinner_item, parent, false);
            }

            final TextView tv = (TextView) view.findViewById(android.R.id.text1);
            styleValueText (tv, false);

            String s = getItem(position);

            if (s != null) {
                tv.setText(s);
                // The error appears only for the exact empty string on a required field.
                if (required && s.equals("")) {
                    tv.setError(resources.getString(R.string.required_field));
                } else {
                    // Clears any earlier error, because recycled views may still carry it.
                    tv.setError(null);
                }
            }

            return view;
        }
    }

    /**
     * With no metadata list, returns true. Only fields staged in modifiedValues are checked, so a
     * required field left untouched passes. The loop keeps going after a failure, so every
     * non-blank staged value is still copied into its metadata. A blank staged value is never
     * written, and the old value stays in place.
     */
    public boolean isValid() {
        if (metadataList == null) {
            return true;
        }
        boolean isValid = true;
        for (DynamicFieldMetadata metadata : metadataList) {
            if (metadata != null) {
                String name = metadata.getName();
                if (modifiedValues.containsKey(name)) {
                    // sanity check values when persisting, if it's empty and required, then it's invalid
                    Object stagedValue = modifiedValues.get(name);
                    if (TicketHelper.isNullOrBlank(stagedValue)) {
                        if (metadata.isRequired()) {
                            isValid = false;
                        }
                    } else {
                        metadata.setValue(stagedValue);
                    }

                }
            }
        }

        return isValid;
    }
}
