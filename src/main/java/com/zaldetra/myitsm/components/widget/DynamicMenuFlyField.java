/*
 * Shows a field whose value is chosen through a menu: the listener made by createMenuClickListener
 * is attached to the value view, which shows the stored text or a none-selected string when it is
 * empty. setData picks the value source by field kind, the product category for product fields,
 * the customer company name for customer company fields and the resolved field value otherwise,
 * then sets label, value and editability in that order. onReset repeats setData with the metadata,
 * ticket and type already held.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.SmartItUtils;

import app.ui.widget.listeners.DynamicMenuFlyFieldClickListener;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.CategorizationUtils;
import app.util2.ViewStyler;

public class DynamicMenuFlyField extends FlyField {
    public String logTag = DynamicMenuFlyField.class.getName();
    public String selectedValue;
    /**
     * Set only through setGroupPanelName and read through the static getter below.
     */
    public String groupPanelName;

    /**
     * A new listener is built on each call, bound to this field and the given metadata.
     */
    public final View.OnClickListener createMenuClickListener(final CustomFieldMetadata customFieldMetadata) {
        return new DynamicMenuFlyFieldClickListener(this, customFieldMetadata);
    }

    public TextView labelView;
    public TextView valueView;

    /**
     * -1 keeps FlyField from inflating; inflateLayout here binds label and value from the chosen
     * layout and turns bindEnabled off.
     */
    public DynamicMenuFlyField(Context context, boolean isInPlaceEdit, String fieldType) {
        super(context, isInPlaceEdit, -1, fieldType);
        View view = isInPlaceEdit ? inflateLayout(R.layout.dynamic_menu_fly_field_edit) : inflateLayout(R.layout.dynamic_menu_fly_field);
        labelView = view.findViewById(R.id.label);
        valueView = view.findViewById(R.id.value);
    }

    @Override
    public View getEditView() {
        return valueView;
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
    }

    @Override
    public void onReset() {
        setData(getCustomFieldMetadata(), ticketItem, fieldType);
    }

    public void setGroupPanelName(String panelName) {
        groupPanelName = panelName;
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);

        // The value view is enabled or disabled only in edit mode, but the click listener is added
        // or removed in both modes.
        if (isEditMode()) {
            valueView.setEnabled(editable);
        }

        if (!editable) {
            valueView.setOnClickListener(null);
        } else {
            valueView.setOnClickListener(createMenuClickListener(this.customFieldMetadata));
        }
    }

    @Override
    public void setValue(Object value) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(logTag + ", setValue " + value);
        }
        if (value != null) {
            selectedValue = value.toString();
        } else {
            selectedValue = null;
        }

        if (isEditMode()) {
            View.OnClickListener onClickListener = createMenuClickListener(getCustomFieldMetadata());
            String curValue = selectedValue;
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(logTag + ", createMenuField curValue=" + curValue);
            }

            // Empty and null both show the none-selected string, while selectedValue keeps the
            // empty or null value.
            if (TextUtils.isEmpty(curValue)) {
                valueView.setText(getResources().getString(R.string.none_selected));
            } else {
                valueView.setText(curValue);
            }

            valueView.setOnClickListener(onClickListener);
        } else {
            if (TextUtils.isEmpty(selectedValue)) {
                valueView.setText(getResources().getString(R.string.none_selected));
            } else {
                valueView.setText(selectedValue);
            }
        }
    }

    public static boolean isDynamicSelectionType(String fieldType) {
        return fieldType.equals("dynamicSelectionField");
    }

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String fieldType) {
        super.setData(customFieldMetadata, ticketItem, fieldType);
        String curFieldValue;
        if (ViewStyler.isProductField(customFieldMetadata)) {
            curFieldValue = CategorizationUtils.getCategoryValue(getCustomFieldMetadata(), ticketItem);
        } else if (ViewStyler.isCustomerCompanyField(customFieldMetadata)) {
            curFieldValue = ViewStyler.getCustomerCompanyName(ticketItem);
        } else {
            curFieldValue = resolveFieldValue(customFieldMetadata);
        }

        labelView.setText(customFieldMetadata.getLabel());
        setLabel(customFieldMetadata.getLabel());
        // setValue attaches a menu listener in edit mode, so setEditable must come after it to let
        // editability decide whether that listener stays.
        setValue(curFieldValue);
        setEditable(canEditField(customFieldMetadata));

        // A field the metadata marks not editable and with no read-only condition is locked
        // whatever canEditField said.
        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
            setEditable(false);
        }
    }


    @Override
    public TextView getLabelView() {
        return labelView;
    }

    public void setValueOf(String curValue, String displayValue) {
        setValue(curValue);
    }

    public static String getGroupPanelName(DynamicMenuFlyField dynamicMenuField) {
        return dynamicMenuField.groupPanelName;
    }

    public static String getSelectedValue(DynamicMenuFlyField dynamicMenuField) {
        return dynamicMenuField.selectedValue;
    }

}
