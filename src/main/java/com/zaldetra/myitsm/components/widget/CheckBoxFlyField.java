/*
 * Shows a custom field as a group of checkboxes where at most one option is chosen. In view mode
 * it puts the chosen option's label in a text view; in edit mode it builds one CheckBox per option
 * inside mainLayout. setData fills options from the field metadata, or from MetadataRepository
 * when the metadata has no option list, then sorts them by index, resolves the current value and
 * builds the views. selectedValue is state shared by setValue, getValue, getIndexValue and
 * findOptionPosition, and findOptionPosition matches options against it by name as well as by
 * index. Checking a box unchecks the others in the same layout and sends the chosen index, or -1
 * when a box is unchecked, to the listener in a Bundle.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.FieldLabel;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabel;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabelMap;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.ui.widget.listeners.CheckBoxFlyFieldAttachListener;
import app.util2.MetadataRepository;
import app.text.UiHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CheckBoxFlyField extends FlyField {

	public static final String TAG = CheckBoxFlyField.class.getName();

	/**
	 * Options shown by this field, sorted by index in setData. The positions that
	 * findOptionPosition returns are positions in this list.
	 */
	public List<CustomFieldLabel> options = new ArrayList<>();
	public TextView labelView2;
	public TextView valueView2;
	public LinearLayout mainLayout;
	/**
	 * Boxes built in edit mode. Each carries its option index as an Integer tag, which
	 * selectCheckBox reads back.
	 */
	public List<CheckBox> checkBoxes = new ArrayList<>();
	/**
	 * Holds an option index as text, or, after view-mode display, the option's label. Null means
	 * nothing is chosen.
	 */
	public String selectedValue;


	/**
	 * Edit mode inflates a layout holding mainLayout and leaves valueView2 null. View mode
	 * inflates the value layout and leaves mainLayout null, so code that touches either view must
	 * match the mode.
	 */
	public CheckBoxFlyField(Context context, boolean editMode, String fieldType) {
		super(context, editMode, -1, fieldType);
		if (editMode) {
			inflateLayout(R.layout.fly_field_edit_only_label);
			mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		} else {
			inflateLayout(R.layout.fly_field_layout);
			valueView2 = (TextView) findViewById(R.id.value);
		}
		labelView2 = (TextView) findViewById(R.id.label);
	}



	/**
	 * Parses the value as an index and finds its position through findOptionPosition, which also
	 * matches the current selectedValue by name, then returns that option's label. With no match
	 * the input comes back unchanged. Example: with an option of index 0 labelled "Yes", "0" and
	 * "0.0" both give "Yes", while "7" gives "7".
	 */
	public final String getDisplayValue(String value) {
        if(value == null){
            return value;
        }
		int checkboxIndex = findOptionPosition(parseIndex(value));
		if (checkboxIndex >= 0) {
			if (checkboxIndex < options.size()) {
				FieldLabel fl = options.get(checkboxIndex);
				if (fl != null) {
					value = fl.getLabel();
				}
			}
		}
		return value;
	}


    /**
     * Parses through Double and truncates, so "2", "2.0" and "2.9" all give 2. Null, empty or
     * unparsable text gives -1, and a parse failure is logged.
     */
    public int parseIndex(String value) {
		int valueIndex = -1;
		if (value != null) {
			try {
				if (value.length() > 0) {
					valueIndex = Double.valueOf(value).intValue();
				}
			} catch (Exception ex) {
				if (SmartItUtils.loggingEnabled) {
					SmartItUtils.logger.error(TAG + " createCheckboxField() - Parse Error: " + ex.toString(), ex);
				}
			}
		}
		return valueIndex;
	}
	/**
	 * Checks the box whose tag equals the parsed index and unchecks every other tagged box. A
	 * change of checked state fires the box's OnCheckedChangeListener, and with it onCheckChanged.
	 * Unparsable text gives -1, which unchecks every box unless one is tagged -1.
	 */
	public final void selectCheckBox(String uiString){
		int index = parseIndex(uiString);
		for (CheckBox cb : checkBoxes) {
			if(cb.getTag() != null) {
				int idx =(Integer) cb.getTag();
				cb.setChecked(idx == index);
			}
		}
	}
	/**
	 * Parses selectedValue, finds the matching option by name or index, and returns that option's
	 * index. With no match it returns the parsed number, or -1 for text that is not numeric.
	 * Example: selectedValue "Yes" parses to -1, but an option named "yes" matches at position 0,
	 * so the result is that option's index.
	 */
	public int getIndexValue(){
		if(selectedValue == null){
			return -1;
		}
		int valueIndex = parseIndex(selectedValue);
		int position = findOptionPosition(valueIndex);
		if (position >= 0) {
			if (position < options.size()) {
				FieldLabel fl = options.get(position);
				if (fl != null) {
					valueIndex = fl.getIndex();
				}
			}
		}
		return valueIndex;
	}
	/**
	 * The match is exact and case-sensitive; dataType must not be null.
	 */
	public static boolean isCheckboxType(String dataType) {
		return dataType.equals("checkbox");
	}

	@Override
	public View getEditView() {
		return null;
	}

	@Override
	public Object getValue() {
		// Callers get the option label when an option matches, not the stored index.
		return getDisplayValue(selectedValue);
	}

	@Override
	public View getValueView() {
		return valueView2;
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		if (mainLayout != null) {
			mainLayout.setEnabled(editable);
		}
	}

	/**
	 * Only stores the label; setData sets labelView2's text.
	 */
	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void setValue(Object value) {
		if (SmartItUtils.loggingEnabled) {
			SmartItUtils.logger.info("{}, setValue {}", TAG, value);
		}
		if (value != null) {
			// Matches against the metadata's own option list, not the filtered options list. If
			// that list is null or empty, a non-null value leaves selectedValue as it was.
			if (customFieldMetadata.getOptions() != null && !customFieldMetadata.getOptions().isEmpty()) {

				for (FieldLabel fl : customFieldMetadata.getOptions()) {

					String optionName = fl.getName();
					// A String matches an option name ignoring case, and a Double matches by its
					// truncated index. The loop does not stop at a match, so the last matching
					// option wins.
					if ((value instanceof String && optionName != null && optionName.equalsIgnoreCase(value.toString())) ||
							(value instanceof Double && parseIndex(value.toString()) == fl.getIndex())) {
                        selectedValue = String.valueOf(fl.getIndex());
						selectCheckBox(selectedValue);
					} else if (value instanceof Integer) {
                        selectedValue = String.valueOf(value);
						selectCheckBox(selectedValue);
					}
				}
			}

		}else{
            selectedValue = null;
        }

        // In view mode, a selectedValue that does not parse to an index of 0 or more shows blank
        // text. That includes a label stored by an earlier display.
        if(!isEditMode()){
            if(parseIndex(selectedValue) < 0){
                valueView2.setText("");
            }else{
                // From here on selectedValue holds display text instead of an index, so later
                // lookups can only match it by option name.
                selectedValue = getDisplayValue(selectedValue);
                valueView2.setText(selectedValue);
            }
        }

	}

	/**
	 * Builds the option list, resolves the value, fills the views for the current mode and then
	 * applies editability. From the metadata list, or from the repository map when the metadata
	 * has none, it adds the first option whose index is 0 and stops there.
	 */
	@Override
	public void setData(final CustomFieldMetadata customFieldMetadata, final TicketItem item, final String initialLabel) {
		super.setData(customFieldMetadata, item, initialLabel);
		setLabel(customFieldMetadata.getLabel());

		labelView2.setText(customFieldMetadata.getLabel());
		// Clearing the list first means a repeated setData does not append a second set of
		// options.
		if (options == null) {
			options = new ArrayList<>();
		} else {
			options.clear();
		}

        if(customFieldMetadata.getOptions() != null){
		    List<CustomFieldLabel> optionsList = customFieldMetadata.getOptions();
            if (optionsList != null) {
                for (CustomFieldLabel fl : optionsList) {
					if(fl.getIndex() == 0){
						options.add(fl);
						break;
					}

                }
            }

        }else{
            String fieldType = this.fieldType;
            String fieldName = customFieldMetadata.getName();
            // Looks up the option labels by this field's type and name.
            CustomFieldLabelMap customFieldLabelMap = MetadataRepository.getCustomFieldLabel(fieldType, fieldName, null);
            Map<Integer, CustomFieldLabel> fieldOptions = (customFieldLabelMap != null) ? customFieldLabelMap.getOptionsMap() : null;
            if (fieldOptions != null && fieldOptions.values() != null) {
                Collection<CustomFieldLabel> list = fieldOptions.values();
                for(CustomFieldLabel customFieldLabel : list){
                    if(customFieldLabel.getIndex()== 0){
                        options.add(customFieldLabel);
						break;
                    }
                }
            }
        }


		// for consistent order
		Collections.sort(options, new Comparator<CustomFieldLabel>() {
			@Override
			public int compare(CustomFieldLabel fl1, CustomFieldLabel fl2) {
				return Integer.compare(fl1.getIndex(), fl2.getIndex());
			}
		});

		if(!isEditMode()){
			selectedValue = resolveFieldValue(customFieldMetadata);
			// In view mode the displayed label also replaces selectedValue.
			selectedValue = getDisplayValue(selectedValue);
			valueView2.setText(selectedValue);
		}else {

			if (mainLayout != null) {
				// In edit mode selectedValue keeps the raw resolved value. selectedIndex is a
				// position in options, and each box is checked when its option's index equals that
				// position. Example: a value of "0" with one option of index 0 gives position 0,
				// so that box is checked.
				String uiText = selectedValue = resolveFieldValue(customFieldMetadata);
                int parsedIndex = parseIndex(uiText);
                int selectedIndex = findOptionPosition(parsedIndex);

				LinearLayout optionLayout = new LinearLayout(getContext());
				optionLayout.setOrientation(LinearLayout.VERTICAL);
				// On tablets the layout gets zero width and a 0.5 weight, so it sizes by weight
				// within its row.
				if (SmartItUtils.isTablet(getContext())) {
					LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
					optionLayout.setLayoutParams(linearLayoutParams);
				}

				List<CustomFieldLabel> optionsList = options;
				checkBoxes.clear();
				for (FieldLabel fl : optionsList) {
					CheckBox optionBox = new CheckBox(getContext());
					// The option index travels in the tag; selectCheckBox and onCheckChanged read
					// it back.
					optionBox.setTag(fl.getIndex());
					optionBox.setChecked(fl.getIndex() == selectedIndex);

					optionBox.setText(fl.getLabel());
					optionBox.setTextAppearance(getContext(), R.style.IncidentCreateEditValue);

					optionLayout.addView(optionBox);
					// isEditable() gives the state from before the setEditable call at the end of
					// setData.
					optionBox.setEnabled(isEditable());
					optionBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged((CheckBox) buttonView, optionLayout, this.customFieldMetadata, selectedIndex));


					checkBoxes.add(optionBox);
				}

				optionLayout.addOnAttachStateChangeListener(new CheckBoxFlyFieldAttachListener(this, optionLayout));

				mainLayout.addView(optionLayout);

			}
		}
		// canEditField decides first. A field that is not editable and has no read-only condition
		// is then forced to read-only.
		setEditable(canEditField(customFieldMetadata));
		if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
			setEditable(false);
		}
	}
	/**
	 * Returns the list position of the first matching option, or -1, including for an empty list.
	 * With selectedValue null it matches by index only. With selectedValue set it matches
	 * selectedValue against option names ignoring case, and also by index unless the index is -1.
	 * Example: selectedValue "High" with index -1 matches an option named "high".
	 */
	public final int findOptionPosition(int selectedIndex){

		for (int i = 0; i < options.size(); i++) {
            FieldLabel fl = options.get(i);

			if(selectedValue == null) {
				if (selectedIndex == fl.getIndex()) {
					return i;
				}
			}else{
				if (selectedIndex == -1) {
					if (selectedValue.equalsIgnoreCase(fl.getName())) {
						return i;
					}
				} else {
					if (selectedValue.equalsIgnoreCase(fl.getName()) || selectedIndex == fl.getIndex()) {
						return i;
					}
				}
			}
        }
		return -1;
	}

    @Override
    public boolean showRequiredError(View v, boolean show) {
        // Shows nothing and returns false for this field type.
        return false;

    }



    @Override
    public TextView getLabelView() {
        return labelView2;
    }

    @Override
	public boolean validate(Object value) {
		boolean isValid = false;
		String sValue = (value != null) ? value.toString() : null;

		// A field whose metadata reports isOotb() passes whatever its value. Any other field needs
		// a numeric value per MetadataRepository whose truncated index is at most options.size().
		// Example: with one option, "1" passes and "2" fails.
		if (customFieldMetadata.isOotb() || (MetadataRepository.isNumeric(sValue) && parseIndex(sValue) <= options.size())) {
			isValid = true;
		}else{
			isValid = false;
		}

		if (SmartItUtils.loggingEnabled) {
			SmartItUtils.logger.info("{}, isValueValid  result={} ; value={}", TAG, isValid, value);
		}
		return isValid;
	}

	@Override
	public boolean isValueChanged(Object originalValue) {
		boolean valueChanged = true;

		String val = (originalValue != null) ? originalValue.toString() : null;
		Object value = getValue();
		String fVal = value != null ? value.toString() : null;

		if (TextUtils.equals(val, fVal)) {
			valueChanged = false;
		}
		return valueChanged;
	}

    @Override
    public void addTextWatcher() {
    }

    /**
     * On check it unchecks every other child, and each of those fires this method with -1, before
     * this box reports its own tag. The listener therefore gets -1 and then the new index. On
     * uncheck it reports -1. The listener, if set, gets the action type, field id, metadata and
     * value in a Bundle.
     */
    public void onCheckChanged(CheckBox optionBox, LinearLayout optionLayout, CustomFieldMetadata customFieldMetadata, int selectedIndex){
        int action = -1;
        if(optionBox.isChecked()){

            int childCount = optionLayout.getChildCount();
            for(int i=0; i < childCount; i++){
                // Every child is cast, so the layout must hold only CheckBoxes.
                CheckBox cb = (CheckBox)optionLayout.getChildAt(i);
                if(!cb.equals(optionBox)){
                    cb.setChecked(false);
                }
            }
            action = (Integer) optionBox.getTag();
            showRequiredError(optionBox,false);

        } else{
            action = -1;
        }

        if (listener != null) {
            Bundle extras = UiHelpers.createSingleBundle("ui_action_type", "action_checkbox_selection");
            extras.putString("extraId", fieldId);
            extras.putSerializable("extra_field", customFieldMetadata);

            extras.putInt("extra_selected_value", action);
            listener.onValue(extras);
        }
        // optionLayout must have a parent here. The sibling just before it in that parent is
        // passed to showRequiredError.
        ViewGroup outLayout = (ViewGroup) optionLayout.getParent();
        View view  = outLayout.getChildAt(outLayout.indexOfChild(optionLayout) - 1);
        showRequiredError(view, true);

        uncheckOthers(optionLayout);
    }

    /**
     * Changes no box, whatever its name: it finds the first checked CheckBox, calls
     * showRequiredError(false) on it and stops.
     */
    public final void uncheckOthers(LinearLayout optionLayout){

        for (int i = 0; i < optionLayout.getChildCount(); i++){
            View view = optionLayout.getChildAt(i);
            if(view instanceof CheckBox){
                CheckBox cb = (CheckBox) view;
                if(cb.isChecked()){
                    showRequiredError(cb,false);
                    return;
                }
            }
        }
    }
}
