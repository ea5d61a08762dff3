/*
 * Picks a ticket's support organization. In edit mode it hosts an OrganizationAutoCompleteTextView
 * that gets the ticket's company and ticket item and reports picks and clears through the
 * OrganizationListener callbacks. In view mode it shows the organization name as text. setData
 * takes the company from the ticket or its customer and sets the value from the customer's
 * organization. value holds the name, and setValue keeps selectedOrganization in step by building
 * a new SupportOrganization from it.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.OrganizationAutoCompleteTextView;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.SupportOrganization;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.text.UiHelpers;

/**
 * Support Organization AutoComplete Widget
 */
public class OrganizationWidget extends FlyWidget implements OrganizationAutoCompleteTextView.OrganizationListener {

    public String value;
    public Company company;
    public SupportOrganization selectedOrganization;
    public OrganizationAutoCompleteTextView autoCompleteView;
    public TextView labelView;
    public TextView valueView;

    @Override
    public void addTextWatcher() {
        // do nothing
    }

    /**
     * Constructor
     *
     * @param context    {@link Context}
     * @param editMode   whether the view should be displayed in edit mode
     */
    public OrganizationWidget(final Context context, final boolean editMode, final String name) {
        super(context, editMode, name);

            // Edit mode uses the auto complete layout; view mode uses the plain label and value
            // layout.
            final int layoutId = isEditMode() ? R.layout.org_widget_edit_layout:R.layout.fly_field_layout;
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(layoutId, this);
            // Inflating with this as root returns the widget itself, so this checks the widget's
            // own parent.
            if (view.getParent() != null) { // need to remove it from parent in order to contain it into another view
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (isEditMode()) {
                labelView = (TextView) view.findViewById(R.id.label);
                autoCompleteView = (OrganizationAutoCompleteTextView) view.findViewById(R.id.supportOrganizationAutocomplete);
                autoCompleteView.setFromOrgWidget(true);
                autoCompleteView.setOrganizationAutoCompleteListener(this);
                autoCompleteView.attachTextWatcher();
                autoCompleteView.setupClearButton();
            } else { // view mode
                labelView = (TextView) view.findViewById(R.id.label);
                valueView = (TextView) view.findViewById(R.id.value);
            }
    }


    @Override
    public void setData(final CustomFieldMetadata fieldMetadata, final TicketItem ticketItem, final String ticketFieldType) {
        super.setData(fieldMetadata, ticketItem, ticketFieldType);
        String fieldLabel = fieldMetadata.getLabel();
        if (fieldLabel == null) {
            fieldLabel = getResources().getString(R.string.organization);
        }
        // The ticket's company wins; the customer's company is the fallback, and otherwise company
        // keeps its old value.
        if (ticketItem.getCompany() != null) {
            this.company = ticketItem.getCompany();
        } else if (ticketItem.getCustomer() != null) {
            this.company = ticketItem.getCustomer().getCompany();
        }
        if (isEditMode()) {
            // Only edit mode has the auto complete.
            autoCompleteView.setCompany(this.company);
            autoCompleteView.setTicketItem(ticketItem);
        }
        setLabel(fieldLabel);
        // Reads this.ticketItem rather than the parameter and falls back to "". A name equal to
        // the current one, ignoring case, is skipped by setValue.
        setValue(this.ticketItem.getCustomer()!=null && this.ticketItem.getCustomer().getOrganization()!=null ? this.ticketItem.getCustomer().getOrganization() : "");
    }

    /**
     * Callback from the Organization auto complete
     */
    @Override
    public void onSearchCleared() {
        // Clearing the search empties the value.
        setValue("");
    }

    @Override
    public View getEditView() {
        return autoCompleteView;
    }
    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public View getValueView() {
        // Edit mode returns the auto complete; view mode returns the text view.
        return isEditMode() ? autoCompleteView : valueView;
    }

    /**
     * Re-runs setData, which pushes the company and ticket item into the auto complete again.
     */
    @Override
    public void onReset() {
        // we need to reset the ticket item of the organization autocomplete
        setData(getCustomFieldMetadata(), ticketItem, fieldType);
    }

    /**
     * set the text for this field
     *
     * @param newValue - new value
     */
    @Override
    public void setValue(final Object newValue) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, setValue {}  , {}", "OrganizationWidget", getName(), newValue);
        }
        // Returns early when both are null, so the views are not touched.
        if (this.value == null && newValue == null)
            return; // no value -> no value

        // Example: with value "IT Support", a new "it support" is treated as unchanged and returns
        // below.
        String strValue = newValue != null ? newValue.toString() : null;

        // skip when nothing change
        if (this.value != null && this.value.equalsIgnoreCase(strValue))
            return;

        this.value = strValue;
        // Rebuilt from the name on every real change, even for "".
        selectedOrganization =  new SupportOrganization(this.value);
        if(!isEditMode()) {
            valueView.setText(this.value);
        }
        else {
            autoCompleteView.setText(this.value);
        }
    }



    /**
     * return the label view of this field to display the label
     */
    @Override
    public TextView getLabelView() {
        return labelView;
    }

    @Override
    public void onOrganizationSelected(final SupportOrganization organization) {
        // Acts when the pick is null, when there was no earlier selection, or when the name
        // differs; picking the same name again does nothing.
        if (organization == null || selectedOrganization == null || !organization.getName().equals(selectedOrganization.getName())) {
            selectedOrganization = organization;

            if (selectedOrganization != null) {
                // A null pick leaves the text as it is; value is not changed in this method.
                autoCompleteView.setText(selectedOrganization.getName());
            }
            autoCompleteView.setCompany(company);
            if (listener != null) {
                final Bundle extras = UiHelpers.createSingleBundle("ui_action_type", "org_selection");
                extras.putString("extraId", fieldId);
                extras.putSerializable("extra_field", getCustomFieldMetadata());
                // The extra holds the SupportOrganization object itself, or null, rather than a
                // name string.
                extras.putSerializable("extra_selected_value", selectedOrganization);
                listener.onValue(extras);
            }
        }
    }
}
