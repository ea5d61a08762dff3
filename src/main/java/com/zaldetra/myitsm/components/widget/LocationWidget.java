/*
 * Shows and changes the location company of a ticket. initialize stores the ticket, the default
 * company name and the categorization widget. It then runs setupCompanySelection, which fills the
 * company text and wires a checkbox. The checkbox shows or hides the selection area and writes the
 * location company back into the ticket item. Picked companies come in through
 * handleCompanyResult. For incident and work order tickets whose categorization cannot be cleared,
 * it asks for confirmation first. It then updates the text, value, ticket and selectedCompany, and
 * detaches and refreshes the categorization widget. getValue returns the company name string held
 * in value.
 */
package com.zaldetra.myitsm.components.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.callbacks.ValueListener;
import app.ui.widget.listeners.LocationWidgetCompanyClickListener;

/**
 * Widget for selecting the location company of a ticket.
 */
public class LocationWidget extends FlyWidget {

    /**
     * Company name as a string, copied by setValue; not read back from companyValueView.
     */
    public String value;
    public CheckBox companyChangeCheckBox;
    public TextView companyValueView, companyLabelView;
    public View companySelectionView;
    public String defaultCompanyName;
    public TicketItem ticketItem;
    public ValueListener listener;
    public CategorizationWidget categorizationWidget;
    /**
     * Last company picked through handleCompanyResult; while it is null, checking the box uses the
     * customer's company.
     */
    public Company selectedCompany;


    public LocationWidget(final Context context, final boolean editMode, final String ticketFieldType) {
        super(context, editMode, ticketFieldType);
        // Inflated in the constructor so the view fields exist before initialize or setEditable
        // use them.
        inflateLayout(R.layout.location_widget_layout);
    }

    public static ValueListener getListener(final LocationWidget widget) {
        return widget.listener;
    }

    public View inflateLayout(final int layoutResource) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this widget and returns the widget
        // itself.
        View view = inflater.inflate(layoutResource, this);
        companyChangeCheckBox = (CheckBox) findViewById(R.id.changeCompanyChkBox);
        companyValueView = (TextView) findViewById(R.id.companyValueTextView);
        companyLabelView = (TextView) findViewById(R.id.companyLabelTextView);
        companySelectionView = findViewById(R.id.companySelectionView);
        return view;
    }

    @Override
    public void addTextWatcher() {
        // do nothing
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public View getEditView() {
        return companyValueView;
    }

    @Override
    public View getLabelView() {
        return companyLabelView;
    }

    @Override
    public View getValueView() {
        return companyValueView;
    }

    @Override
    public void setEditable(final boolean editable) {
        super.setEditable(editable);
        // Only the checkbox is enabled or disabled here.
        companyChangeCheckBox.setEnabled(editable);
    }

    @Override
    public void setListener(final ValueListener listener) {
        this.listener = listener;
    }

    /**
     * set the text for this field
     */
    @Override
    public void setValue(final Object text) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, setValue {}", "LocationWidget", text);
        }
        // Stores the string only; companyValueView is not updated, so callers set its text
        // themselves.
        if (text != null) {
            this.value = text.toString();
        } else
            this.value = null;
    }

    public void initialize(final CustomFieldMetadata fieldMetadata, final String type, final TicketItem ticketItem,
                           final String defaultCompanyName, final CategorizationWidget categorizationWidget) {
        // These fields must be set before setData and setupCompanySelection, which read them.
        this.fieldType = type;
        this.ticketItem = ticketItem;
        this.defaultCompanyName = defaultCompanyName;
        this.categorizationWidget = categorizationWidget;
        super.setData(fieldMetadata, ticketItem, type);
        // The label comes from the layout's own label text, not from the metadata.
        setLabel(companyLabelView.getText().toString()); // set the default company label, it can have dynamic content
        setupCompanySelection();

        // Only incident and work order fields get the company click listener.
        if ("incident".equals(this.fieldType) || "workorder".equals(this.fieldType)) {
            companyLabelView.setOnClickListener(clickListener);
            companyValueView.setOnClickListener(clickListener);
        }
        setEditable(canEditWidget(customFieldMetadata));
        // a field that is not editable and has no read only condition stays read only
        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
            setEditable(false);
        }
    }


    public void setupCompanySelection() {
        // Other ticket types return here, leaving the checkbox as the layout defines it and value
        // unset.
        if (!"incident".equals(this.fieldType) && !"workorder".equals(this.fieldType))
            return;

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{},  setupCompanySelection() ", "LocationWidget");
        }

        companyChangeCheckBox.setVisibility(View.VISIBLE);

        //get Customer
        Company customer = null;
        if (ticketItem.getCustomer() != null)
            customer = ticketItem.getCustomer().getCompany();

        //set formatted checkbox label

        final String changeCmpLabel = String.format(getContext().getString(R.string.label_change_company), customer);
        // The label was formatted with the Company object itself, so its text comes from
        // Company.toString, and a null customer is formatted as "null".
        companyChangeCheckBox.setText(changeCmpLabel);

        //should check checkbox?
        final Company locationCompany = ticketItem.getLocationCompany();
        // Pre-checked only when both companies exist and their names differ. Example: customer "A"
        // and location "B" check the box and show the selection area. Nothing here unchecks it.
        if (customer != null && locationCompany != null && !TextUtils.equals(customer.getName(), locationCompany.getName())) {
            companyChangeCheckBox.setChecked(true);
            companySelectionView.setVisibility(View.VISIBLE);
        }

        // Text comes first from the location company, then the customer's company, then the
        // default name.
        if (locationCompany != null) {
            companyValueView.setText(locationCompany.getName());
        } else if (customer != null) {
            companyValueView.setText(customer.getName());
        } else if (defaultCompanyName != null) {   // fallback to the default company name
            companyValueView.setText(defaultCompanyName);
        }

        // When none of the three exist, value takes whatever text the layout already shows.
        setValue(companyValueView.getText());

        companyChangeCheckBox.setOnCheckedChangeListener((cb, isChecked) -> {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{},  setupCompanySelection changeCompanyChkBox.onCheckedChanged() ", "LocationWidget");
            }
            //get Customer
            Company customerCompany = null;
            // The customer is read again at toggle time, so a customer changed after setup is
            // used.
            if (ticketItem.getCustomer()!=null)
                customerCompany = ticketItem.getCustomer().getCompany();

            if (isChecked) {
                companySelectionView.setVisibility(View.VISIBLE);
                // Checking without any earlier pick makes the customer's company the location
                // company.
                if (selectedCompany == null) {
                    selectedCompany = customerCompany;
                }
                ticketItem.setLocationCompany(selectedCompany);
            } else {
                // Unchecking resets the ticket's location company to the customer's. The shown
                // text, value and selectedCompany are left as they were.
                companySelectionView.setVisibility(View.GONE);
                ticketItem.setLocationCompany(customerCompany);
            }

        });

    }

   /**
    * Created when the widget is built and attached to the labels only in initialize.
    */
   public final View.OnClickListener clickListener = new LocationWidgetCompanyClickListener(this);

    public void setCompanyValue(final Company company) {
        // company must not be null; it is dereferenced whenever the value view exists.
        if (companyValueView != null) companyValueView.setText(company.getName());
    }

    public boolean isCompanyChecked() {
        return companyChangeCheckBox.isChecked();
    }

    public void handleCompanyResult(Bundle resultData) {
        // Results under "extraCompany" that are not a Company are ignored.
        final Object selected = resultData.get("extraCompany");
        if (selected instanceof Company) {
            final Company company = (Company) selected;
            if ((this.fieldType.equals("incident") ||
                    this.fieldType.equals("workorder")) && !this.categorizationWidget.isClearable()) {


                // ask for confirmation before the company is changed
                final AlertDialog.Builder alert = new AlertDialog.Builder(getContext())
                        .setTitle(R.string.update_company)
                        .setView(SmartItUtils.createSectionLabel(getContext(), R.string.edit_company_incwo_confirmation))
                        .setPositiveButton(R.string.yes,
                                (di, i) -> {
                                     // Runs only when the user confirms; choosing no leaves
                                     // everything unchanged.
                                     companyValueView.setText(company.getName());
                                     setValue(company.getName());
                                     ticketItem.setLocationCompany(company);
                                     selectedCompany = company;
                                     // Categorization is detached and then refreshed, in that
                                     // order, after the company changes.
                                     categorizationWidget.onDetach();
                                     categorizationWidget.onRefresh();
                                    }
                        )
                        .setNegativeButton(R.string.no, null);
                final AlertDialog alertDialog = alert.create();
                alertDialog.show();
                // Applied after show.
                SmartItUtils.setAlertDialogTitleColor(alertDialog);
            } else {
                // no confirmation needed
                companyValueView.setText(company.getName());
                // Same updates as the confirmed path, without a dialog.
                setValue(company.getName());
                ticketItem.setLocationCompany(company);
                categorizationWidget.onDetach();
                categorizationWidget.onRefresh();
                this.selectedCompany = company;
            }
        }
    }

}
