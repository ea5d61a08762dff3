/*
 * Lets the user pick a ticket priority from a spinner filled with the priority metadata for the
 * ticket type, and returns the chosen name as the "extraPriority" result. onCreate reads the
 * ticket details and the saved priority from the arguments. createContentView builds the spinner
 * and preselects the saved value. The selection listener and markDirty then decide whether saving
 * is allowed. The spinner shows each item's label, but the fragment compares and returns the
 * item's name.
 */
package com.zaldetra.myitsm.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.SmartItUtils;

import app.adapters.SpinnerArrayAdapter;
import app.ui.listeners.PriorityItemSelectedListener;
import app.util2.MetadataRepository;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * UI Fragment to set priority value.
 */
public class PriorityUpdateFragment extends TicketUpdateBaseFragment {

    /**
     * Logging tag for the class
     */
    public static final String TAG = PriorityUpdateFragment.class.getName();

    /*Mandatory fields*/
    public final static int[] requiredMessageIds = {R.string.req_priority};

    /**
     * Parallel to requiredMessageIds and labelIds: entry i of each array describes the same
     * required field for ViewStyler.markRequiredFields.
     */
    public final static int[] viewIds = {R.id.priorityTextView};

    public final static int[] labelIds = {R.string.ticket_label_priority};

    public Spinner prioritySpinner;

    public ArrayList<TicketMetadataItem> priorities;

    public String savedPriority; //existing priority value

    public PriorityUpdateFragment() {
        editOperationType = "priority";
    }

    @Override
    public void markDirty() {
        // Save is allowed for a new ticket; for an existing one it is allowed only when a priority
        // is selected and its name differs from savedPriority by exact, case-sensitive comparison,
        // so a saved "High" with "High" selected leaves save disabled.
        saveEnabled = false;
        if (isNewTicket) {
            saveEnabled = true;
        } else if ((getSelectedPriorityName() != null) && (!getSelectedPriorityName().equals(savedPriority))) {
            saveEnabled = true;
        }
        // Rebuilds the options menu so the save item reflects the new saveEnabled value.
        getActivity().invalidateOptionsMenu();

        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{} enableSaveButton={} ,isNewTicket ={}", TAG, saveEnabled, isNewTicket);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ticketId = args.getString("extraId");
            ticketType = args.getString("extraType");
            savedPriority = args.getString("extraPriority");
            isNewTicket = args.getBoolean("extraIsNewTicket");
        }
    }

    @Override
    public void save() {
        try {
            Bundle currResult = new Bundle();
            String priorityName = getSelectedPriorityName();

            // With nothing selected, for example when the saved value was not in the list, the
            // saved priority is returned unchanged. An exception is only logged, and no result is
            // delivered.
            String priority = (priorityName != null) ? priorityName : savedPriority;
            currResult.putString("extraPriority", priority);
            finishWithResult(currResult, true);
        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) SmartItUtils.logger.error(TAG + " " + ex.getMessage(), ex);
        }

    }

    @Override
    public View createContentView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.priority_update_layout, null, false);
        // The spinner must be assigned before loadPriorities fills it and before
        // getSelectedPriorityName reads it.
        prioritySpinner = (Spinner) view.findViewById(R.id.prioritySpinner);
        loadPriorities();

        ViewStyler.markRequiredFields(ticketType, view, requiredMessageIds, viewIds, labelIds, null);
        return view;
    }

    public final String getSelectedPriorityName() {
        String name = null;
        if (prioritySpinner.getSelectedItem() != null) {
            name = ((TicketMetadataItem) prioritySpinner.getSelectedItem()).getName();
        }
        return name;
    }

    public void loadPriorities() {
        try {
            // If the lookup throws, priorities keeps its earlier value, null on first load, and
            // the spinner is then left without an adapter.
            priorities = MetadataRepository.getTicketMetadataByType(ticketType).getPriorities();

        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) SmartItUtils.logger.error(TAG + " " + ex.getMessage(), ex);
        }
        if (priorities == null) {
            return;
        }

        PriorityItemAdapter adapter = new PriorityItemAdapter(getActivity(),
                android.R.layout.simple_spinner_item, priorities, prioritySpinner);

        //Spinner
        prioritySpinner.setAdapter(adapter);

        int index = 0; //select first item by default
        // Matching ignores case: with items named Critical, High and Low and a saved value "high",
        // index becomes 1. With no saved value, the first item is selected.
        if (savedPriority != null) {
            // nothing is selected when the saved priority is not in the list
            index = -1;
            for (int pos = 0; pos < adapter.getCount(); pos++) {
                Object itemPos = adapter.getItem(pos);
                if (itemPos instanceof TicketMetadataItem && savedPriority.equalsIgnoreCase(((TicketMetadataItem) itemPos).getName())) {
                    index = pos;
                    break;
                }
            }
        }
        prioritySpinner.setSelection(index);

        // The listener is attached only after the initial selection has been set.
        prioritySpinner.setOnItemSelectedListener(new PriorityItemSelectedListener(this));
    }


    /**
     * Shows each item's label in the spinner. Items that are not TicketMetadataItem, or that have
     * no label, leave the view text unchanged.
     */
    static class PriorityItemAdapter extends SpinnerArrayAdapter {
        public PriorityItemAdapter(Context context, int layoutId, List data, Spinner spinner) {
            super(context, layoutId, data, spinner);
        }

        @Override
        public void bindLabel(TextView view, Object object) {
            if (object != null) {
                String itemName = null;
                if (object instanceof TicketMetadataItem) {
                    itemName = ((TicketMetadataItem) object).getLabel();
                }
                if (itemName != null && view != null) {
                    view.setText(itemName);
                }
            }
        }

    }
}
