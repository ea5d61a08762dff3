/*
 * Edits a ticket's location as a region, site group and site cascade and returns the resulting
 * Site. onCreate reads the ticket, customer, company and editability from the arguments.
 * createContentView shows the current site, taken from the customer if none is held, and wires the
 * three rows to their click listeners unless editing is off. showSiteEditor opens the picker as a
 * dialog on tablets or as an activity for result on phones. On phones the pick returns through
 * onActivityResult to applyFoundation, which rebuilds the site and resets the levels below the
 * changed one. save returns the site under "extraParams".
 */
package com.zaldetra.myitsm.fragments.customiz;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.relations.RegionClickListener;
import app.relations.SiteClickListener;
import app.relations.SiteGroupClickListener;
import app.text.UiHelpers;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.fragments.TicketUpdateBaseFragment;

public class SiteUpdateFragment extends TicketUpdateBaseFragment {

    /**
     * Customer whose site seeds the editor when no site is held yet.
     */
    public Person customer;
    /**
     * Current selection; applyFoundation replaces it with a new Site on every pick, so save
     * returns only what the last pick filled in.
     */
    public Site site;
    public TextView regionView;
    public TextView siteGroupView;
    public TextView siteView;
    public TextView addressView;
    /**
     * Company scoping the pickers; onCreate falls back to "extraCompany", and a region pick
     * overwrites it.
     */
    public String customerCompany;
    public android.view.View.OnClickListener regionClickListener = new RegionClickListener(this);
    public android.view.View.OnClickListener siteGroupClickListener = new SiteGroupClickListener(this);
    public android.view.View.OnClickListener siteClickListener = new SiteClickListener(this);

    /**
     * Read from "extraData" with default true, so a missing key leaves the rows clickable.
     */
    public boolean editable = true;

    /**
     * Static accessors expose fields to the listener classes that receive this fragment.
     */
    public static String getCustomerCompany(SiteUpdateFragment fragment) {
        return fragment.customerCompany;
    }

    public static Site getSite(SiteUpdateFragment fragment) {
        return fragment.site;
    }

    @Override
    public void markDirty() {
        // Any change counts as savable; the content itself is not checked here.
        saveEnabled = true;

    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        switch (requestCode) {
            // Same request code that showSiteEditor uses on phones. Results lacking
            // "extraOperation" fall through without touching the save state.
            case 60301:
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("extraOperation")) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        applyFoundation(bundle, bundle.getString("extraOperation"));
                    }
                    // Save is enabled even if the extras bundle was null and nothing was applied.
                    saveEnabled = true;
                    getActivity().invalidateOptionsMenu();
                }

                break;
            default:
                super.onActivityResult( requestCode, resultCode, data );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Bundle args = getArguments();

        if (args != null) {
            ticketId = args.getString("extraId");
            ticketType = args.getString("extraType");
            String company = args.getString("extraCompany");
            customer = (Person) IntentDataHelper.get(args, "extraCustomer");
            customerCompany = args.getString("extraCustomerCompany");
            isNewTicket = args.getBoolean("extraIsNewTicket");
            editOperationType = args.getString("extraEditOperationType");
            if (customerCompany == null) {
                if (company != null){
                    customerCompany = company;
                }
            }
            // Passed as "extraData"; false makes the screen read-only in createContentView.
            editable = args.getBoolean("extraData", true);
        }
    }

    @Override
    public void save() {
        try {

            Bundle bundle = new Bundle();
            // Site is serialized as is; a pick with an empty name leaves it as a blank Site.
            bundle.putSerializable("extraParams", site);
            finishWithResult(bundle, true);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("PersonNameUpdateFrag ", e);
            }
        }
    }

    @Override
    public View createContentView() {
        View view = UiHelpers.inflateDialogLayout( this, R.layout.site_update_layout, null, false );

        regionView = (TextView) view.findViewById(R.id.regionValueTextView);
        siteGroupView = (TextView) view.findViewById(R.id.siteGroupValueTextView);
        siteView = (TextView) view.findViewById(R.id.siteValueTextView);
        addressView = (TextView) view.findViewById(R.id.siteAddressValueTextView);
        ViewGroup regionLayout = (ViewGroup) view.findViewById(R.id.personRegionLayout);
        ViewGroup siteGroupLayout = (ViewGroup) view.findViewById(R.id.personSiteGroupLayout);
        ViewGroup siteLayout = (ViewGroup) view.findViewById(R.id.personSiteLayout);


        // Only fills site the first time; when the view is rebuilt, the user's earlier pick is
        // kept.
        if (site == null) {
            site = customer.getSite();
        }

        // Fields that are null leave the layout's default text in place.
        if (site != null) {
            if (site.getRegion() != null) {
                regionView.setText(site.getRegion());
            }
            if (site.getSiteGroup() != null) {
                siteGroupView.setText(site.getSiteGroup());
            }
            if (site.getName() != null) {
                siteView.setText(site.getName());
            }

            if (site.getAddress() != null) {
                addressView.setText(site.getAddress().getAddress());
            }
        }

        if (editable) {
            regionLayout.setOnClickListener(regionClickListener);
            siteGroupLayout.setOnClickListener(siteGroupClickListener);
            siteLayout.setOnClickListener(siteClickListener);
        } else {
            // Read-only mode removes the listeners and disables save.
            regionLayout.setOnClickListener(null);
            siteGroupLayout.setOnClickListener(null);
            siteLayout.setOnClickListener(null);
            saveEnabled=false;
        }
        return view;
    }

    public void applyFoundation(Bundle data, String operation) {

        // Each pick starts from a blank Site; nothing from the previous selection is copied, only
        // values from the picked foundation's attribute map.
        site = new Site();

        Foundation foundation = (Foundation) data.get("extraParams");

        switch (operation) {
            case "changeRegion":

                // Example: picking region "North" shows it, stores its company and region, and
                // resets site group, site and address to "none set", since they belonged to the
                // old region.
                if (!TextUtils.isEmpty(foundation.getName())) {
                    regionView.setText(foundation.getName());
                    // Updating customerCompany here makes later site-group and site pickers use
                    // the region's company through getCustomerCompany.
                    customerCompany = foundation.getAttributeMap().getCompanyName();
                    site.setCompanyName(customerCompany);
                    site.setRegion(foundation.getName());
                } else {
                    regionView.setText(getResources().getString(R.string.label_none_set));
                }

                siteGroupView.setText(getResources().getString(R.string.label_none_set));
                siteView.setText(getResources().getString(R.string.label_none_set));
                addressView.setText(getResources().getString(R.string.label_none_set));
                break;
            case "changeSiteGroup":

                // A site-group pick also takes region and company from the attribute map, but the
                // region text shown is not changed here; the site and address below are reset.
                if (!TextUtils.isEmpty(foundation.getName())) {
                    siteGroupView.setText(foundation.getName());
                    site.setSiteGroup(foundation.getName());
                    site.setCompanyName(foundation.getAttributeMap().getCompanyName());
                    site.setRegion(foundation.getAttributeMap().getRegionName());
                } else {
                    siteGroupView.setText(getResources().getString(R.string.label_none_set));
                }

                siteView.setText(getResources().getString(R.string.label_none_set));
                addressView.setText(getResources().getString(R.string.label_none_set));
                break;
            case "changeSite":
                // A site pick fills every level from the attribute map and refreshes all four
                // views to match.
                if (!TextUtils.isEmpty(foundation.getName())) {
                    site.setName(foundation.getName());
                    site.setSiteGroup(foundation.getAttributeMap().getSiteGroupName());
                    site.setSiteId(foundation.getAttributeMap().getSiteId());
                    site.setCompanyName(foundation.getAttributeMap().getCompanyName());
                    site.setRegion(foundation.getAttributeMap().getRegionName());
                    site.setAddress(foundation.getAttributeMap().getSiteAddress());

                    siteView.setText(foundation.getName());
                    regionView.setText(site.getRegion());
                    siteGroupView.setText(site.getSiteGroup());
                    siteView.setText(site.getName());

                    // The address view keeps its previous text when the picked site has no
                    // address.
                    if (site.getAddress() != null) {
                        addressView.setText(site.getAddress().getAddress());
                    }
                } else {
                    siteView.setText(getResources().getString(R.string.label_none_set));
                    addressView.setText(getResources().getString(R.string.label_none_set));
                }

                break;
            default:
                // Unknown operations still leave site as a blank Site, because it was replaced
                // above.
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("PersonNameUpdateFrag" + operation + " Not Handled "
                    );
                }

                break;

        }

    }

    public static void showSiteEditor(SiteUpdateFragment fragment, Bundle args){
        // Tablets show the editor as a dialog; phones start the editor activity with request code
        // 60301, which onActivityResult handles.
        if (SmartItUtils.isTablet(fragment.getActivity())) {
            DialogFragment dialog = TicketUpdateBaseActivity.createFragment(args);
            dialog.setArguments(args);
            dialog.show(fragment.getFragmentManager(), "");
        } else {
            Intent intent = new Intent(fragment.getActivity(), TicketUpdateBaseActivity.class);

            intent.putExtras(args);
            fragment.startActivityForResult(intent, 60301);
        }
    }

}
