/*
 * Lets the user choose a ticket's service type in a spinner filled from the metadata for the
 * ticket type, and returns the chosen name under "serviceType". Save is enabled for a new ticket,
 * or for an existing one when the selection differs from the type passed in. The spinner's
 * selection listener is built on this fragment, and required-field labels are marked after the
 * list is set up.
 */
package com.zaldetra.myitsm.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;

import app.adapters.TicketMetadataAdapter;
import app.text.UiHelpers;
import app.ui.listeners.ServiceTypeSelectionListener;
import app.util2.MetadataRepository;
import app.util2.ViewStyler;

import java.util.ArrayList;

public class ServiceTypeUpdateFragment extends TicketUpdateBaseFragment {

    public static final String TAG = ServiceTypeUpdateFragment.class.getName();
    /**
     * These three arrays are read in parallel by markRequiredFields: index i of each describes the
     * same field.
     */
    public static final int[] titleStringIds = { R.string.req_service_type };
    public static final int[] viewIds = { R.id.serviceTypeTextView };
    public static final int[] labelStringIds = { R.string.ticket_label_type };
    public Spinner serviceTypeSpinner;
    public TicketMetadataAdapter serviceTypeAdapter;
    public String savedServiceType;
    public ArrayList<TicketMetadataItem> serviceTypes;
    
    public ServiceTypeUpdateFragment() {
        editOperationType = "changeServiceType";
    }

    @Override
    public void markDirty() {
        // Reset on each call and then decided again. Example: saved type "A" with "A" selected
        // stays false; selecting "B" makes it true; a new ticket is always true.
        saveEnabled = false;

        if (isNewTicket) {
            saveEnabled = true;
        } else {
            String selectedServiceType = getSelectedServiceType();
            if (selectedServiceType != null && !selectedServiceType.equals(savedServiceType)) {
                saveEnabled = true;
            }
        }
        // Rebuilds the options menu so it picks up the new saveEnabled value.
        getActivity().invalidateOptionsMenu();
        if(SmartItUtils.loggingEnabled){
            SmartItUtils.logger.info(TAG+" enableSaveButton="+saveEnabled+" ,isNewTicket ="+isNewTicket);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            ticketId = args.getString("extraId");
            ticketType = args.getString("extraType");
            savedServiceType = args.getString("serviceType");
            isNewTicket = args.getBoolean("extraIsNewTicket");
        }
    }

    @Override
    public void save() {
        try {
            Bundle result = new Bundle();
            result.putString("serviceType", getSelectedServiceType());
            finishWithResult(result, true);
        } catch (Exception e) {
        	if(SmartItUtils.loggingEnabled){
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
            }
        }
    }

    @Override
    public View createContentView() {
        View view = UiHelpers.inflateDialogLayout(this,
                R.layout.fragment_service_type_update, null, false);

        serviceTypeSpinner = (Spinner) view.findViewById(R.id.serviceTypeSpinner);

        // A failed lookup leaves serviceTypes null; then no adapter or listener is set.
        try {
            serviceTypes = MetadataRepository.getTicketMetadataByType(ticketType).getTypes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(serviceTypes!=null) {
            serviceTypeAdapter = new TicketMetadataAdapter(getActivity(), serviceTypes);
            serviceTypeSpinner.setAdapter(serviceTypeAdapter);

            int currentServiceType = 0;
            if (savedServiceType != null) {
                // With no saved type the first item is selected; otherwise the index from
                // indexOfName goes straight to setSelection.
                currentServiceType = serviceTypeAdapter.indexOfName(savedServiceType);
            }
            serviceTypeSpinner.setSelection(currentServiceType);

            serviceTypeSpinner.setOnItemSelectedListener(new ServiceTypeSelectionListener(this));
        }

        // Update labels for required fields
        ViewStyler.markRequiredFields(ticketType, view, titleStringIds, viewIds, labelStringIds,
                null);

        return view;
    }

    public final String getSelectedServiceType() {

        String selectedServiceType = null;

        // Requires serviceTypeAdapter to have been created; an empty adapter yields null, which
        // markDirty treats as no change.
        if (!serviceTypeAdapter.isEmpty()) {
            selectedServiceType = serviceTypeAdapter.getItem(
                    serviceTypeSpinner.getSelectedItemPosition()).getName();
        }

        return selectedServiceType;
    }
}
