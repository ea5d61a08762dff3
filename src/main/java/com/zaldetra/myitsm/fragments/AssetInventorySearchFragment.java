/*
 * Collects inventory search criteria (company, site, floor, room, grid, bin, support company,
 * organization, group and owner) and returns them to the calling activity as an
 * InventoryFilterRequest. onCreate reads an asset item and any earlier request from the activity's
 * intent. onCreateView first fills the fields from the asset's company on a fresh start, then lets
 * the earlier request override them field by field. As the user picks values, the autocomplete
 * views call back into this fragment, and choosing a company or support organization resets the
 * choices below it to an "all" entry. save copies the chosen values onto filterRequest and passes
 * it to finishWithResult under "extraParams", while cancel finishes with RESULT_CANCELED.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.CompanyAutoCompleteTextView;
import com.zaldetra.myitsm.components.OrganizationAutoCompleteTextView;
import com.zaldetra.myitsm.components.PersonAutoCompleteTextView;
import com.zaldetra.myitsm.components.SiteAutoCompleteTextView;
import com.zaldetra.myitsm.components.SupportGroupAutoCompleteTextView;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.SupportOrganization;
import com.zaldetra.myitsm.data.model.request.InventoryFilterRequest;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import app.ui.listeners.AssetSearchTextWatcher;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;

/**
 * Search form for filtering the asset inventory by location, support assignment and owner.
 */
public class AssetInventorySearchFragment extends TicketUpdateBaseFragment implements
        DataServiceConnection.BindingCallback,
        CompanyAutoCompleteTextView.CompanyAutoCompleteListener, OrganizationAutoCompleteTextView.OrganizationListener,
        SupportGroupAutoCompleteTextView.OnSupportGroupSelectedListener, SiteAutoCompleteTextView.OnSiteSelectedListener {

    /**
     * Prefix for the log messages written when logging is enabled.
     */
    public static final String TAG = AssetInventorySearchFragment.class.getName();

    /**
     * Either comes from the "extraData" intent extra or is created empty in onCreateView. save
     * only sets fields on this same object and never clears them, so values carried in from an
     * earlier request stay unless they are overwritten.
     */
    public InventoryFilterRequest filterRequest;
    /**
     * Supplies the initial company for both the location and the support fields.
     */
    public AssetItemObject assetItem;
    /**
     * Location company; it scopes the site lookup.
     */
    public Company company;
    /**
     * Support company; it scopes the organization, group and owner lookups.
     */
    public Company supportCompany;
    public CompanyAutoCompleteTextView companyView;
    public CompanyAutoCompleteTextView supportCompanyView;
    public OrganizationAutoCompleteTextView supportOrganizationView;
    public SupportGroupAutoCompleteTextView supportGroupView;
    public PersonAutoCompleteTextView ownerView;
    public SupportOrganization supportOrganization;
    public SupportGroup supportGroup;
    public SiteAutoCompleteTextView siteView;
    public Site site;
    public Person owner;
    public EditText floorInput;
    public EditText roomInput;
    public EditText gridInput;
    public EditText binInput;
    /**
     * Created once in onAttach; because the instance is retained, the same object is reused when
     * the fragment is attached again.
     */
    public DataServiceConnection connection;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // With a retained instance, onAttach can run again for a new activity; the existing
        // connection is kept and is bound only if it is not bound already.
        if (connection == null) connection = new DataServiceConnection(activity, this);
        if (!connection.isBound()) {
            connection.bind();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained fragment keeps its fields across configuration changes while onCreateView
        // rebuilds the views, which is why the recreate branch in onCreateView re-applies the
        // scopes from company and supportCompany.
        setRetainInstance(true);

        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            assetItem = (AssetItemObject) bundle.getSerializable("extraParams");
            // "extraData" is optional; when it is absent, filterRequest stays null until
            // onCreateView creates an empty one.
            if (bundle.getSerializable("extraData") != null)
                filterRequest = (InventoryFilterRequest) bundle.getSerializable("extraData");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses the edit menu, renames its save action to Search and tints the icons with the
        // action bar text colour.
        inflater.inflate(R.menu.activity_edit, menu);
        final MenuItem save = menu.findItem(R.id.action_save);
        if (save != null) {
            save.setTitle(R.string.search);
        }
        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.asset_inventory_search_fragment,
                null, false);

        // When there is no asset item, no company is pre-filled.
        Company initialCompany = assetItem != null ? assetItem.getCompany() : null;

        // Initialize views
        companyView = (CompanyAutoCompleteTextView) view.findViewById(R.id.companyAutocomplete);
        siteView = (SiteAutoCompleteTextView) view.findViewById(R.id.assets_site_search);
        floorInput = (EditText) view.findViewById(R.id.floorValue);
        roomInput = (EditText) view.findViewById(R.id.roomValue);
        gridInput = (EditText) view.findViewById(R.id.gridValue);
        binInput = (EditText) view.findViewById(R.id.binValue);
        supportCompanyView = (CompanyAutoCompleteTextView) view.findViewById(R.id.supportCompanyAutocomplete);
        supportOrganizationView = (OrganizationAutoCompleteTextView) view.findViewById(R.id.supportOrganizationAutocomplete);
        supportGroupView = (SupportGroupAutoCompleteTextView) view.findViewById(R.id.supportGroupAutocomplete);
        ownerView = (PersonAutoCompleteTextView) view.findViewById(R.id.ownerAutocomplete);

        companyView.setCompanyAutoCompleteListener(this);
        siteView.setSiteAutoCompleteListener(this);
        supportCompanyView.setCompanyAutoCompleteListener(this);
        supportOrganizationView.setOrganizationAutoCompleteListener(this);
        supportGroupView.setSupportGroupAutoCompleteListener(this);

        companyView.setLoadingIndicator((ProgressBar) view.findViewById(R.id.company_loading_indicator));
        supportCompanyView.setLoadingIndicator((ProgressBar) view.findViewById(R.id.support_company_loading_indicator));
        supportCompanyView.setLoadingIndicator((ProgressBar) view.findViewById(R.id.org_loading_indicator));
        supportGroupView.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pb_loading_indicator));

        String ownerCompanyName = null;
        // On a fresh start with an asset company, for example "X", both company fields show X, the
        // site, organization and group lookups are scoped to X, and the owner search is limited to
        // X.
        if (savedInstanceState == null) {
            if (initialCompany != null) {
                supportCompany = initialCompany;
                company = initialCompany;
                companyView.setText(initialCompany.getName());
                supportCompanyView.setText(initialCompany.getName());
                siteView.setCompany(initialCompany.getName());
                supportOrganizationView.setCompany(initialCompany);
                supportGroupView.setCompany(initialCompany);
                ownerCompanyName = supportCompany.getName();
            } else {
                // With no asset company, the organization and group lookups start unscoped and
                // there is no support company.
                supportOrganizationView.setCompany(null);
                supportGroupView.setOrganization(null);
                supportGroupView.setCompany(null);
                supportCompany = null;
            }

        } else {
            // On recreation, the new views are scoped again from the retained fields.
            supportOrganizationView.setCompany(supportCompany);
            supportGroupView.setCompany(supportCompany);
            if (company != null) {
                siteView.setCompany(company.getName());
            }

        }

        // ownerCompanyName is non-null only on a fresh start with an asset company, so in every
        // other case these customer-company scopes are set to null.
        supportCompanyView.setCustomerCompany(ownerCompanyName);
        supportOrganizationView.setCustomerCompany(ownerCompanyName);
        supportGroupView.setCustomerCompany(ownerCompanyName);
        ownerView.setCompanyName(ownerCompanyName);
        PersonSearchRequest ownerFieldType = new PersonSearchRequest();
        ownerFieldType.setCompanyName(ownerCompanyName);
        ownerView.setFieldType(ownerFieldType);
        // Only the non-null or non-empty parts of the earlier request are applied, each one
        // overriding what was filled in above.
        if (filterRequest != null) {
            if (filterRequest.getCompany() != null) {
                companyView.setText(filterRequest.getCompany().getName());
                siteView.setCompany(filterRequest.getCompany().getName());
                company = filterRequest.getCompany();
            }
            if (filterRequest.getSite() != null && !TextUtils.isEmpty(filterRequest.getSite().getName())) {
                siteView.setText(filterRequest.getSite().getName());
                site = filterRequest.getSite();
            }
            if (!TextUtils.isEmpty(filterRequest.getFloor())) {
                floorInput.setText(filterRequest.getFloor());
            }
            if (!TextUtils.isEmpty(filterRequest.getRoom())) {
                roomInput.setText(filterRequest.getRoom());
            }
            if (!TextUtils.isEmpty(filterRequest.getGrid())) {
                gridInput.setText(filterRequest.getGrid());
            }
            if (!TextUtils.isEmpty(filterRequest.getBin())) {
                binInput.setText(filterRequest.getBin());
            }
            // A support company in the request also re-scopes the organization, group and owner
            // lookups by its name.
            if (filterRequest.getSupportCompany() != null) {
                supportCompanyView.setText(filterRequest.getSupportCompany().getName());
                supportCompanyView.setCustomerCompany(filterRequest.getSupportCompany().getName());
                supportOrganizationView.setCustomerCompany(filterRequest.getSupportCompany().getName());
                supportGroupView.setCustomerCompany(filterRequest.getSupportCompany().getName());
                ownerView.setCompanyName(filterRequest.getSupportCompany().getName());
                supportCompany = filterRequest.getSupportCompany();
            }
            if (filterRequest.getSupportOrganization() != null) {
                supportOrganizationView.setText(filterRequest.getSupportOrganization().getName());
                supportOrganization = filterRequest.getSupportOrganization();
            }
            if (filterRequest.getSupportOwnerGroup() != null) {
                supportGroupView.setText(filterRequest.getSupportOwnerGroup().getName());
                if (filterRequest.getSupportCompany() != null) {
                    supportGroupView.setCustomerCompany(filterRequest.getSupportCompany().getName());
                }
                supportGroup = filterRequest.getSupportOwnerGroup();
            }
            if (filterRequest.getSupportOwner() != null) {
                ownerView.setText(filterRequest.getSupportOwner().getFullName());
                owner = filterRequest.getSupportOwner();
            }
        } else {
            // With no earlier request, save fills this empty request instead.
            filterRequest = new InventoryFilterRequest();
        }

        companyView.setSearchType("company");
        // The ALL option is switched off only for the location company view.
        companyView.setShowALL(false);
        supportCompanyView.setSearchType("supportCompany");
        // Text watchers are attached only after the fields are filled in above, so those
        // programmatic setText calls are not treated as typing; onCompanySelected keeps the same
        // rule by detaching around setText.
        companyView.attachTextWatcher();
        companyView.setupClearButton();
        siteView.attachTextWatcher();
        siteView.setupClearButton();
        supportCompanyView.attachTextWatcher();
        supportCompanyView.setupClearButton();
        supportOrganizationView.attachTextWatcher();
        supportOrganizationView.setupClearButton();
        supportGroupView.attachTextWatcher();
        supportGroupView.setupClearButton();
        ownerView.addTextChangedListener(new AssetSearchTextWatcher(this));
        // owner changes only when a Person row is clicked, so typed text alone never sets it.
        ownerView.setOnItemClickListener((parent, itemView, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            try {
                if (item instanceof Person) {
                    owner = (Person) item;
                }

            } catch (Exception e) {
                // Any exception from the selection is logged, and only when logging is enabled.
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info(TAG + " ", e);
                }
            }
        });
        // saveEnabled is the flag onPrepareOptionsMenu uses to enable Search. It starts enabled.
        saveEnabled = true;
        return view;
    }

    @Override
    public void onDestroy() {
        // For a retained fragment, onDestroy does not run on a configuration change, so the
        // binding lasts until the fragment is really destroyed.
        if (connection.isBound()) {
            connection.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onSearchCleared() {
        // Clears the organization and the group below it and removes their scopes, while
        // supportCompany is kept.
        supportOrganization = null;
        supportGroup = null;
        supportOrganizationView.setCompany(null);
        supportGroupView.setCompany(null);
        supportGroupView.setOrganization(null);
        supportGroupView.setText("");
        updateSaveButton();
    }

    @Override
    public void markDirty() {
        saveEnabled = true;
        // Invalidating the menu makes onPrepareOptionsMenu run again, and it enables Search from
        // saveEnabled.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void clearSupportGroup() {
        this.supportGroup = null;
        updateSaveButton();
    }

    @Override
    public View createContentView() {
        // The content comes from onCreateView instead, so no separate content view is built here.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                save();
                break;
            case R.id.action_cancel:
                cancel();
                break;
            default:
                break;
        }

        // The super call still runs after save or cancel has handled the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem save = menu.findItem(R.id.action_save);
        // Assumes the menu inflated from activity_edit contains action_save.
        save.setEnabled(saveEnabled);
    }

    @Override
    public void save() {

        try {
            // A value is copied only when it was chosen and has a non-empty name. The "all"
            // placeholders set by the selection callbacks have names, so they are copied too.
            if (company != null && !TextUtils.isEmpty(company.getName())) {
                filterRequest.setCompany(company);
            }
            if (site != null && !TextUtils.isEmpty(site.getName())) {
                filterRequest.setSite(site);
            }
            // The floor, room, grid and bin values are read from the text inputs at save time, not
            // from stored fields.
            if (!TextUtils.isEmpty(floorInput.getText().toString())) {
                filterRequest.setFloor(floorInput.getText().toString());
            }
            if (!TextUtils.isEmpty(roomInput.getText().toString())) {
                filterRequest.setRoom(roomInput.getText().toString());
            }
            if (!TextUtils.isEmpty(gridInput.getText().toString())) {
                filterRequest.setGrid(gridInput.getText().toString());
            }
            if (!TextUtils.isEmpty(binInput.getText().toString())) {
                filterRequest.setBin(binInput.getText().toString());
            }
            if (supportCompany != null && !TextUtils.isEmpty(supportCompany.getName())) {
                filterRequest.setSupportCompany(supportCompany);
            }
            if (supportOrganization != null && !TextUtils.isEmpty(supportOrganization.getName())) {
                filterRequest.setSupportOrganization(supportOrganization);
            }
            if (supportGroup != null && !TextUtils.isEmpty(supportGroup.getName())) {
                filterRequest.setSupportOwnerGroup(supportGroup);
            }
            // The owner is copied whenever one has been set, with no name check.
            if (owner != null) {
                filterRequest.setSupportOwner(owner);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("extraParams", filterRequest);
            finishWithResult(bundle, true);
        } catch (Exception e) {
            // On any exception the activity stays open, and the error is logged only when logging
            // is enabled.
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(TAG + " ", e);
            }
        }
    }

    public void cancel() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    @Override
    public void onCompanySelected(Company company) {
        // Both company views report here and are told apart by company.getType():
        // "assigneeSupportCompany" updates the support chain, "company" updates the location
        // chain, and any other type is ignored.
        if (company != null && company.getType().equals("assigneeSupportCompany")) {

            // Picking the same support company name again returns early, so the organization and
            // group below it are kept.
            if (supportCompany != null && company.getName() != null && company.getName().equals(supportCompany.getName()))
                return;
            supportCompany = company;
            // The watcher is detached around setText so that the programmatic text does not start
            // a new search.
            supportCompanyView.detachTextWatcher();
            supportCompanyView.setText(supportCompany.getName());
            supportCompanyView.attachTextWatcher();

            // Switching the support company, for example from A to B, resets the organization and
            // group to the "all" placeholders scoped to B and limits the owner search to B by
            // name.
            supportOrganization = new SupportOrganization(getResources().getString(R.string.all));
            supportOrganizationView.setCompany(supportCompany);
            supportOrganizationView.setText(supportOrganization.getName());
            supportGroup = new SupportGroup(getResources().getString(R.string.all));
            supportGroupView.setCompany(supportCompany);
            supportGroupView.setOrganization(supportOrganization);
            supportGroupView.setText(supportGroup.getName());
            PersonSearchRequest ownerFieldType = new PersonSearchRequest();
            ownerFieldType.setCompanyName(supportCompany.getName());
            ownerView.setFieldType(ownerFieldType);
        } else if (company != null && company.getType().equals("company")) {

            // Picking the same location company name again returns early, so the chosen site is
            // kept.
            if (this.company != null && company.getName() != null && company.getName().equals(this.company.getName()))
                return;

            this.company = company;
            companyView.detachTextWatcher();
            companyView.setText(this.company.getName());
            companyView.attachTextWatcher();
            // A new location company resets the site to the "all" placeholder, scoped to that
            // company.
            site = new Site(getResources().getString(R.string.all));
            siteView.setCompany(this.company.getName());
            siteView.setText(site.getName());
        }

    }

    @Override
    public void onServiceBound() {
    }

    @Override
    public void onOrganizationSelected(SupportOrganization organization) {
        if (organization != null) {
            // Re-picking an organization with the same name returns early; a null organization
            // passes through and clears the selection.
            if (supportOrganization != null && organization.getName().equals(supportOrganization.getName()))
                return;
        }

        supportOrganization = organization;
        if (supportOrganization != null) {
            supportOrganizationView.setText(supportOrganization.getName());
        }

        supportOrganizationView.setCompany(supportCompany);
        // Any organization change resets the group to the "all" placeholder, scoped to the current
        // support company and organization.
        supportGroup = new SupportGroup(getResources().getString(R.string.all));
        supportGroupView.setText(supportGroup.getName());
        supportGroupView.setCompany(supportCompany);
        supportGroupView.setOrganization(supportOrganization);
    }

    @Override
    public void onCompanySearchCleared() {
        // Clearing the support company clears the organization and group below it and removes
        // their scopes.
        supportCompany = null;
        supportOrganization = null;
        supportGroup = null;
        supportOrganizationView.setCompany(null);
        supportOrganizationView.setText("");
        supportGroupView.setCompany(null);
        supportGroupView.setOrganization(null);
        updateSaveButton();
    }

    @Override
    public void onSupportGroupSelected(SupportGroup supportGroup) {
        if (supportGroup != null) {
            // Groups are compared by id, so re-picking the same id keeps the current selection.
            if (this.supportGroup != null && supportGroup.getId() != null && supportGroup.getId().equals(this.supportGroup.getId()))
                return;
        }

        // A group without an id is stored as null, so save then leaves the group out.
        if (supportGroup != null && supportGroup.getId() != null) {
            this.supportGroup = supportGroup;
        } else {
            this.supportGroup = null;
        }
    }

    @Override
    public void clearSite() {
        this.site = null;
    }

    @Override
    public void onSiteSelected(Site site) {
        // Stores the value as given, including null.
        this.site = site;
    }

    public static PersonAutoCompleteTextView getOwnerView(AssetInventorySearchFragment fragment) { return fragment.ownerView; }
}
