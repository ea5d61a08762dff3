/*
 * Edits the customer or contact person of a ticket. The screen has a name field with person
 * suggestions, plus phone, company, region and site group spinners, and a site field with its
 * address. onCreate reads the starting customer and company from the arguments and onAttach binds
 * a DataServiceConnection. For the customer operation, onServiceBound then requests regions and
 * site groups for that company, with results going to listener objects built around this fragment.
 * createContentView wires the views and fills them through fillFromPerson, and picks in the name
 * and site fields change selectedPerson and site. markDirty compares the edited values with the
 * original customer to enable saving, and save returns the edited person under "extraParams".
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.PersonAutoCompleteTextView;
import com.zaldetra.myitsm.components.SiteAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

import app.adapters.SpinnerArrayAdapter;
import app.ui.listeners.PersonUpdateSiteSelectedListener;
import app.ui.listeners.PersonUpdateFoundationsListener;
import app.ui.listeners.PersonRegionSelectListener;
import app.ui.listeners.PersonFoundationsListener;
import app.ui.listeners.PhoneTextWatcher;
import app.ui.listeners.PersonUpdateTextWatcher;
import app.text.UiHelpers;
import app.util2.TicketHelper;
import app.util2.DataServiceConnection;
import app.util2.MapHelper;
import app.util2.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public class PersonUpdateFragment extends TicketUpdateBaseFragment implements DataServiceConnection.BindingCallback, SiteAutoCompleteTextView.OnSiteSelectedListener {

    public static final String TAG = PersonUpdateFragment.class.getName();

    public TextView companyTextView;
    public PersonAutoCompleteTextView nameEdit;
    public TextView phoneEditText;
    public ViewGroup companyLayout;
    public ViewGroup phoneLayout;
    public ViewGroup siteLayout;
    public ViewGroup siteAddressLayout;

    public Spinner regionSpinner;
    public Spinner siteGroupSpinner;
    /**
     * The person as passed in. createContentView replaces it with an empty Person when absent, and
     * edits never change it: they go to selectedPerson, site and the phone field.
     */
    public Person customer;
    /**
     * Set when a name suggestion is picked. While it is null, save builds the result from a clone
     * of customer.
     */
    public Person selectedPerson;
    public String region;
    public String siteGroup;

    public StringSpinnerAdapter regionAdapter;
    public StringSpinnerAdapter siteGroupAdapter;
    public String companyName;

    public ArrayList<String> regions = new ArrayList<>();
    public ArrayList<String> siteGroups = new ArrayList<>();

    public SiteAutoCompleteTextView siteAutoComplete;
    public DataServiceConnection personService;
    public Site site;

    public TextView addressTextView;
    public String address;
    public ViewGroup regionLayout;
    public ViewGroup siteGroupLayout;

    /**
     * Each listener is constructed with this fragment. The two foundation listeners receive the
     * results of getRegions and getSiteGroups.
     */
    public AdapterView.OnItemSelectedListener siteGroupSelectedListener = new PersonUpdateSiteSelectedListener(this);
    public final DataListener<GetFoundationsResponse[]> siteGroupsListener = new PersonUpdateFoundationsListener(this);
    public AdapterView.OnItemSelectedListener regionSelectedListener = new PersonRegionSelectListener(this);
    public final DataListener<GetFoundationsResponse[]> regionsListener = new PersonFoundationsListener(this);

    /**
     * Holds only the most recent foundation request. In onServiceBound the region request is
     * stored here and then replaced by the one from requestSiteGroups.
     */
    public InProgress<GetFoundationsResponse[]> pendingRequest;

    /**
     * These are parallel one-element arrays handed to ViewStyler.markRequiredFields: the
     * required-label string, the label view, the plain label string and the phone edit view.
     */
    public static final int[] reqPhoneStringIds = new int[]{R.string.req_phone};
    public static final int[] phoneLabelViewIds = new int[]{R.id.phoneLabelTextView};
    public static final int[] phoneStringIds = new int[]{R.string.phone};
    public static int[] phoneEditViewIds = new int[]{R.id.phoneEditText};

    /**
     * Views returned by markRequiredFields. markDirty checks them for an empty required field.
     */
    public List<View> phoneViews = new ArrayList<>();

    public PersonUpdateFragment() {
        this.editOperationType = "customer";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            ticketId = args.getString("extraId");
            ticketType = args.getString("extraType");
            String company = args.getString("extraCompany");
            customer = IntentDataHelper.get(args, "extraCustomer");
            companyName = args.getString("extraCustomerCompany");
            isNewTicket = args.getBoolean("extraIsNewTicket");
            editOperationType = args.getString("extraEditOperationType");

            // A company given under "extraCompany" fills companyName only when no customer company
            // was passed.
            if (companyName == null && company != null) {
                companyName = company;
            }
        }

        if (savedInstanceState != null) {
            // Overwrites both lists with what was saved, including null when a key is missing.
            // Both spinner setup methods return early on a null list.
            regions = (ArrayList<String>) savedInstanceState.getSerializable("EXTRA_SAVED_REGION_LIST");
            siteGroups = (ArrayList<String>) savedInstanceState.getSerializable("EXTRA_SAVED_SITE_GROUP_LIST");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Created once per instance, and bind is skipped if the connection is already bound.
        if (personService == null) {
            personService = new DataServiceConnection(activity, this);
        }
        if (!personService.isBound()) {
            personService.bind();
        }
    }

    @Override
    public void onServiceBound() {
        // Foundations are loaded only for the customer operation. For a contact, fillFromPerson
        // reduces the lists to the single values from the site and hides the spinners.
        if (editOperationType.equals("customer")) {
            SearchItemsRequest companySearchRequest = new SearchItemsRequest();
            companySearchRequest.setCompanyName(companyName);

            FoundationRequest request = new FoundationRequest();
            request.setType("region");
            request.setSearchOptions(companySearchRequest);
            request.setChunkInfo(new IndexChunkInfo(0, 80));

            pendingRequest = personService.getProvider().getRegions(request, regionsListener);

            // Site groups are requested immediately with whatever region is current at this point,
            // which can still be null.
            requestSiteGroups();
        }
    }

    @Override
    public void onDestroy() {
        // Relies on onAttach having created personService. Only pendingRequest is unsubscribed
        // before unbinding.
        if (personService.isBound()) {
            personService.getProvider().unsubscribe(pendingRequest);
            personService.unbind();
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_SAVED_REGION_LIST", regions);
        outState.putSerializable("EXTRA_SAVED_SITE_GROUP_LIST", siteGroups);
    }

    @Override
    public void save() {
        try {
            Bundle data = new Bundle();

            // For a contact, an empty name returns a blank Person. Otherwise the picked person is
            // used, or a clone of customer given the current site, and the phone field's text is
            // written into it. A picked person keeps its own site, because only the clone receives
            // site. Example: changing only the phone returns a customer clone with the current
            // site and the new number.
            if (editOperationType.equals("contact") && TextUtils.isEmpty(nameEdit.getText())) {
                selectedPerson = new Person();
            } else {
                if (selectedPerson == null) {
                    selectedPerson = (Person) customer.clone();
                    selectedPerson.setSite(site);
                }
                selectedPerson.setPhone(phoneEditText.getText().toString());
            }
            data.putSerializable("extraParams", selectedPerson);

            finishWithResult(data, true);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
            }
        }
    }

    @Override
    public View createContentView() {
        View contentView = UiHelpers.inflateDialogLayout(this, R.layout.person_update_layout, null, false);

        companyTextView = (TextView) contentView.findViewById(R.id.companyTextView);
        phoneEditText = (TextView) contentView.findViewById(R.id.phoneEditText);
        addressTextView = (TextView) contentView.findViewById(R.id.addressEditText);

        regionSpinner = (Spinner) contentView.findViewById(R.id.regionSpinner);
        siteGroupSpinner = (Spinner) contentView.findViewById(R.id.siteGroupSpinner);

        siteAutoComplete = (SiteAutoCompleteTextView) contentView.findViewById(R.id.siteAutoCompleteTextView);
        ProgressBar progress = (ProgressBar) contentView.findViewById(R.id.loading_indicator_site);
        siteAutoComplete.setLoadingIndicator(progress);

        nameEdit = (PersonAutoCompleteTextView) contentView.findViewById(R.id.nameAutoCompleteTextView);
        progress = (ProgressBar) contentView.findViewById(R.id.loading_indicator_name);
        nameEdit.setLoadingIndicator(progress);

        companyLayout = (ViewGroup) contentView.findViewById(R.id.personCompanyLayout);
        phoneLayout = (ViewGroup) contentView.findViewById(R.id.personPhoneLayout);
        regionLayout = (ViewGroup) contentView.findViewById(R.id.personRegionLayout);
        siteGroupLayout = (ViewGroup) contentView.findViewById(R.id.personSiteGroupLayout);
        siteLayout = (ViewGroup) contentView.findViewById(R.id.personSiteLayout);
        siteAddressLayout = (ViewGroup) contentView.findViewById(R.id.personSiteAddressLayout);

        // The name field is given a search request carrying companyName.
        PersonSearchRequest searchTypes = new PersonSearchRequest();
        searchTypes.setCompanyName(companyName);
        nameEdit.setFieldType(searchTypes);

        // A blank customer keeps fillFromPerson, markDirty and save from meeting a null customer.
        if (customer == null) {
            customer = new Person();
        }

        // A site already chosen on this instance is kept; only when there is none is the
        // customer's site used.
        if (site == null) {
            site = customer.getSite();
        }

        // Seeding each list with its one known value lets the spinners show that value before, or
        // without, the server lists.
        if (site != null) {
            region = site.getRegion();
            regions.clear();
            regions.add(region);
            siteGroup = site.getSiteGroup();
            siteGroups.clear();
            siteGroups.add(siteGroup);
        }

        // Runs before the phone, name and site text watchers are attached, so filling the fields
        // here doesn't reach them.
        fillFromPerson(customer);

        siteAutoComplete.setSiteAutoCompleteListener(this);
        siteAutoComplete.attachTextWatcher();
        siteAutoComplete.setupClearButton();

        phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
        nameEdit.addTextChangedListener(new PersonUpdateTextWatcher(this));
        nameEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only Person items are accepted. The picked person refills every field and saving
                // is re-evaluated, and any exception is only logged.
                Object selectedItem = adapterView.getItemAtPosition(position);
                try {
                    if (selectedItem instanceof Person) {
                        selectedPerson = (Person) selectedItem;

                        fillFromPerson(selectedPerson);
                        updateSaveButton();
                    }
                } catch (Exception e) {
                    if (SmartItUtils.loggingEnabled) {
                        UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
                    }
                }
            }
        });

        // Marks the phone field as required using ticketType. The returned views drive the
        // empty-field check in markDirty.
        phoneViews = ViewStyler.markRequiredFields(ticketType, contentView,
                reqPhoneStringIds, phoneLabelViewIds, phoneStringIds, phoneEditViewIds);

        return contentView;
    }

    /**
     * Asks for the site groups of companyName within the current region, passing region as it
     * stands, null included.
     */
    public final void requestSiteGroups() {
        SearchItemsRequest companySearchRequest = new SearchItemsRequest();
        companySearchRequest.setCompanyName(companyName);
        companySearchRequest.setRegionName(region);

        FoundationRequest request = new FoundationRequest();

        request.setType("siteGroup");
        request.setSearchOptions(companySearchRequest);
        request.setChunkInfo(new IndexChunkInfo(0, 80));

        pendingRequest = personService.getProvider().getSiteGroups(request, siteGroupsListener);
    }

    /**
     * The selection listener is removed while the adapter and the initial selection are set, so
     * these programmatic changes never reach regionSelectedListener. It is attached again at the
     * end, and any exception is only logged.
     */
    public void setupRegionSpinner() {
        try {
            if (regions == null) {
                return;
            }
            regionSpinner.setOnItemSelectedListener(null);
            regionAdapter = new StringSpinnerAdapter(this.getActivity(), android.R.layout.simple_spinner_item,
                    regions, regionSpinner);

            regionSpinner.setAdapter(regionAdapter);

            if (region != null) {
                regionSpinner.setOnItemSelectedListener(null);
                int pos = regionAdapter.findPosition(region);
                regionSpinner.setSelection(pos, false);
            }
            regionSpinner.setOnItemSelectedListener(regionSelectedListener);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
            }
        }
    }

    /**
     * Uses the same listener handling as setupRegionSpinner. When no site group is known, the
     * first list entry becomes the site group and is passed to the site field. An empty list
     * leaves siteGroup null and nothing is selected.
     */
    public void setupSiteGroupSpinner() {
        try {
            if (siteGroups == null) {
                return;
            }
            siteGroupSpinner.setOnItemSelectedListener(null);
            siteGroupAdapter = new StringSpinnerAdapter(this.getActivity(), android.R.layout.simple_spinner_item,
                    siteGroups, siteGroupSpinner);

            siteGroupSpinner.setAdapter(siteGroupAdapter);

            if (siteGroup == null && !siteGroups.isEmpty()) {
                siteGroup = siteGroups.get(0);
                siteAutoComplete.setSiteGroup(siteGroup);
            }

            if (siteGroup != null) {
                siteGroupSpinner.setOnItemSelectedListener(null);
                int pos = siteGroupAdapter.findPosition(siteGroup);
                siteGroupSpinner.setSelection(pos, false);
            }

            siteGroupSpinner.setOnItemSelectedListener(siteGroupSelectedListener);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
            }
        }
    }

    /**
     * Save is enabled only when something differs from the original customer: another person by
     * login id, a person picked when the original had no login id, a changed phone, or, for a
     * customer, a changed site name. isPersonReadOnly serves as the "changed" flag here. Every
     * path calls invalidateOptionsMenu so the menu reflects saveEnabled.
     */
    @Override
    public void markDirty() {
        saveEnabled = false;

        //Skipping validation if any one Required field in PersonUpdate is Empty
        if (ViewStyler.hasEmptyRequiredField(phoneViews, false)) {
            saveEnabled = false;
            getActivity().invalidateOptionsMenu();
            return;
        }

        // Example: customer login "a", picked person login "b", and a name shown. The first branch
        // sets the flag, and unless the site check returns first, save is enabled at the end.
        boolean isPersonReadOnly = false;
        String customerPoneNo = phoneEditText.getText().toString();

        String recievedCustomerPhoneNo = null;
        Site recievedSite = null;

        if (customer != null) {
            recievedCustomerPhoneNo = customer.getPhone();
            recievedSite = customer.getSite();
        }

        //Case when user selects a different person from the list
        if (!TextUtils.isEmpty(nameEdit.getText()) && (customer != null && selectedPerson != null && customer.getLoginId() != null
                && selectedPerson.getLoginId() != null && !customer.getLoginId().equals(selectedPerson.getLoginId()))) {
            isPersonReadOnly = true;
        }
        else if (customer != null && customer.getLoginId() == null && TextUtils.isEmpty(nameEdit.getText())) {
            // Reached when the customer has no login id and the name has been cleared. The detail
            // layouts are set to GONE, and only a contact may be saved in this state; save turns
            // it into a blank Person.
            isPersonReadOnly = false;
            saveEnabled = false;
            setCustomerFieldsVisible(true);

            if (editOperationType.equals("customer")) { //For customer
                isPersonReadOnly = false;
                saveEnabled = false;
            } else { //For contact
                isPersonReadOnly = false;
                saveEnabled = true;
            }

            getActivity().invalidateOptionsMenu();
            return;
        }
        else if (customer != null && customer.getLoginId() == null && selectedPerson != null) {
            // A person picked for a customer that had no login id counts as a change.
            isPersonReadOnly = true;
        }
        else if (!TextUtils.isEmpty(nameEdit.getText()) && !TicketHelper.isNotPrintable(recievedCustomerPhoneNo) &&
                !TicketHelper.isNotPrintable(customerPoneNo) && !customerPoneNo.equals(recievedCustomerPhoneNo)) {
            // Reached only when none of the branches above matched. Both numbers must pass
            // TicketHelper.isNotPrintable's check and differ.
            saveEnabled = true;
            isPersonReadOnly = true;
            getActivity().invalidateOptionsMenu();
            return;
        }
        // The site-name check also runs after the first or third branch. A null site or null name
        // on either side skips it, so a cleared site never enables save here.
        if (editOperationType.equals("customer") && recievedSite != null && site != null && recievedSite.getName() != null &&
                site.getName() != null && !recievedSite.getName().equals(site.getName())) {
            saveEnabled = true;
            isPersonReadOnly = true;
            getActivity().invalidateOptionsMenu();
            return;
        }

        if (isPersonReadOnly) {
            saveEnabled = true;
        } else {
            saveEnabled = false;
        }
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void clearSite() {
        // Callback from the site field's listener interface. With site null, save's clone gets no
        // site and markDirty's site check is skipped.
        site = null;
        address = null;
        addressTextView.setText("");
        updateSaveButton();
    }

    @Override
    public void onSiteSelected(Site site) {
        // Uses the address's own text, falling back to MapHelper.formatAddress when that is null.
        // A null site or a site without an address replaces site but leaves the previous address
        // text on screen.
        this.site = site;

        if (this.site != null && this.site.getAddress() != null) {
            address = this.site.getAddress().getAddress();
            if (address == null) {
                address = MapHelper.formatAddress(this.site.getAddress());
            }

            addressTextView.setText(address);
        }
        updateSaveButton();
    }

    /**
     * Fills out fields based on the person object passed to it
     *
     * @param person to read the information from
     */
    public void fillFromPerson(Person person) {
        String firstName = "";
        String lastName = "";
        String name = "";

        // A null person only sets the detail layouts to GONE and leaves every field and value as
        // it was.
        if (person == null) {
            setCustomerFieldsVisible(true);
            return;
        }

        if (person.getFirstName() != null) {
            firstName = person.getFirstName();
        }

        if (person.getLastName() != null) {
            lastName = person.getLastName();
        }

        // The person's company replaces companyName, which the company label and the site field
        // then use.
        if (person.getCompany() != null) {
            companyName = person.getCompany().getName();
        }

        // site is always replaced, but region, site group and address keep their earlier values
        // when the person has no site or no address.
        site = person.getSite();
        if (site != null) {
            region = site.getRegion();
            siteGroup = site.getSiteGroup();

            if (site.getAddress() != null) {
                address = site.getAddress().getAddress();
                if (address == null) {
                    address = MapHelper.formatAddress(site.getAddress());
                }
            }
        }

        setCustomerFieldsVisible(false);
        // Builds the name from the formatted_name resource with the first and last names, using ""
        // for either one when missing.
        name = getString(R.string.formatted_name, new Object[]{firstName, lastName});
        nameEdit.setText(name);
        // Reports zero filter results, which closes the suggestion dropdown unless it is set to
        // stay visible.
        nameEdit.onFilterComplete(0);

        // Customer: the spinners are enabled, the site field is limited to this company, region
        // and site group, and both spinners are rebuilt from the current lists.
        if (editOperationType.equals("customer")) {
            nameEdit.setSearchText(firstName + " " + lastName);
            nameEdit.setCompanyName(companyName);
            regionSpinner.setEnabled(true);
            regionSpinner.setBackgroundResource(R.drawable._spinner_default_holo_light);

            siteGroupSpinner.setEnabled(true);
            siteGroupSpinner.setBackgroundResource(R.drawable._spinner_default_holo_light);

            siteAutoComplete.setCompany(companyName);
            siteAutoComplete.setRegion(region);
            siteAutoComplete.setSiteGroup(siteGroup);
            siteAutoComplete.setText(site != null ? site.getName() : null);
            siteAutoComplete.onFilterComplete(0);

            setupRegionSpinner();
            setupSiteGroupSpinner();
        } else {
            // Contact: the lists shrink to the single current values, and the spinners are
            // disabled. The region, site group, site and address layouts are set to GONE again
            // after setCustomerFieldsVisible(false) showed them.
            regions.clear();
            regions.add(region);
            siteGroups.clear();
            siteGroups.add(siteGroup);
            nameEdit.setSearchText(firstName + " " + lastName);

            regionSpinner.setEnabled(false);
            regionSpinner.setBackgroundResource(R.drawable._spinner_disabled_holo_light);
            regionLayout.setVisibility(View.GONE);

            siteGroupSpinner.setEnabled(false);
            siteGroupSpinner.setBackgroundResource(R.drawable._spinner_disabled_holo_light);
            siteGroupLayout.setVisibility(View.GONE);

            siteLayout.setVisibility(View.GONE);
            siteAddressLayout.setVisibility(View.GONE);
        }
        // For both operations, the company label, the phone and the address (empty when unknown)
        // are written.
        companyTextView.setText(companyName);
        phoneEditText.setText(person.getPhone());
        addressTextView.setText((address == null) ? "" : address);
    }

    /**
     * true sets the company, phone, region, site group, site and address layouts to GONE; false
     * sets them to VISIBLE.
     */
    public final void setCustomerFieldsVisible(boolean isVisible) {
        if (isVisible) {
            companyLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            regionLayout.setVisibility(View.GONE);
            siteGroupLayout.setVisibility(View.GONE);
            siteLayout.setVisibility(View.GONE);
            siteAddressLayout.setVisibility(View.GONE);
        } else {
            companyLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            regionLayout.setVisibility(View.VISIBLE);
            siteGroupLayout.setVisibility(View.VISIBLE);
            siteLayout.setVisibility(View.VISIBLE);
            siteLayout.setVisibility(View.VISIBLE);
            siteAddressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Spinner adapter over plain strings, used for both the region list and the site group list.
     */
    static class StringSpinnerAdapter extends SpinnerArrayAdapter {
        public StringSpinnerAdapter(Context context, int textViewResourceId,
                                    List objects, Spinner spinner) {
            super(context, textViewResourceId, objects, spinner);
        }

        @Override
        public void bindLabel(TextView view, Object data) {
            // Null data leaves the label's previous text, and non-null items are cast to String.
            if (data != null) {
                String text = (String) data;
                if (view != null) {
                    view.setText(text);
                }
            }
        }

        /**
         * Linear, case-insensitive scan: for example "north" matches "North". Returns -1 for a
         * null name or no match.
         */
        public int findPosition(String name) {
            if (name != null) {
                for (int i = 0; i < getCount(); i++) {
                    String value = (String) getItem(i);
                    if (name.equalsIgnoreCase(value)) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }
}
