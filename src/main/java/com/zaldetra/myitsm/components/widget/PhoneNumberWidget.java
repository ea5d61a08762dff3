/*
 * Shows the phone number of the ticket's customer or contact, chosen by the phoneSource string
 * passed to the constructor, as a phone-type edit field in edit mode or a plain text view
 * otherwise. setData and onReset both read the number from the ticket through getPhoneNumber, push
 * it into the views with setPhone, and then recompute editability with updateEditState. In view
 * mode getPhoneNumber also hides the widget when the chosen person is missing or has no id.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

public class PhoneNumberWidget extends FlyWidget {

	public static final String className = PhoneNumberWidget.class.getName();
	public String phoneNumber;
	/**
	 * Compared case-insensitively with "customerPhone" and "contactPhone"; any other value yields
	 * an empty number.
	 */
	public String phoneSource;
	public EditText editView;
	public TextView displayView;
	public TextView labelView;
	public PhoneNumberWidget(Context context, boolean isEditMode, String fieldType, String phoneSource) {
		super(context, isEditMode, fieldType);
		this.phoneSource = phoneSource;
		// Edit mode uses the in-place edit layout and view mode the email widget layout; both are
		// read through the value and label ids.
		inflateLayout(isEditMode ? R.layout.in_place_edit_layout : R.layout.email_widget_layout);
	}
	@Override
	public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String fieldType) {
		super.setData(customFieldMetadata, ticketItem, fieldType);
		String label = null;
		// A metadata label wins; without metadata or a label the generic phone text is used.
		if (this.getCustomFieldMetadata() != null) {
			label = this.getCustomFieldMetadata().getLabel();
		}
		if (label == null) {
			label = getContext().getString(R.string.phone);
		}
		setLabel(label);
		setPhone(getPhoneNumber());
		updateEditState();
	}

	public View inflateLayout(int layout) {
		View root = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout,
                    this);
		// Only one of editView and displayView is bound, matching the mode, and setPhone uses the
		// same mode test to choose which one it writes.
		if (isEditMode()) {
			editView = (EditText)findViewById(R.id.value);
			editView.setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			displayView = (TextView)findViewById(R.id.value);
		}
		labelView = (TextView)findViewById(R.id.label);
		
		return root;
	}
	
	@Override
	public View getEditView() {
		return editView;
	}
	
	@Override
	public View getLabelView() {
		return labelView;
	}
	
	public String getPhoneNumber() {
		// Starts empty, so an unknown source returns "" rather than null; for a known person the
		// result is whatever getPhone returns.
		String phoneNumber = "";
		
		boolean noValue = false;
		if ("customerPhone".equalsIgnoreCase(phoneSource)) {
			if (ticketItem.getCustomer() != null && ticketItem.getCustomer().getId() != null) {
				phoneNumber = ticketItem.getCustomer().getPhone();
			} else {
				noValue = true;
			}
		} else if ("contactPhone".equalsIgnoreCase(phoneSource)) {
			if (ticketItem.getContact() != null && ticketItem.getContact().getId() != null) {
				phoneNumber = ticketItem.getContact().getPhone();
			} else {
				noValue = true;
			}
		}
		// Side effect: in view mode the widget is hidden when the customer or contact is absent or
		// has no id, and unhidden otherwise, including for an unknown source.
		if (!isEditMode()) {
			this.setHidden(noValue);
		}
		
		return  phoneNumber;
	}
	
	@Override
	public Object getValue() {
		return phoneNumber;
	}
	
	@Override
	public View getValueView() {
		return displayView;
	}
	
	@Override
	public void onReset() {
		setPhone(getPhoneNumber());
		updateEditState();
	}

	/**
	 * Order matters: the base editability comes first, the read-only metadata rule may clear it,
	 * and the contact rule is checked only while the widget is still editable in edit mode.
	 */
	public final void updateEditState() {
		setEditable(canEditWidget(customFieldMetadata));
		if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
			setEditable(false);
		}
		if ("contactPhone".equalsIgnoreCase(phoneSource)) {
			if (isEditMode() && editable) {
				// disable editing when the contact has no company associated
				if (ticketItem.getContact() == null || ticketItem.getContact().getCompany() == null || ticketItem.getContact().getCompany().getName() == null) {
					setEditable(false);
				}
			}
		}
	}
	
	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		// editView is null in view mode, so there only the base state changes.
		if (editView != null) {
			editView.setEnabled(editable);
		}
	}
	public void setPhone(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		if (isEditMode()) {
			editView.setText(phoneNumber);
		} else {
			displayView.setText(phoneNumber);
		}
	}
	@Override
	public void setValue(Object value) {
		if (SmartItUtils.loggingEnabled) {
			SmartItUtils.logger.info(className + ", setValue " + " " + this.getName() + " , " + value);
		}
		if (value != null) {
			// Any non-null value is stored as its string form; null clears the number and the view
			// shows empty text.
			phoneNumber = value.toString();
		} else {
			phoneNumber = null;
		}
		setPhone(phoneNumber);
	}
	
}
