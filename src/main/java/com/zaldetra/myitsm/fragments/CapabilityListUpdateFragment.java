/*
 * Lets the user pick capabilities from the ticket type's primary capabilities, with a search box
 * that narrows the list. onCreate reads the ticket type, edit operation and preselected names from
 * its arguments. createContentView finds the views, wires the search watcher and clear listener,
 * then builds the list through filterCapabilities. Each filter pass builds a new SelectionHelper
 * from cleaned, sorted items and the selected names. markDirty enables saving only while something
 * is selected, and save returns the names under the same key the arguments used.
 */
package com.zaldetra.myitsm.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.adapters.SelectionHelper;
import app.text.UiHelpers;
import app.ui.listeners.CapabilityClearTouchListener;
import app.ui.listeners.CapabilityFieldLabelComparator;
import app.ui.listeners.CapabilityListListener;
import app.ui.listeners.CapabilitySearchTextWatcher;
import app.util.SmartItUtils;
import app.util2.MetadataRepository;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;


public class CapabilityListUpdateFragment extends TicketUpdateBaseFragment{
    public static final String TAG= CapabilityListUpdateFragment.class.getName();

    // list of selected capabilities
    public ArrayList<String> selectedCapabilities;
    public Comparator metadataComparator;
    public ListView capabilityList;
    public EditText searchField;
    public SelectionHelper capabilityAdapter;
    public String query;
    public Drawable removeIcon;

    public final SelectionHelper.SelectionListener selectionListener = new CapabilityListListener(this);
    public TextWatcher searchWatcher = new CapabilitySearchTextWatcher(this);
    public View.OnTouchListener searchTouchListener = new CapabilityClearTouchListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        Bundle args = getArguments();
        if(args != null){
           ticketType = args.getString("extraType");
           editOperationType = args.getString("extraEditOperationType");
           selectedCapabilities = args.getStringArrayList("extraCapabilityList");
        }
        // Used to sort each filtered list in filterCapabilities.
        metadataComparator = new CapabilityFieldLabelComparator(this);
    }

    @Override
    public void markDirty() {
        // Saving is enabled only with at least one selection; invalidateOptionsMenu rebuilds the
        // menu to reflect it.
        saveEnabled = capabilityAdapter.selectedNames.size() > 0;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void save() {
        // Any exception while building the result is caught and only logged when logging is on.
        try {
            Bundle result = new Bundle();
            selectedCapabilities = capabilityAdapter.selectedNames;
            result.putStringArrayList("extraCapabilityList", selectedCapabilities);
            finishWithResult(result, true);
        } catch (Exception e){
            if(SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
            }
        }
    }

    @Override
    public View createContentView() {
        View content = UiHelpers.inflateDialogLayout(this, R.layout.fragment_capability_list_update, null, false);
        //capability list view
        capabilityList = (ListView) content.findViewById(R.id.capabilityListView);
        //search view
        searchField = (EditText) content.findViewById(R.id.item_search);
        searchField.addTextChangedListener(searchWatcher);
        searchField.setOnTouchListener(searchTouchListener);

        removeIcon = getResources().getDrawable(R.drawable.icon_remove);
        // The list is built before updateSaveButton runs.
        filterCapabilities();
        updateSaveButton();
        return content;
    }

    public final void filterCapabilities(){
        final TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadataByType(ticketType);
        List<TicketMetadataItem> capabilityItems = new ArrayList<TicketMetadataItem>((Collection) ticketMetadata.getPrimaryCapabilities());
        List<TicketMetadataItem> filteredCapabilityItems = new ArrayList<TicketMetadataItem>();

        query = searchField.getText().toString();
        // A query shorter than three characters shows every item. A longer one keeps items whose
        // label contains it, ignoring case, plus any already selected, so selections stay visible
        // while searching.
        if (query != null && query.length() >= 3) {
            for (TicketMetadataItem item : capabilityItems) {
                if (item.getLabel().toLowerCase().contains(query.toLowerCase()) ||
                        selectedCapabilities.contains(item.getName())){
                    if (!filteredCapabilityItems.contains(item)){
                        filteredCapabilityItems.add(item);
                    }
                }
            }
        } else {
            // capabilityItems is a new copy, so the removeAll below never changes the metadata's
            // own list.
            filteredCapabilityItems = capabilityItems;
        }

        // remove items with an empty name or label
        final List<TicketMetadataItem> toBeRemoved = new ArrayList<TicketMetadataItem>();
        for (TicketMetadataItem fieldLabel : filteredCapabilityItems){
            if (TextUtils.isEmpty(fieldLabel.getLabel()) || TextUtils.isEmpty(fieldLabel.getName())){
                toBeRemoved.add(fieldLabel);
            }
        }
        filteredCapabilityItems.removeAll(toBeRemoved);
        Collections.sort(filteredCapabilityItems, metadataComparator);

        // The adapter is rebuilt on every pass with a copy of the list and the same selection
        // list; save reads its selectedNames.
        capabilityAdapter = new SelectionHelper<TicketMetadataItem>(new ArrayList<>(filteredCapabilityItems), selectedCapabilities);
        capabilityAdapter.listener = selectionListener;
        capabilityList.setAdapter(capabilityAdapter);
    }
}
