/*
 * Lets the user search for and pick a value through a network-backed autocomplete. For
 * "group_field" the values come from a custom field's query menu; other operation types use
 * free-text search. onCreate fills the field metadata, ticket and attribute maps from the
 * arguments. createContentView wires the autocomplete to an adapter and registers this fragment as
 * its refresher. Choosing an item stores it in selectedItem, and save returns it with the field
 * details. A DataServiceConnection is bound in onAttach and unbound in onDestroy.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.util.SmartItUtils;

import app.adapters.SearchableArrayAdapter;
import app.adapters.TextSearchAdapter;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;
import app.util2.QueryMenuAdapter;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.NetworkedAutoComplete;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.util.CustomViewBuilder;

import java.util.Map;

/**
 * UI fragment responsible for updating simple string data.
 */
public class QueryMenuUpdateFragment extends TicketUpdateBaseFragment implements
        DataServiceConnection.BindingCallback, CustomViewBuilder.RefreshListener {

    public NetworkedAutoComplete autoCompleteView;
    public TextView resultInfoView;
    public TextView noResultInfoView;
    public SearchableArrayAdapter adapter;
    /**
     * Text shown in the autocomplete; set to null when the user clears the field, and returned by
     * save.
     */
    public String currentValue;
    public String layoutId;
    public CustomFieldMetadata customField = null;
    /**
     * Null until an item is picked, and null again after clearing; save returns it as it is.
     */
    public QueryMenuItem selectedItem = null;
    public DataServiceConnection networkHelper;
    public Map<String, Object> customAttributes;
    public Map<String, Object> modifiedAttributes;
    public Map<String, Object> params;
    public BaseTicketItem ticket;

    public QueryMenuUpdateFragment() {
        editOperationType = "group_field";
        Bundle args = getArguments();
        if (args != null) {
            editOperationType = args.getString("extraEditOperationType");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            currentValue = args.getString("extraCurrentVal");
            layoutId = args.getString("extraGrpLayoutId");
            ticketType = args.getString("extraType");
            customField = (CustomFieldMetadata) args.getSerializable("custom_field");
            ticket = IntentDataHelper.get(args, "extraTicket");
            //noinspection unchecked
            customAttributes = (Map<String, Object>) args.getSerializable("custom_attributes");
            //noinspection unchecked
            modifiedAttributes = (Map<String, Object>) args.getSerializable("custom_modified_attributes");
            //noinspection unchecked
            params = (Map<String, Object>) args.getSerializable("extraParams");
            // Replaces the default "group_field" whenever arguments exist. A missing key yields
            // null, which matches no operation type checked here, so save stays disabled and no
            // field data is returned.
            editOperationType = args.getString("extraEditOperationType");
        }

    }

    /**
     * Method used to show suggestions directly when activity starts
     */
    @Override
    public void refresh() {
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("QueryMenuUpdateFragment showSuggestions() ");
        if (adapter == null) return;
        // A count of 80 or more shows the too-many-results message and zero shows the no-results
        // message. Any count in between hides both messages and opens the dropdown.
        if (adapter.getCount() >= 80) {
            resultInfoView.setText(R.string.info_message_too_many_results);
            resultInfoView.setVisibility(View.VISIBLE);
            noResultInfoView.setVisibility(View.GONE);
        } else if (adapter.getCount() == 0) {
            noResultInfoView.setText(R.string.search_no_results);
            noResultInfoView.setVisibility(View.VISIBLE);
            resultInfoView.setVisibility(View.GONE);
        } else {
            resultInfoView.setText("");
            resultInfoView.setVisibility(View.GONE);
            noResultInfoView.setVisibility(View.GONE);
            autoCompleteView.focusAndShowDropDown();
        }
    }

    @Override
    public void markDirty() {
        // Only the "group_field" operation can be saved; every other type keeps save disabled.
        saveEnabled = (TextUtils.equals(editOperationType, "group_field"));
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("QueryMenuUpdateFragment enableSaveBtn= " + saveEnabled);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The connection is created once, and binding is skipped while it is still bound.
        if (networkHelper == null) {
            networkHelper = new DataServiceConnection(activity, this);
        }
        if (!networkHelper.isBound()) {
            networkHelper.bind();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_edit, menu);
        // For "group_field" the action bar title becomes the custom field label, using the support
        // action bar when the activity is an AppCompatActivity.
        if (TextUtils.equals(editOperationType, "group_field") && customField != null) {
            if (getActivity() instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                actionBar.setTitle(customField.getLabel());
            } else {
                android.app.ActionBar actionBar = getActivity().getActionBar();
                actionBar.setTitle(customField.getLabel());
            }
        }
        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
    }

    @Override
    public void onDestroy() {
        // Pending queries are cancelled and the adapter refreshed before unbinding; nothing is
        // done when the connection is not bound.
        if (networkHelper != null && networkHelper.isBound()) {
            if (autoCompleteView != null) {
                autoCompleteView.cancelPendingQuery();
            }
            if (adapter != null) {
                adapter.onRefresh();
            }
            networkHelper.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.onDestroy();
    }

    @Override
    public void save() {
        try {
            Bundle currResult = new Bundle();
            // Other operation types get an empty bundle. selectedItem may be null here, for
            // example after the field was cleared.
            if (TextUtils.equals(editOperationType, "group_field")) {
                currResult.putSerializable("extraParams", selectedItem);
                currResult.putSerializable("custom_field", customField);
                currResult.putString("extraFldName", customField.getName());
                currResult.putString("extraCurrentVal", currentValue);
                currResult.putString("extraGrpLayoutId", layoutId);
            }
            finishWithResult(currResult, true);
        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) SmartItUtils.logger.error("QueryMenuUpdateFragment ", ex);
        }
    }

    @Override
    public View createContentView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_field_update_layout, null, false);
        resultInfoView = (TextView) view.findViewById(R.id.resultInfoTextView);
        noResultInfoView = (TextView) view.findViewById(R.id.noResultInfoTextView);

        autoCompleteView = (NetworkedAutoComplete) view.findViewById(R.id.autocomplete_menu);
        // Only a menu with exactly this name turns on setOnViewDataLoad.
        if ((customField != null) && (customField.getMenu().equals("SHR:CostCenterAllForCompany"))) {
            autoCompleteView.setOnViewDataLoad(true);
        }

        // Clearing resets the view, the selected item and the current value, then reapplies the
        // save rule through markDirty.
        autoCompleteView.setOnClearListener(() -> {
            if (autoCompleteView != null) {
                autoCompleteView.reset();
                selectedItem = null;
                currentValue = null;
                markDirty();
            }
        });

        autoCompleteView.setSearchText(currentValue);
        //Create AutoCompleteAdapter
        if (adapter == null) {
            if (TextUtils.equals(editOperationType, "group_field")) {
                adapter = new QueryMenuAdapter(getActivity(), customField, currentValue,
                        customAttributes, modifiedAttributes, ticket, ticketType, params);
            } else {
                adapter = new TextSearchAdapter(getActivity(), currentValue);
            }
        }
        autoCompleteView.setNetworkAdapter(adapter);
        autoCompleteView.setNetworkListener(adapter);
        // Registers this fragment as a refresher of the adapter and the autocomplete as one of its
        // items.
        adapter.addRefresher(this);
        adapter.addItem(autoCompleteView);

        autoCompleteView.setOnItemClickListener((adapterView, itemView, position, id) -> {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("QueryMenuUpdateFragment NetworkedAutoComplete onItemSelected raw object value="
                        + adapter.getItem(position));
            String selectedText = null;
            if (TextUtils.equals(editOperationType, "group_field")) {
                selectedItem = (QueryMenuItem) adapter.getItem(position);
                // When the field has a value field, the item's label is shown, otherwise its
                // value. For other operation types selectedText stays null.
                selectedText = (!TextUtils.isEmpty(customField.getValueField())) ? selectedItem.getLabel() : selectedItem.getValue();
            }
            autoCompleteView.setSelectedText(selectedText);
            resultInfoView.setText("");
            resultInfoView.setVisibility(View.GONE);
            noResultInfoView.setVisibility(View.GONE);
            updateSaveButton();
        });

        return view;
    }

    @Override
    public void onServiceBound() {
    }

}
