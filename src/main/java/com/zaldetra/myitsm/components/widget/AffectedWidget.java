/*
 * A form field that shows, and in edit mode lets the user pick, the asset or business service a
 * ticket affects. The constructor inflates an edit or a view layout. setData then reads the
 * impacted service or the causal CI from the ticket. In edit mode it points the autocomplete at an
 * AssetSearchRequest scoped to the customer's or the ticket's company. In view mode it shows the
 * name as a link to the asset profile. Picks go through applyAsset, which reports a Bundle to the
 * listener, and clearing the input reports a Bundle flagged assetRemoved. The asset saved on clear
 * is compared with the next pick to decide whether to offer the retain checkbox, and unchecking
 * that box adds prevService to the bundle.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.components.AssetAutoCompleteTextView;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.AssetSearchRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.TicketHelper;

public class AffectedWidget extends FlyWidget {
    public TextView labelView;
    public TextView valueView;
    public AssetAutoCompleteTextView assetInput;

    /**
     * The current selection. getValue returns it, and setValue, setData and applyAsset replace it.
     * The clear listener reports it and then sets it to null.
     */
    public AssetItemObject selectedAsset;
    /**
     * Set only by the clear listener, to the asset selected just before clearing. The item click
     * handler compares the next pick with it to decide whether to show the retain checkbox.
     */
    public AssetItemObject previousAsset;
    public CheckBox retainCheckbox;
    /**
     * While true, a new pick never shows the retain checkbox.
     */
    public boolean isFromCopy;
    public boolean affectedService;

    /**
     * Lets isRequired return true even when the base required flag is false.
     */
    public boolean permanentRequired;

    //-----------------------------------------------------------------------------------------------------------------
    // Init
    //-----------------------------------------------------------------------------------------------------------------

    public AffectedWidget(Context context, boolean isEditMode, String fieldType, boolean affectedService) {
        // The clear listener built in inflateLayout reads affectedService only when it fires, so
        // assigning the field after inflating still reaches its bundle.
        super(context, isEditMode, fieldType);

        inflateLayout(isEditMode() ? R.layout.affected_widget_edit_layout : R.layout.affected_widget_layout);

        this.affectedService = affectedService;
    }

    private void setRetainCheckbox(int visibility) {
        retainCheckbox.setVisibility(visibility);

        // Showing the checkbox always resets it to checked
        if (visibility == View.VISIBLE) {
            retainCheckbox.setChecked(true);
        }
    }

    public View inflateLayout(int layoutId) {
        // Inflating with this widget as root and attaching returns the root, so layout is this
        // widget itself. The check below detaches the widget from any parent it already has.
        View layout = ((LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, this);

        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }

        if (isEditMode()) {
            labelView = (TextView) layout.findViewById(R.id.affectedWidgetLabelTextView);
            // Because layout is this widget, searching this or layout finds the same views.
            retainCheckbox = (CheckBox) findViewById(R.id.retain_checkBox);
            assetInput = (AssetAutoCompleteTextView) layout.findViewById(R.id.affectedWidgetAutoCompleteTextView);
            assetInput.setLoadingIndicator((ProgressBar) findViewById(R.id.loading_indicator_service));
            // Clearing first reports the old asset to the listener with assetRemoved true, then
            // empties the selection. previousAsset keeps the old asset so a later pick can offer
            // to retain it.
            assetInput.setOnClearListener(() -> {
                if (assetInput != null) {
                    previousAsset = selectedAsset;

                    Bundle bundle = new Bundle();
                    bundle.putString("ui_action_type", "action_edit_affected_widget");
                    bundle.putString("extraId", fieldId);
                    bundle.putSerializable("extraAsset", selectedAsset);
                    bundle.putBoolean("affectedService", affectedService);
                    bundle.putBoolean("action_edit_affected_widget", true);
                    bundle.putBoolean("assetRemoved", true);

                    listener.onValue(bundle);

                    selectedAsset = null;
                    assetInput.setText("");
                    // In the base AutoCompleteTextView, a count of zero dismisses the suggestion
                    // popup, so the dropdown does not stay open after the text is wiped.
                    assetInput.onFilterComplete(0);
                }
            });

            // Toggling the box re-sends the current selection through applyAsset, whose bundle
            // carries prevService only while the box is visible and unchecked.
            retainCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> applyAsset(selectedAsset));

        } else {
            labelView = (TextView) layout.findViewById(R.id.label);
            valueView = (TextView) layout.findViewById(R.id.value);
        }

        return layout;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Overridden Methods
    //-----------------------------------------------------------------------------------------------------------------

    @Override
    public View getEditView() {
        return assetInput;
    }

    @Override
    public View getLabelView() {
        return labelView;
    }

    @Override
    public View getValueView() {
        return valueView;
    }

    @Override
    public Object getValue() {
        return selectedAsset;
    }

    @Override
    public boolean isRequired() {
        // True when either the base required flag or permanentRequired is set.
        return required ||
                permanentRequired;
    }

    @Override
    public void addTextWatcher() {
    }

    @Override
    public void onReset() {
        markRequired(getLabelView());
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);

        // assetInput exists only in edit mode, so in view mode only the base class handles
        // editability.
        if (assetInput != null) {
            assetInput.setEnabled(editable);
        }
    }

    public void setIsFromCopyChange(boolean isFromCopyChange) {
        this.isFromCopy = isFromCopyChange;
    }

    public void setPermanentRequired(boolean permanentRequired) {
        this.permanentRequired = permanentRequired;
    }

    @Override
    public void setValue(Object object) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, setValue {}", "AffectedWidget", object);
        }

        // Null and non-asset values both clear the selection. The input text is not touched here.
        if (object != null && object instanceof AssetItemObject) {
            this.selectedAsset = (AssetItemObject) object;
        } else {
            selectedAsset = null;
        }
    }

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String type) {
        super.setData(customFieldMetadata, ticketItem, type);

        if (isEditMode()) {
            affectedService = this.affectedService;
            ticketItem = this.ticketItem;

            // For an affected service the widget reads the ticket's impacted service and searches
            // only Business Service assets. Otherwise it shows the causal CI and sets no asset
            // type on the search.
            if (affectedService) {
                labelView.setText(R.string.affected_service);
                setLabel(getResources().getString(R.string.affected_service));
                // The cast throws ClassCastException if the impacted service is not an
                // AssetItemObject.
                selectedAsset = (AssetItemObject) ticketItem.getImpactedService();
                if (selectedAsset != null) {
                    assetInput.setText(selectedAsset.getName());
                }
                assetInput.onFilterComplete(0);

                AssetSearchRequest request = new AssetSearchRequest();
                request.setAssetType("Business Service");
                request.setTicket(TicketType.INCIDENT.getRaw());
                request.setAffected(true);
                // The company comes from the customer, together with the customer's login id, when
                // the customer has a company. Otherwise it comes from the ticket's own company
                // without a customer id. With neither, the request has no company.
                if (ticketItem.getCustomer() != null && ticketItem.getCustomer().getCompany() != null) {
                    request.setCompany(new Company(ticketItem.getCustomer().getCompany().getName()));
                    request.setCustomerId(ticketItem.getCustomer().getLoginId());
                } else if (ticketItem.getCompany() != null) {
                    request.setCompany(new Company(ticketItem.getCompany().getName()));
                }
                assetInput.setFieldType(request);
            } else {
                labelView.setText(R.string.affected_asset);
                setLabel(getResources().getString(R.string.affected_asset));
                selectedAsset = ticketItem.getCausalCI();
                if (selectedAsset != null) {
                    assetInput.setText(selectedAsset.getName());
                }
                assetInput.onFilterComplete(0);

                AssetSearchRequest request = new AssetSearchRequest();
                if (ticketItem.getCustomer() != null && ticketItem.getCustomer().getCompany() != null) {
                    request.setCompany(new Company(ticketItem.getCustomer().getCompany().getName()));
                    request.setCustomerId(ticketItem.getCustomer().getLoginId());
                } else if (ticketItem.getCompany() != null) {
                    request.setCompany(new Company(ticketItem.getCompany().getName()));
                }
                // Both branches search with the incident ticket type and the affected flag,
                // whatever fieldType holds.
                request.setTicket(TicketType.INCIDENT.getRaw());
                request.setAffected(true);
                assetInput.setFieldType(request);
            }

            // Only these ticket types offer to retain the previous asset on change
            if ("incident".equals(fieldType) ||
                    "workorder".equals(fieldType) ||
                    "change".equalsIgnoreCase(fieldType)) {
                assetInput.setOnItemClickListener((parent, view, position, id) -> {
                    Object object = parent.getItemAtPosition(position);

                    // Example: the user clears asset A, so previousAsset is A, then picks B. B
                    // differs from A and this is not a copy, so the checkbox appears, checked.
                    // Picking A again, or picking before any clear, hides it.
                    if (previousAsset != null &&
                            previousAsset.getName() != null &&
                            !previousAsset.equals(object) &&
                            !isFromCopy) {
                        setRetainCheckbox(View.VISIBLE);
                    } else {
                        setRetainCheckbox(View.GONE);
                    }

                    applyAsset(object);
                });
            }
        } else {
            fieldType = this.fieldType;
            ticketItem = this.ticketItem;
            affectedService = this.affectedService;

            // In view mode the field stays for affected services on every type but activity, and
            // for affected assets only on incident, problem and knownerror. Any other case hides
            // the view returned by getRootView.
            if (affectedService && "activity".equals(fieldType)) {
                // no UI for affected services in activity view mode
                getRootView().setVisibility(View.GONE);

            } else if (affectedService || "incident".equals(fieldType) || "problem".equals(fieldType) || "knownerror".equals(fieldType)) {
                if (affectedService) {
                    labelView.setText(R.string.affected_service);
                } else {
                    labelView.setText(R.string.affected_asset);
                }
                setLabel(labelView.getText().toString());

                // The view-mode value is read from the same ticket fields that edit mode uses.
                selectedAsset = affectedService ? (AssetItemObject) ticketItem.getImpactedService() : ticketItem.getCausalCI();
                if (selectedAsset != null && selectedAsset.getName() != null) {
                    valueView.setText(selectedAsset.getName());
                    valueView.setTextColor(getResources().getColor(R.color.teal_regular));
                    valueView.setOnClickListener(v -> {
                        // The name opens AssetProfileActivity only when both the reconciliation id
                        // and the class id are printable. Otherwise the tap does nothing.
                        if (!TicketHelper.isNotPrintable(selectedAsset.getReconciliationId()) &&
                                !TicketHelper.isNotPrintable(selectedAsset.getClassId())) {
                            Intent intent = new Intent(getContext(), AssetProfileActivity.class);
                            intent.putExtra("extraId", selectedAsset.getReconciliationId());
                            intent.putExtra("extraType", "asset");
                            intent.putExtra("classId", selectedAsset.getClassId());
                            getContext().startActivity(intent);
                        }
                    });
                } else {
                    // With no asset, or an asset without a name, the field shows the empty string
                    // resource in the description style instead of the teal link.
                    valueView.setText(R.string.empty_string);
                    valueView.setTextAppearance(getContext(), R.style.DescriptionTextView);
                }
            } else {
                // no UI for affected assets in other ticket types
                getRootView().setVisibility(View.GONE);
            }
        }

        // Editability comes from canEditWidget and is then forced off when the metadata is not
        // editable and has no read-only condition. For example, isEditable false with an empty
        // condition ends disabled even if canEditWidget returned true.
        setEditable(canEditWidget(customFieldMetadata));
        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
            setEditable(false);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    //Logic
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Selects the given asset and notifies the listener of the edit.
     */
    public final void applyAsset(final Object object) {
        // Null and non-asset items are ignored, so no bundle is sent.
        if (object != null && object instanceof AssetItemObject) {
            selectedAsset = (AssetItemObject) object;
            assetInput.setText(selectedAsset.getName());
            assetInput.onFilterComplete(0);
            Bundle bundle = new Bundle();

            bundle.putString("ui_action_type", "action_edit_affected_widget");
            bundle.putString("extraId", fieldId);
            bundle.putSerializable("extraAsset", selectedAsset);
            // prevService is added only when the retain box is showing and the user has unchecked
            // it.
            if (retainCheckbox != null && retainCheckbox.getVisibility() == View.VISIBLE && !retainCheckbox.isChecked()) {
                bundle.putSerializable("prevService", previousAsset);
            }
            bundle.putBoolean("affectedService", affectedService);
            // Both flags are false for a selection. The clear listener's bundle sets both to true.
            bundle.putBoolean("action_edit_affected_widget", false);
            bundle.putBoolean("assetRemoved", false);

            listener.onValue(bundle);
        }
    }
}
