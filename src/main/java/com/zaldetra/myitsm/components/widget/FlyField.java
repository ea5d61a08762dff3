/*
 * Base for label and value fields on a ticket form. One constructor leaves layout and binding to
 * the subclass, optionally inflating a given layout; the other inflates a default in-place edit or
 * read layout and binds label and value itself. setData fills label, required state and value only
 * in that second case, taking the value from resolveFieldValue, which reads the ticket through
 * TicketFieldAccessor. Views are cast by mode: the value view is treated as an EditText in edit
 * mode and as a TextView otherwise.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.TicketFieldAccessor;

/**
 * Base label/value field. bindEnabled is true only when this class inflated and bound the default
 * layout itself. setData fills the views only in that case.
 */
public abstract class FlyField extends FlyWidget {
    public enum Orientation {HORIZONTAL, VERTICAL}

    ;

    /**
     * Set true only by the second constructor; the first constructor and inflateLayout both clear
     * it.
     */
    public boolean bindEnabled;

    public View valueView;

    public TextView labelView;

    public Orientation orientation;

    public FlyField(Context context, boolean isInPlaceEdit, int layoutResId, String fieldType) {
        super(context, isInPlaceEdit, fieldType);
        // With bindEnabled false, setData stops after the superclass call and leaves the views to
        // the subclass.
        bindEnabled = false; // subclasses are responsible for setting those views

        // A layout id of zero or less skips inflation, as subclasses do with -1 when they inflate
        // through inflateLayout themselves.
        if (layoutResId > 0) {
            inflateLayout(layoutResId);
        }
    }

    public FlyField(Context context, boolean isInPlaceEdit, String fieldType) {
        super(context, isInPlaceEdit, fieldType);
        // Orientation is set to VERTICAL just before the layout choice reads it, so the read
        // layout picked here is the vertical one unless setOrientation is overridden.
        setOrientation(FlyField.Orientation.VERTICAL);
        setEditMode(isInPlaceEdit);
        // this is a flag that can be used in a variation of constructors methods hierarchy. view binding will be applied only once.
        bindEnabled = true;
        int layoutResId = (isEditMode()) ? R.layout.in_place_edit_layout : ((orientation == Orientation.VERTICAL) ? R.layout.fly_field__verticle_layout : R.layout.fly_field_layout);
        // Inflated directly rather than through inflateLayout, which keeps bindEnabled true for
        // setData.
        ConstraintLayout layout = (ConstraintLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, this);
        labelView = findViewById(R.id.label);
        valueView = findViewById(R.id.value);
    }

    @Override
    public TextView getLabelView() {
        return labelView;
    }

    @Override
    public Object getValue() {
        // Any value view that is not a TextView, or none at all, gives null.
        if (valueView instanceof EditText) {
            return ((EditText) valueView).getText().toString();
        } else if (valueView instanceof TextView) {
            return ((TextView) valueView).getText().toString();
        }

        return null;
    }

    @Override
    public View getValueView() {
        return valueView;
    }

    public void setData(String fieldName) {
        labelView.setText(fieldName);
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Edit mode assumes the value view is an EditText and read mode a TextView; another view type
     * throws ClassCastException.
     */
    public void setLabelAndValue(String fieldName, String value) {
        labelView.setText(fieldName);
        if (!isEditMode()) {
            ((TextView) valueView).setText(value);
        } else {
            ((EditText) valueView).setText(value);
        }
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * Unlike setLabelAndValue, both views are null-checked, so this works when a subclass bound
     * neither.
     */
    public void setValueHidingLabel(String value, boolean isHideLabel) {
        if (labelView != null) {
            labelView.setVisibility(isHideLabel ? View.GONE : View.VISIBLE);
        }
        if (valueView != null) {
            if (!isEditMode()) {
                ((TextView) valueView).setText(value);
            } else {
                ((EditText) valueView).setText(value);
            }
        }
    }

    public View inflateLayout(int layoutResId) {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, this);
        // Any inflation through here turns binding off, so setData won't overwrite views a
        // subclass bound itself.
        bindEnabled = false;
        return view;
    }

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String fieldType) {
        super.setData(customFieldMetadata, ticketItem, fieldType);

        if (!bindEnabled) {
            return;
        }

        if (customFieldMetadata != null) {
            String label = customFieldMetadata.getLabel();
            setLabel(label);
            labelView.setText(label);
            // Label visibility follows isHideLabel() only in read mode; in edit mode it is left as
            // inflated.
            if (!isEditMode()) {
                labelView.setVisibility(isHideLabel() ? View.GONE : View.VISIBLE);
            }
            // A field with a required condition keeps its current required state; only
            // unconditional fields take the metadata flag.
            if (TextUtils.isEmpty(customFieldMetadata.getRequiredCondition())) {
                setRequired(customFieldMetadata.isRequired());
            }

            String value = resolveFieldValue(customFieldMetadata);

            if (!isEditMode()) {
                ((TextView) valueView).setText(value);
            } else {
                ((EditText) valueView).setText(value);
            }
        }
    }

    /**
     * Example: an OOTB field mapped to two paths, where the first yields null and the second
     * yields text, returns that text. An unmapped OOTB field and every custom field are looked up
     * by name, and custom fields then fall back to the ticket's custom field values.
     */
    public String resolveFieldValue(CustomFieldMetadata customFieldMetadata) {
        Object value = null;

        if (customFieldMetadata.isOotb()) {
            String[] mappedFieldPaths = TicketFieldAccessor.getMappedFieldPaths(customFieldMetadata.getName(), this.fieldType);
            if (mappedFieldPaths != null) {
                for (String fieldPath : mappedFieldPaths) {
                    value = TicketFieldAccessor.getFieldValueAsString(fieldType, ticketItem, fieldPath, customFieldMetadata.getName());
                    if (value != null) {
                        break; //terminate once one of the paths returns a field
                    }
                }
            } else {
                value = TicketFieldAccessor.getFieldValueAsString(fieldType, ticketItem, null, customFieldMetadata.getName());
            }
        } else {
            value = TicketFieldAccessor.getFieldValueAsString(fieldType, ticketItem, null, customFieldMetadata.getName());
            if (value == null) {
                try {
                    value = TicketFieldAccessor.getCustomFieldValue(ticketItem, customFieldMetadata.getName());
                } catch (NoSuchFieldException e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error("FlyField field not found in custom fields " + customFieldMetadata.getName(), e);
                    }
                }
            }
        }

        return (value == null) ? null : String.valueOf(value);
    }

}
