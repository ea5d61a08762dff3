/*
 * Shows a ticket's service type as a field whose value, in edit mode, sends a service-type
 * selection request to the listener when tapped. setData resolves the ticket's stored service type
 * into display text using the ticket metadata for this field's type, fills the label, then calls
 * setValue and finally applies editability. setValue stores the text in selectedValue and, in edit
 * mode, renders it and attaches a click handler. setEditable runs afterwards and removes that
 * handler when the field is not editable, so that order decides whether taps reach the listener.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.SmartItUtils;
import app.util2.MetadataRepository;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

/**
 * Service Type field.
 *
 */
public class ServiceTypeFlyField extends FlyField {

    public static final String TAG = ServiceTypeFlyField.class.getName();

    /**
     * Text shown and returned by getValue; null or empty shows the none-selected string in edit
     * mode.
     */
    public String selectedValue;

    public ServiceTypeFlyField(final Context context, final boolean editable, final String fieldType) {
        super(context, editable, -1, fieldType);

        // The layout is fixed at construction, and both layouts must provide the label and value
        // ids looked up below.
        if (editable) {
            inflateLayout(R.layout.dynamic_menu_fly_field_edit);
        } else {
            inflateLayout(R.layout.dynamic_menu_fly_field);
        }

        labelView = findViewById(R.id.label);

        valueView = findViewById(R.id.value);
    }

    @Override
    public void setData(final CustomFieldMetadata customFieldMetadata, final TicketItem ticketItem,
                        final String sourceType) {
        super.setData(customFieldMetadata, ticketItem, sourceType);
        // Stays empty when the ticket has no service type or no metadata exists for this field
        // type, so edit mode then shows the none-selected text.
        String curValue = "";
        if (!TextUtils.isEmpty(this.ticketItem.getServiceType())) {
            TicketMetadata metadata = MetadataRepository.getTicketMetadataByType(this.fieldType);
            if (metadata != null) {
                curValue = MetadataRepository.getLabelOrName(metadata.getTypes(), this.ticketItem.getServiceType());
            }
        }
        // A metadata label wins; otherwise the generic ticket type string is used for both the
        // view and the stored label.
        String customFieldLabel = customFieldMetadata.getLabel();
        if (!TextUtils.isEmpty(customFieldLabel)) {
            labelView.setText(customFieldLabel);
            setLabel(customFieldLabel);
        } else {
            labelView.setText(getResources().getString(R.string.ticket_label_type));
            setLabel(getResources().getString(R.string.ticket_label_type));
        }

        setValue(curValue);

        // Two-step editability: canEditWidget decides first, then the field is forced read-only
        // when the metadata is not editable and has no read-only condition.
        setEditable(canEditWidget(customFieldMetadata));

        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
            setEditable(false);
        }
    }

    @Override
    public TextView getLabelView() {
        return labelView;
    }

    @Override
    public View getEditView() {
        return valueView;
    }

    @Override
    public void addTextWatcher() {
    }

    @Override
    public Object getValue() {
        return selectedValue;
    }

    @Override
    public void setValue(Object value) {
        if (value != null) {
            selectedValue = value.toString();
        } else {
            selectedValue = null;
        }
        if (isEditMode()) {
            final String curValue = selectedValue;
            final CustomFieldMetadata customFieldMetadata = getCustomFieldMetadata();

            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} createMenuField curValue={}", TAG, curValue);
            }

            if (TextUtils.isEmpty(curValue)) {
                ((TextView) valueView).setText(getResources().getString(R.string.none_selected));
            } else {
                ((TextView) valueView).setText(curValue);
            }

            // The lambda reads the selectedValue field at tap time rather than the captured
            // curValue, so later setValue calls change what the bundle carries. The handler is
            // attached again on every edit-mode setValue, so setEditable must follow setValue to
            // keep a non-editable field untappable.
            valueView.setOnClickListener(v -> {
                if (listener != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("ui_action_type", "action_servicetype_selection");
                    bundle.putString("extraId", fieldId);
                    bundle.putSerializable("extra_field", customFieldMetadata);
                    bundle.putString("extra_selected_value", selectedValue);

                    listener.onValue(bundle);
                }
            });
        } else {
            ((TextView) valueView).setText(selectedValue);
        }
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        valueView.setEnabled(editable);

        if (!editable) {
            valueView.setOnClickListener(null);
        }
    }

    @Override
    public View getValueView() {
        return valueView;
    }

}
