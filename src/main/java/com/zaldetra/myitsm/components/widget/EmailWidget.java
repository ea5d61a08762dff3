/*
 * Shows or edits the email of the ticket's customer or contact, chosen by emailType, in a label
 * and value layout. The constructor inflates either the in-place edit or the read layout, and
 * inflateLayout binds an EditText or a TextView to the value id. setData sets the label, then
 * refreshEmail pulls the address from ticketItem through getEmail and setValue, and
 * updateEditState decides editability; onReset repeats the last two steps.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

public class EmailWidget extends FlyWidget {
    public final String emailType;
    public TextView labelView;
    public TextView valueView;
    public EditText editText;

    public EmailWidget(Context context, boolean isInPlaceEdit, String fieldType, String emailType) {
        super(context, isInPlaceEdit, fieldType);
        // inflateLayout runs before emailType is assigned and picks the view to bind from
        // isEditMode().
        inflateLayout(isInPlaceEdit ? R.layout.in_place_edit_layout : R.layout.email_widget_layout);
        this.emailType = emailType;
    }

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String fieldType) {
        super.setData(customFieldMetadata, ticketItem, fieldType);
        labelView.setVisibility(isHideLabel() ? View.GONE : View.VISIBLE);
        String labelText = (getCustomFieldMetadata() == null) ? null : getCustomFieldMetadata().getLabel();
        // A missing metadata object or label falls back to the string resource for email.
        if (labelText == null) {
            labelText = getContext().getString(R.string.email);
        }
        labelView.setText(labelText);
        setLabel(labelText);
        refreshEmail();

        updateEditState();
    }

    public View inflateLayout(int layoutId) {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, this);
        if (isEditMode()) {
            editText = view.findViewById(R.id.value);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            valueView = view.findViewById(R.id.value);
        }
        labelView = view.findViewById(R.id.label);
        return view;
    }

    @Override
    public View getEditView() {
        return editText;
    }

    public String getEmail() {
        String email = "";
        boolean hideEmail;
        // customerEmail and internetEmail both read the customer and contactEmail reads the
        // contact, matched ignoring case; any other type returns null and leaves the hidden state
        // untouched.
        if ("customerEmail".equalsIgnoreCase(this.emailType) || "internetEmail".equalsIgnoreCase(this.emailType)) {
            // A missing person or id hides the widget in read mode and leaves the email as the
            // empty string.
            hideEmail = (ticketItem.getCustomer() == null) || (ticketItem.getCustomer().getId() == null);
            if (!hideEmail)
                email = ticketItem.getCustomer().getEmail();
        } else if ("contactEmail".equalsIgnoreCase(this.emailType)) {
            hideEmail = (ticketItem.getContact() == null) || (ticketItem.getContact().getId() == null);
            if (!hideEmail)
                email = ticketItem.getContact().getEmail();
        } else {
            return null;
        }

        if (!isEditMode()) {
            setHidden(hideEmail);
        }

        return email;
    }

    @Override
    public View getLabelView() {
        return labelView;
    }

    @Override
    public Object getValue() {
        // The read mode value is the empty string, not the shown email.
        return isEditMode() && editText != null ? editText.getText().toString() : "";
    }

    @Override
    public View getValueView() {
        return valueView;
    }

    @Override
    public void onReset() {
        refreshEmail();
        updateEditState();
    }

    public final void updateEditState() {
        setEditable(canEditWidget(this.customFieldMetadata));

        final boolean canTemplateWidgetValueEdit = this.customFieldMetadata.isEditable() || !TextUtils.isEmpty(this.customFieldMetadata.getReadOnlyCondition());
        if (!canTemplateWidgetValueEdit) {
            setEditable(false);
        }

        // A contact email in edit mode also stays locked when the contact, its company or the
        // company name is missing; only the inherited flag changes, and editText keeps the enabled
        // state set just above.
        if ("contactEmail".equalsIgnoreCase(this.emailType) && isEditMode() && (this.editable)  && ((ticketItem.getContact() == null || ticketItem.getContact().getCompany() == null || ticketItem.getContact().getCompany().getName() == null))) {
            this.editable = false;
        }
    }

    public void refreshEmail() {
        setValue(getEmail());
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        if (editText != null) {
            editText.setEnabled(editable);
        }
    }

    @Override
    public void setValue(Object value) {
        String email = value != null ? value.toString() : null;
        if (isEditMode()) {
            editText.setText(email);
        } else {
            valueView.setText(email);
        }
    }
}
