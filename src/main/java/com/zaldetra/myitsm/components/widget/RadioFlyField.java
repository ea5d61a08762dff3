/*
 * Renders a radio-choice ticket field: in view mode a text view with the selected option's label,
 * in edit mode a RadioFlyFieldGroup of RadioButtons created at runtime, one per option. setData
 * collects the options from the metadata or, if it has none, from MetadataRepository, sorts them
 * by index and builds the view. The selection is held as a string in selectedValue, which may be
 * an option index or name; parseIndex, findPosition and resolveValue together map it to a position
 * in labels and then to a label or position for getValue. Checking a button, or tapping the
 * checked one to clear it, reports the choice through the listener as a Bundle.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabel;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabelMap;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.text.UiHelpers;
import app.ui.widget.listeners.RadioFlyFieldGroup;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class RadioFlyField extends FlyField {
    public static final String className = RadioFlyField.class.getName();
    public LinearLayout container;
    /**
     * The button tapped last, or the one preselected in setData; tapping it again clears the
     * selection and resets this to null.
     */
    public RadioButton selectedButton;

    /**
     * Options sorted by index; findPosition returns positions in this list.
     */
    public List<CustomFieldLabel> labels = new ArrayList<>();
    /**
     * Buttons created in setData, each tagged with its option index; setValue walks them to check
     * the matching one.
     */
    public List<RadioButton> radioButtons = new ArrayList<>();
    public RadioGroup radioGroup;
    /**
     * Raw selection: an index string such as "2" or "2.0", an option name, or null for none.
     */
    public String selectedValue;
    /**
     * checkedId is each button's option index, and the button is looked up by that id in the group.
     */
    public RadioGroup.OnCheckedChangeListener checkedListener = (group, checkedId) -> notifySelection((RadioButton) group.findViewById(checkedId), customFieldMetadata, checkedId);

    public RadioFlyField(Context context, boolean isEditMode, String fieldId) {
        super(context, isEditMode, -1, fieldId);
        // Edit mode keeps only a label and later fills container with buttons; view mode binds
        // valueView for the resolved text.
        if (isEditMode) {
            inflateLayout(R.layout.fly_field_edit_only_label);
            container = (LinearLayout) findViewById(R.id.mainLayout);
        } else {
            inflateLayout(R.layout.fly_field_layout);
            valueView = findViewById(R.id.value);
        }
        labelView = (TextView) findViewById(R.id.label);
    }

    /**
     * Exact, case-sensitive match; a null type throws.
     */
    public static boolean isRadioType(String type) {
        return type.equals("radio");
    }

    /**
     * With options indexed 0, 1, 2 and value "1", a non-OOTB field in edit mode returns the
     * Integer position 1, otherwise the label of that option; an unmatched value comes back
     * unchanged as a string.
     */
    public final Object resolveValue(String value) {
        if (value == null) {
            return value;
        }
        // findPosition also reads this.selectedValue, so the result depends on the current
        // selection as well as on the argument.
        int actualPos = findPosition(parseIndex(value));

        // custom (non out-of-the-box) fields in edit mode use the position itself
        if (!customFieldMetadata.isOotb() && isEditMode()) {
            return actualPos;
        }
        if ((actualPos >= 0) && (actualPos < labels.size())) {
            CustomFieldLabel optionLabel = labels.get(actualPos);
            if (optionLabel != null) {
                value = optionLabel.getLabel();
            }
        }
        return value;
    }

    /**
     * Parses through Double, so "2.0" gives 2 and "2.7" gives 2; null, empty or non-numeric text
     * such as an option name yields -1.
     */
    public int parseIndex(String selectedValue) {
        int actualIndex = -1;
        try {
            if (selectedValue != null && selectedValue.length() > 0) {
                actualIndex = Double.valueOf(selectedValue).intValue();
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                Logger logger = SmartItUtils.logger;
                UiHelpers.logError(new StringBuilder(), className, "  createCheckboxField() - Parse Error: ", logger, e);
            }
        }
        return actualIndex;
    }

    /**
     * Like resolveValue but always maps to the option label when one matches, whatever the mode or
     * OOTB flag.
     */
    public Object getStringValue() {
        if (selectedValue == null) {
            return selectedValue;
        }
        int actualPos = findPosition(parseIndex(selectedValue));

        if ((actualPos >= 0) && (actualPos < labels.size())) {
            CustomFieldLabel optionLabel = labels.get(actualPos);
            if (optionLabel != null) {
                return optionLabel.getLabel();
            }
        }
        return selectedValue;
    }

    @Override
    public Object getValue() {
        return resolveValue(this.selectedValue);
    }

    @Override
    public View getValueView() {
        return valueView;
    }

    /**
     * radioGroup exists only after setData has run in edit mode.
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        if (radioGroup != null) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                radioGroup.getChildAt(i).setEnabled(editable);
            }
        }
    }

    @Override
    public void setValue(Object value) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, setValue {}", className, value);
        }
        if (value != null) {
            String radioValue = value.toString();
            // For custom fields a value matching an option name (case-insensitive) becomes that
            // option's index; otherwise it is normalised by parseIndex, so "1.0" becomes "1" and
            // an unknown name becomes "-1".
            if (!customFieldMetadata.isOotb()) {
                boolean found = false;
                if (customFieldMetadata.getOptions() != null && !customFieldMetadata.getOptions().isEmpty()) {
                    for (CustomFieldLabel option : customFieldMetadata.getOptions()) {
                        if (option != null) {
                            if (!TextUtils.isEmpty(option.getName())) {
                                if (option.getName().equalsIgnoreCase(radioValue)) {
                                    radioValue = Integer.toString(option.getIndex());
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (!found) {
                    radioValue = Integer.toString(parseIndex(radioValue));
                }
            }
            this.selectedValue = radioValue;
            // Only tagged buttons are compared; the one whose index matches is checked and the
            // rest unchecked, so "-1" unchecks every button.
            final int radioValueInt = parseIndex(selectedValue);
            for (RadioButton radioButton : radioButtons) {
                if (radioButton.getTag() != null) {
                    int index = (int) radioButton.getTag();
                    radioButton.setChecked(index == radioValueInt);
                }
            }
        } else {
            // Null clears the stored selection but leaves each button's checked state as it was.
            selectedValue = null;
        }
    }

    @Override
    public TextView getLabelView() {
        return labelView;
    }

    @Override
    public void addTextWatcher() {
    }

    /**
     * The buttons are the editors, so there is no single edit view.
     */
    @Override
    public View getEditView() {
        return null;
    }

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String fieldType) {

        super.setData(customFieldMetadata, ticketItem, fieldType);
        labelView.setText(customFieldMetadata.getLabel());
        setLabel(customFieldMetadata.getLabel());
        // labels is rebuilt on each setData call.
        if (labels == null) {
            labels = new ArrayList<>();
        } else {
            labels.clear();
        }

        // Metadata options take precedence; the repository label map for this fieldType and field
        // name is used only when the metadata lists none.
        if (customFieldMetadata.getOptions() != null && !customFieldMetadata.getOptions().isEmpty()) {
            List<CustomFieldLabel> options = customFieldMetadata.getOptions();
            if (options != null) {
                labels.addAll(options);
            }
        } else {
            CustomFieldLabelMap fieldLabelMap = MetadataRepository.getCustomFieldLabel(this.fieldType, customFieldMetadata.getName(), null);
            Map<Integer, CustomFieldLabel> options = null;
            if (fieldLabelMap != null) {
                options = fieldLabelMap.getOptionsMap();
            }
            if (options != null) {
                labels.addAll(options.values());
            }
        }
        // Sorting makes list positions follow option order: indexes 3, 1, 2 end up at positions 2,
        // 0, 1.
        Collections.sort(labels, (object1, object2) -> Integer.compare(object1.getIndex(), object2.getIndex()));
        if (TextUtils.isEmpty(customFieldMetadata.getRequiredCondition())) {
            setRequired(customFieldMetadata.isRequired());
        }
        if (!isEditMode()) {
            // The view text is the resolved value: the option label when matched, else the raw
            // value, or empty when null.
            selectedValue = resolveFieldValue(customFieldMetadata);
            Object value = resolveValue(selectedValue);
            if (value != null) {
                selectedValue = value.toString();
            } else {
                selectedValue = null;
            }
            ((TextView) valueView).setText(selectedValue);
        } else {
            // Buttons are built only when the edit layout supplied a container.
            if (container != null) {
                selectedValue = resolveFieldValue(customFieldMetadata);
                // actualPos marks the preselected option; the checks below compare each label with
                // that list entry by identity.
                int actualPos = findPosition(parseIndex(selectedValue));
                LinearLayout radioParent = new LinearLayout(getContext());
                radioParent.setOrientation(LinearLayout.VERTICAL);
                // On tablets the radio column takes half the row width through a weight of 0.5 and
                // zero width.
                if (SmartItUtils.isTablet(getContext())) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            0.5f);
                    radioParent.setLayoutParams(layoutParams);
                }
                radioButtons.clear();
                radioGroup = new RadioFlyFieldGroup(this, getContext());
                radioGroup.setOrientation(RadioGroup.VERTICAL);
                for (CustomFieldLabel label : labels) {
                    RadioButton radioButton = null;
                    try {
                        radioButton = new RadioButton(this.getContext());
                        // Tag and id are both the option index, so checkedId in checkedListener
                        // and the tag read by notifySelection are that index, not a list position.
                        radioButton.setTag(label.getIndex());
                        radioButton.setChecked((actualPos >= 0 && labels.get(actualPos) == label ? true : false));
                        radioButton.setText(label.getLabel());
                        radioButton.setTextAppearance(getContext(), R.style.IncidentCreateEditValue);
                        radioButton.setId(label.getIndex());
                        radioButton.setEnabled(this.isEditable());
                        // tapping the already selected button clears the selection
                        radioButton.setOnClickListener((View view) -> {
                            if (selectedButton != null && selectedButton.getId() == view.getId()) {
                                ((RadioButton) view).setChecked(false);
                                notifySelection(((RadioButton) view), this.customFieldMetadata, -1);
                                selectedButton = null;
                            } else {
                                selectedButton = (RadioButton) view;
                            }
                        });
                        if (actualPos >= 0 && labels.get(actualPos) == label) {
                            selectedButton = radioButton;
                        }
                        radioButtons.add(radioButton);
                        radioGroup.addView(radioButton);
                    } catch (RuntimeException rex) {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.info(className, rex);
                        }
                    } catch (Exception ex) {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.info(className, ex);
                        }
                    }
                }
                // The listener is set after every button is added, so the initial checked states
                // set above send no notification.
                radioGroup.setOnCheckedChangeListener(checkedListener);
                radioParent.addView(radioGroup);
                container.addView(radioParent);
            }
        }
        // Final editability is the canEditField result, forced off when the metadata is not
        // editable; this also enables or disables the buttons just created.
        setEditable(canEditField(customFieldMetadata));
        if (!customFieldMetadata.isEditable()) {
            setEditable(false);
        }
    }

    /**
     * Three matching modes keyed on this.selectedValue: with no selection only the index is
     * compared; with a selection and position -1 only the name is compared, ignoring case;
     * otherwise either name or index may match. The first match wins and -1 means none; for
     * example selectedValue "2" with options indexed 0, 2, 5 gives position 1.
     */
    public final int findPosition(int position) {
        int foundPos = -1;
        for (int i = 0; i < labels.size(); i++) {
            CustomFieldLabel optionLabel = labels.get(i);
            if (this.selectedValue == null) {
                if (position == optionLabel.getIndex()) {
                    foundPos = i;
                    break;
                }
            } else if (position == -1) {
                if (selectedValue.equalsIgnoreCase(optionLabel.getName())) {
                    foundPos = i;
                    break;
                }
            } else if (selectedValue.equalsIgnoreCase(optionLabel.getName()) || position == optionLabel.getIndex()) {
                foundPos = i;
                break;
            }
        }
        return foundPos;
    }

    /**
     * Sends the button's tag when it is checked and null when it is unchecked; nothing is sent
     * without a listener.
     */
    public void notifySelection(RadioButton button, CustomFieldMetadata customFieldMetadata, int checkedId) {
        Integer selectedValue = null;
        if (button.isChecked()) {
            selectedValue = (Integer) button.getTag();
        }
        if (listener != null) {
            // The bundle carries the action type, this field's id, the metadata and the selected
            // index.
            Bundle idActionsList = UiHelpers.createSingleBundle("ui_action_type", "action_radio_selection");
            idActionsList.putString("extraId", fieldId);
            idActionsList.putSerializable("extra_field", customFieldMetadata);
            idActionsList.putSerializable("extra_selected_value", selectedValue);
            listener.onValue(idActionsList);
        }
    }

    /**
     * Briefly sets selectedValue to the candidate because findPosition inside resolveValue reads
     * that field, then restores it before resolving the current value. Both sides are compared as
     * strings, so current "1" and candidate "1.0" resolve to the same result and report no change.
     */
    @Override
    public boolean isValueChanged(Object updatedValue) {
        String previousValue = selectedValue;
        selectedValue = updatedValue != null ? updatedValue.toString() : null;
        String updatedStr = updatedValue != null ? resolveValue(updatedValue.toString()) != null ? resolveValue(updatedValue.toString()).toString() : null : null;
        selectedValue = previousValue;
        Object oldValue = getValue();
        String oldValueStr = oldValue != null ? oldValue.toString() : null;
        return !TextUtils.equals(updatedStr, oldValueStr);
    }
}
