/*
 * Lets the user pick items to relate to a ticket. It hosts a swappable list fragment under the tag
 * "mSearchItemsListFragment" and a filter bar, plus spinners for item type and relationship type.
 * onCreateView reads the arguments, binds the data service and installs both child fragments. A
 * change of item type goes through replaceListFragment, which swaps in an outage, asset or general
 * list, and search() sends the current text to whichever list is installed. The link action
 * collects relations from the list and either returns them to the calling activity or sends them
 * through the provider's addRelations call. Public fields and static accessors share this state
 * with the listener classes built here.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapters.TicketRelatedAdapter;
import app.ui.listeners.AddRelatedItemsEditorListener;
import app.ui.listeners.AddRelatedItemsSpinnerListener;
import app.ui.listeners.RelatedItemsActionListener;
import app.ui.listeners.RelatedItemsSaveListener;
import app.ui.listeners.RelatedItemsSearchWatcher;
import app.ui.listeners.RelationshipSpinnerListener;
import app.ui.listeners.TicketTypeSpinnerAdapter;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;
import app.util2.SerializationUtils;
import app.util2.TicketHelper;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FilterBarFragment;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.filter.CIAdvanceSearchConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.CIAdvanceSearchFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.util.FilterUtils.FilterType;

import app.util.SmartItUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AddRelatedItemsFragment extends NestedFragment implements
        BaseRelatedItemsListFragment.ReloadListener, FilterBarFragment.RefreshListener, FilterDialog.FilterCallback {
    /**
     * Defaults to INCIDENT and is replaced in onCreateView from the "extraType" argument. It
     * decides which related item types the spinner offers and whether the CHANGE-only outage
     * behaviour applies.
     */
    public TicketType ticketType = TicketType.INCIDENT;
    public String extraId;
    public Company customerCompany;
    public DataServiceConnection serviceConnection;
    public InProgress<StatusInfoResponse> addRelationsRequest;
    public BaseRelatedItemsListFragment listFragment;
    public LinearLayout advancedSearchLayout;
    public LinearLayout outageRelateAlert;
    public LinearLayout searchByScanLayout;
    public TextView selectedItemsText;
    public FontIconTextView infoIcon;
    public FilterBarFragment filterBar;
    public TextView filterWordText;
    public CIAdvanceSearchFilterModel filterModel;
    public CIAdvanceSearchConfiguration searchConfiguration;
    public Spinner itemTypeSpinner;
    public Spinner relationshipTypeSpinner;
    public EditText searchInput;
    public String searchText = "";
    public ProgressDialog progressDialog;
    /**
     * -1 means no saved position; onCreateView applies the item type selection only when this
     * differs from -1.
     */
    public int selectedItemTypePosition = -1;
    /**
     * Applied unconditionally in onCreateView, and reapplied by updateRelationshipTypes unless
     * skipRestore is true.
     */
    public int selectedRelationshipPosition = 0;
    /**
     * Stays true until a filter is applied or cleared. While it is true, a CHANGE ticket with
     * OUTAGE selected shows the suggested-outages label and info icon instead of a selected count.
     */
    public boolean showSuggestedOutages = true;
    public final RelatedItemsActionListener itemSelectedListener = new RelatedItemsActionListener(this);
    /**
     * Shows the suggested-outage explanation in a dialog whose OK button does nothing beyond
     * closing it.
     */
    public View.OnClickListener infoClickListener = view -> new AlertDialog.Builder(getActivity())
            .setView(SmartItUtils.createSectionLabel(getActivity(), R.string.suggested_outage_info))
            .setPositiveButton(R.string.ok, (dialog, which) -> {})
            .show();
    public final TextView.OnEditorActionListener editorActionListener = new AddRelatedItemsEditorListener(this);
    public final AdapterView.OnItemSelectedListener itemTypeSelectedListener = new AddRelatedItemsSpinnerListener(this);
    /**
     * Read from the arguments in onCreateView. When true, the link action hands the relations back
     * as an activity result instead of calling the server.
     */
    public boolean postponeServerCall;
    public TextWatcher searchWatcher = new RelatedItemsSearchWatcher(this);

    public static Spinner getItemTypeSpinner(AddRelatedItemsFragment fragment) {
        return fragment.itemTypeSpinner;
    }

    public static EditText getSearchInput(AddRelatedItemsFragment fragment) {
        return fragment.searchInput;
    }

    public static ProgressDialog getProgressDialog(AddRelatedItemsFragment fragment) {
        return fragment.progressDialog;
    }

    public static int getSelectedItemTypePosition(AddRelatedItemsFragment fragment) {
        return fragment.selectedItemTypePosition;
    }

    public static String getSearchText(AddRelatedItemsFragment fragment) {
        return fragment.searchText;
    }

    public static Spinner getRelationshipTypeSpinner(AddRelatedItemsFragment fragment) {
        return fragment.relationshipTypeSpinner;
    }

    public static BaseRelatedItemsListFragment getListFragment(AddRelatedItemsFragment fragment) {
        return fragment.listFragment;
    }

    @Override
    public void onRefresh() {
        // Builds the search configuration only on the first refresh. For CHANGE tickets it adds
        // defaults from the "ticket.timing" argument. A filterModel restored from saved state
        // takes precedence over the configuration's own model.
        if (this.searchConfiguration == null) {
            String ticketTiming = getArguments().getString("ticket.timing");
            this.searchConfiguration = new CIAdvanceSearchConfiguration();
            if (this.ticketType == TicketType.CHANGE) {
                this.searchConfiguration.addDefaults(ticketTiming);
            }
            if (this.filterModel == null) {
                this.filterModel = this.searchConfiguration.getModel();
            }
            this.searchConfiguration.setModel(this.filterModel);
        }
        this.filterBar.setTargetFragment(this, 0);
        this.filterBar.setFilterCallback((FilterDialog.FilterCallback) this);
        this.filterBar.setFilterType(FilterType.CI_ADVANCED_SEARCH_ITEM);
        this.filterBar.setFilterModel(this.searchConfiguration.getModel());
        // Hides the filter bar's show_filter control and uses its filter_word text as the label. A
        // NullPointerException here is caught and only logged, and only when logging is enabled.
        try {
            View view = this.filterBar.getView();
            if (view != null) {
                view.findViewById(R.id.show_filter).setVisibility(View.GONE);
                this.filterWordText = (TextView) view.findViewById(R.id.filter_word);
                this.filterWordText.setVisibility(View.VISIBLE);
            }
            // Does nothing while filterWordText is still null, for example when the filter bar had
            // no view yet.
            updateFilterLabel();
            this.filterBar.setShowCriteria(false);
        } catch (NullPointerException e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("AddRelItFrag error occured", e);
            }
        }
    }

    @Override
    public void onReload() {
        updateFilterLabel();
        updateSelectedItemsText();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 with RESULT_OK carries a CIAdvanceSearchFilterModel under
        // "filter.utils.extra.result". It is applied exactly as a filter chosen in the dialog.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            onFilterApplied((CIAdvanceSearchFilterModel) IntentDataHelper.get(data, "filter.utils.extra.result"));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_add_related_items, menu);
        // The link action starts hidden; onPrepareOptionsMenu shows it once the list reports
        // selected items, and onReload invalidates the menu to rerun that check.
        menu.findItem(R.id.action_link).setVisible(false);
        MenuIconHelper.tintMenuIcons(menu, Integer.valueOf(getResources().getColor(R.color.actionBarTextColorHex)), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_related_items, null);
        this.serviceConnection = new DataServiceConnection(getActivity());
        this.serviceConnection.bind();
        if (getArguments() != null) {
            this.postponeServerCall = getArguments().getBoolean("should postpone server call extra");
            this.ticketType = TicketType.fromRaw(getArguments().getString("extraType"));
            this.extraId = getArguments().getString("extraId");
            String companyJson = getArguments().getString("extraCustomerCompany");
            if (companyJson != null) {
                this.customerCompany = (Company) SerializationUtils.GSON.fromJson(companyJson, Company.class);
            }
        }
        FragmentManager fm = getFragmentManager();
        // Reuses a list fragment already registered under the tag, as after recreation, and
        // otherwise creates the general list with this fragment's arguments. Listeners are
        // attached in both cases because a reused instance may not point at this host.
        this.listFragment = (BaseRelatedItemsListFragment) fm.findFragmentByTag("mSearchItemsListFragment");
        if (this.listFragment == null) {
            this.listFragment = new AddRelatedItemsListFragment();
            this.listFragment.setArguments(getArguments());
        }
        this.listFragment.setItemSelectedListener(this.itemSelectedListener);
        this.listFragment.setReloadListener(this);
        fm.beginTransaction().replace(R.id.search_layout, this.listFragment, "mSearchItemsListFragment").commit();
        this.itemTypeSpinner = (Spinner) view.findViewById(R.id.item_type_title);
        // The item types offered come from TicketHelper's sorted related types for the current
        // ticket type.
        this.itemTypeSpinner.setAdapter(new TicketTypeSpinnerAdapter(this, getActivity(), R.layout.roboto_spinner_item, TicketHelper.getSortedRelatedTypes(this.ticketType)));
        this.relationshipTypeSpinner = (Spinner) view.findViewById(R.id.relationship_type_title);
        this.relationshipTypeSpinner.setOnItemSelectedListener(new RelationshipSpinnerListener(this));
        this.searchInput = (EditText) view.findViewById(R.id.item_search);
        this.searchInput.setOnEditorActionListener(this.editorActionListener);
        this.searchInput.addTextChangedListener(this.searchWatcher);
        this.infoIcon = (FontIconTextView) view.findViewById(R.id.info_icon);
        this.infoIcon.setOnClickListener(this.infoClickListener);
        this.advancedSearchLayout = (LinearLayout) view.findViewById(R.id.advanced_search_layout);
        this.outageRelateAlert = (LinearLayout) view.findViewById(R.id.outage_relate_alert);
        this.selectedItemsText = (TextView) view.findViewById(R.id.selected_items_text);
        this.searchByScanLayout = (LinearLayout) view.findViewById(R.id.search_by_scan);
        // Restores the spinner positions and filter model written by onSaveInstanceState, then
        // rebuilds the list fragment without forcing a switch back to the general list.
        if (savedInstanceState != null) {
            this.selectedItemTypePosition = savedInstanceState.getInt("addlindeditemsfragment.saved.item.type");
            this.selectedRelationshipPosition = savedInstanceState.getInt("addlindeditemsfragment.saved.relationship.type");
            this.filterModel = (CIAdvanceSearchFilterModel) IntentDataHelper.get(savedInstanceState, "filter.utils.extra.model");
            replaceListFragment(false);
        }
        if (this.selectedItemTypePosition != -1) {
            this.itemTypeSpinner.setSelection(this.selectedItemTypePosition);
        }
        this.relationshipTypeSpinner.setSelection(this.selectedRelationshipPosition);
        updateViewVisibility();
        updateSelectedItemsText();
        this.itemTypeSpinner.setOnItemSelectedListener(this.itemTypeSelectedListener);
        setHasOptionsMenu(true);
        this.filterBar = new FilterBarFragment();
        // Registered as RefreshListener here; onRefresh later registers this fragment as the
        // filter bar's FilterCallback and configures the bar.
        this.filterBar.setFilterCallback((FilterBarFragment.RefreshListener) this);
        fm.beginTransaction().replace(R.id.filter_indicator_placeholder, this.filterBar, "mFilterBarFragment").commit();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels interest in a pending addRelations request before unbinding, and does so only
        // while the service is bound.
        if (this.serviceConnection.isBound()) {
            this.serviceConnection.getProvider().unsubscribe(this.addRelationsRequest);
            this.serviceConnection.unbind();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ArrayList<Relation> relations;
        if (item.getItemId() == R.id.action_link) {
            // queryItems may return null, for example when nothing is selected. In postpone mode
            // that null is still placed in the result; in server mode it skips the request while
            // the menu event is still consumed.
            relations = this.listFragment.queryItems((RelationshipType) this.relationshipTypeSpinner.getSelectedItem());
            if (this.postponeServerCall) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("linked items result", relations);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else if (!(relations == null || this.extraId == null || this.ticketType == null)) {
                // Dismisses any earlier dialog so that repeated taps do not stack progress
                // dialogs.
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                    this.progressDialog = null;
                }
                this.progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
                // The request handle is kept so onDestroy can unsubscribe it;
                // RelatedItemsSaveListener receives the outcome.
                this.addRelationsRequest = this.serviceConnection.getProvider().addRelations(relations, this.extraId, this.ticketType).executeAsync(new RelatedItemsSaveListener(this));
            }
            return true;
        } else if (item.getItemId() == R.id.action_cancel || item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // For the general list, getItemCount is the number of checked rows, so the link action
        // appears only once at least one row is checked.
        menu.findItem(R.id.action_link).setVisible(this.listFragment != null && this.listFragment.getItemCount() > 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves spinner positions rather than values; they are valid only while the adapters keep
        // the same order.
        outState.putInt("addlindeditemsfragment.saved.item.type", this.itemTypeSpinner.getSelectedItemPosition());
        outState.putInt("addlindeditemsfragment.saved.relationship.type", this.relationshipTypeSpinner.getSelectedItemPosition());
        IntentDataHelper.put(outState, this.filterModel, "filter.utils.extra.model");
    }

    /**
     * Dispatches on the installed list type. Outages get the search configuration's model, so
     * onRefresh must already have created searchConfiguration. Assets get onSearchChanged with
     * false, whereas the scan button passes true. All other types search by ticket type and
     * customer company.
     */
    public final void search() {
        this.searchText = this.searchInput.getText().toString();
        if (this.listFragment instanceof AddRelatedOutagesListFragment) {
            this.listFragment.applyCiFilter(this.searchConfiguration.getModel(), this.searchText);
            updateSelectedItemsText();
        } else if (this.listFragment instanceof AddRelatedAssetsListFragment) {
            this.listFragment.onSearchChanged(this.searchText, false);
        } else {
            this.listFragment.filterByTicket((TicketType) this.itemTypeSpinner.getSelectedItem(), this.customerCompany, this.searchText);
        }
    }

    /**
     * Sets the header, the info icon and the outage alert. For example, an INCIDENT ticket with 3
     * checked rows shows the count text for 3 and hides the icon. A CHANGE ticket with OUTAGE
     * selected shows the suggested-outages label only while showSuggestedOutages is true. The
     * alert appears only for OUTAGE with at least one item.
     */
    public void updateSelectedItemsText() {
        boolean showOutageWarning = false;
        TicketType selectedItemType = (TicketType) this.itemTypeSpinner.getSelectedItem();
        if (this.ticketType != TicketType.CHANGE || selectedItemType != TicketType.OUTAGE || !this.showSuggestedOutages) {
            this.selectedItemsText.setText(String.format(getString(R.string.linked_items_selected_count), new Object[]{Integer.valueOf(this.listFragment.getItemCount())}));
            this.infoIcon.setVisibility(View.GONE);
        } else {
            this.infoIcon.setVisibility(View.VISIBLE);
            this.selectedItemsText.setText(R.string.suggested_outages);
        }
        LinearLayout linearLayout = this.outageRelateAlert;
        if (selectedItemType == TicketType.OUTAGE && this.listFragment.getItemCount() > 0) {
            showOutageWarning = true;
        }
        linearLayout.setVisibility(showOutageWarning ? View.VISIBLE : View.GONE);
    }

    /**
     * OUTAGE returns early. Advanced search becomes visible only for CHANGE tickets, and the alert
     * and scan layout keep whatever visibility they had.
     */
    public final void updateViewVisibility() {
        TicketType selectedItemType = (TicketType) this.itemTypeSpinner.getSelectedItem();
        if (selectedItemType == TicketType.OUTAGE) {
            if (this.ticketType == TicketType.CHANGE) {
                this.advancedSearchLayout.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        this.advancedSearchLayout.setVisibility(View.GONE);
        this.outageRelateAlert.setVisibility(View.GONE);
        if (selectedItemType == TicketType.ASSET) {
            this.searchByScanLayout.setVisibility(View.VISIBLE);
            // The scan button reruns the asset search with the flag true, using the last searched
            // text rather than the text currently in the input.
            this.searchByScanLayout.setOnClickListener(view -> this.listFragment.onSearchChanged(this.searchText, true));
            return;
        }
        this.searchByScanLayout.setVisibility(View.GONE);
    }

    /**
     * Shows "none selected" for a null or empty model, and otherwise the model's checked item
     * count in the same format as the selected items text.
     */
    public final void updateFilterLabel() {
        if (this.filterWordText != null) {
            if (this.filterModel == null || this.filterModel.isEmpty()) {
                this.filterWordText.setText(R.string.label_none_selected);
            } else {
                this.filterWordText.setText(getString(R.string.linked_items_selected_count, new Object[]{Integer.valueOf(this.filterModel.getCheckedItemCount())}));
            }
        }
    }

    public static ProgressDialog setProgressDialog(AddRelatedItemsFragment fragment, ProgressDialog dialog) {
        fragment.progressDialog = dialog;
        return dialog;
    }

    public static void refreshListFragment(AddRelatedItemsFragment fragment, boolean sendNullList) {
        fragment.replaceListFragment(sendNullList);
    }

    public static int setSelectedItemTypePosition(AddRelatedItemsFragment fragment, int position) {
        fragment.selectedItemTypePosition = position;
        return position;
    }

    public static int setSelectedRelationshipPosition(AddRelatedItemsFragment fragment, int position) {
        fragment.selectedRelationshipPosition = position;
        return position;
    }

    // Fills the relationship spinner with the types allowed for the selected item type, sorted by name
    public static void updateRelationshipTypes(AddRelatedItemsFragment fragment, boolean skipRestore) {
        // Finds the relationship spec group whose ticket type matches the selected item type. With
        // no selection or no match, types stays an empty array and the spinner ends up empty.
        TicketType selectedItemType = (TicketType) fragment.itemTypeSpinner.getSelectedItem();
        RelationshipType[] types = new RelationshipType[0];
        if (selectedItemType != null) {
            for (TicketHelper.TicketRelationSpec group : TicketHelper.getRelationshipSpecs(fragment.ticketType)) {
                if (group.getTicketType() == selectedItemType) {
                    types = group.relationshipTypes;
                    break;
                }
            }
        }
        if (types != null) {
            // Arrays.asList writes through, so the sort reorders the group's relationshipTypes
            // array itself.
            List<RelationshipType> list = Arrays.asList(types);
            Collections.sort(list, (type, other) -> type.toString().compareTo(other.toString()));
            ArrayAdapter<RelationshipType> adapter = new ArrayAdapter<>(fragment.getActivity(), R.layout.roboto_spinner_item, list);
            fragment.relationshipTypeSpinner.setAdapter(adapter);
            // With skipRestore true, the new adapter keeps its default selection, the first type.
            if (!skipRestore) {
                fragment.relationshipTypeSpinner.setSelection(fragment.selectedRelationshipPosition);
            }
        }
    }

    /**
     * Writes extraId and the raw ticket type into the fragment's own argument Bundle, or into a
     * new one when it has none. OUTAGE and ASSET install their list types if they are not already
     * installed. Other types return to the general list only when sendNullList is true and an
     * outage or asset list is installed.
     */
    public final void replaceListFragment(boolean sendNullList) {
        updateViewVisibility();
        TicketType selectedItemType = (TicketType) this.itemTypeSpinner.getSelectedItem();
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("extraId", this.extraId);
        args.putString("extraType", this.ticketType.getRaw());
        FragmentManager fm = getFragmentManager();
        boolean fragmentReplaceNeeded = false;
        if (selectedItemType == TicketType.OUTAGE) {
            if (!(this.listFragment instanceof AddRelatedOutagesListFragment)) {
                fragmentReplaceNeeded = true;
                this.listFragment = new AddRelatedOutagesListFragment();
            }
            // The filter JSON reaches a list only when that list is newly created, because
            // setArguments runs only when a replacement happens.
            if (this.searchConfiguration != null) {
                args.putString("filter", SerializationUtils.GSON.toJson(this.searchConfiguration.getModel()));
            }
        } else if (selectedItemType == TicketType.ASSET) {
            if (!(this.listFragment instanceof AddRelatedAssetsListFragment)) {
                fragmentReplaceNeeded = true;
                this.listFragment = new AddRelatedAssetsListFragment();
            }
        } else if (sendNullList && ((this.listFragment instanceof AddRelatedOutagesListFragment) || (this.listFragment instanceof AddRelatedAssetsListFragment))) {
            fragmentReplaceNeeded = true;
            this.listFragment = new AddRelatedItemsListFragment();
        }
        // Clears both the input and searchText so that a newly installed list does not inherit the
        // previous query.
        if (this.searchInput != null) {
            this.searchInput.setText("");
            this.searchText = "";
        }
        updateSelectedItemsText();
        // The fragment transaction runs only when a new list instance was created; otherwise the
        // current list stays in place.
        if (fragmentReplaceNeeded) {
            this.listFragment.setArguments(args);
            fm.beginTransaction().replace(R.id.search_layout, this.listFragment, "mSearchItemsListFragment").commit();
        }
        this.listFragment.setItemSelectedListener(this.itemSelectedListener);
        // the outage and asset lists report checked rows to their selection listener
        this.listFragment.setSelectionListener(this.itemSelectedListener);
        // Listeners are reattached on every call, so the list in place after a swap always reports
        // back to this host.
        this.listFragment.setReloadListener(this);
    }

    /**
     * When the service is not bound, this call only starts binding and issues no search.
     */
    public static void searchWhenBound(AddRelatedItemsFragment addRelatedItemsFragment) {
        if (addRelatedItemsFragment.serviceConnection.isBound()) {
            addRelatedItemsFragment.search();
        } else {
            addRelatedItemsFragment.serviceConnection.bind();
        }
    }

    @Override
    public void onFilterApplied(FilterModel model) {
        // Applying a filter ends the suggestion mode so the header shows a count. The model is
        // stored in the field, the filter bar and the configuration, and then searched;
        // searchConfiguration must already exist.
        this.showSuggestedOutages = false;
        this.filterModel = (CIAdvanceSearchFilterModel) model;
        this.filterBar.setFilterModel(model);
        this.searchConfiguration.setModel(model);
        updateFilterLabel();
        search();
    }

    @Override
    public void onClearFilters() {
        // Replaces the filter with a new empty model, so the label falls back to "none selected"
        // before the search reruns.
        this.showSuggestedOutages = false;
        this.filterModel = new CIAdvanceSearchFilterModel();
        this.filterBar.setFilterModel(this.filterModel);
        this.searchConfiguration.setModel(this.filterModel);
        updateFilterLabel();
        search();
    }

    /**
     * Saving filters is accepted as a callback but has no effect here.
     */
    @Override
    public void onSaveFilters() {
    }
}
