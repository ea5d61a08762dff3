/*
 * Lets the user build a Site by picking a region, a site group and a site, then returns that Site
 * to the caller. Tapping any of the three value views opens a picker: a dialog fragment on
 * tablets, or an activity started with request code 60301 otherwise. Picks come back through
 * onActivityResult or onResult, and both feed applyFoundationResult. That method updates the
 * tapped view, the shared site object and customerCompany, recomputes hasSelection and rebuilds
 * the menu, so the add action appears only once some value is set. Add returns site under
 * extraSite; cancel returns no data.
 */
package com.zaldetra.myitsm.activities;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.fragments.CompanyUpdateFragment;
import com.zaldetra.myitsm.fragments.FoundationSearchFragment;

import app.callbacks.BundleCallback;
import app.resources.Flags;
import app.text.UiHelpers;

import java.io.Serializable;

public class AddSiteActivity extends com.zaldetra.myitsm.activities.AppBaseActivity implements BundleCallback {

    public TextView regionView;
    public TextView siteGroupView;
    public TextView siteView;
    /**
     * Collects every pick, is handed to each picker under extraSite, and is the object returned
     * when add is chosen.
     */
    public Site site = new Site();
    /**
     * Drives the add item's visibility in onCreateOptionsMenu and is recomputed by
     * updateSelectionState after each pick.
     */
    public boolean hasSelection = false;
    /**
     * Company taken from the chosen region. It is passed to the site group and site pickers, and
     * it becomes the site's company again when the site pick is cleared.
     */
    public String customerCompany;

    /**
     * Determining if any value was selected/set in order to enable add button
     */
    public final void updateSelectionState() {
        String none = getString(R.string.label_none_set);

        // True when at least one of the three views shows something other than the none-set label,
        // compared case-insensitively. For example, region showing a name while the other two show
        // the label gives true; all three showing the label gives false.
        hasSelection = !regionView.getText().toString().equalsIgnoreCase(none) ||
                !siteGroupView.getText().toString().equalsIgnoreCase(none) ||
                !siteView.getText().toString().equalsIgnoreCase(none);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the pickers started with 60301 in onCreate are handled here; any other
        // request goes to the base class.
        if (requestCode != 60301) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The picker must report which field it changed under extraOperation, and that string
            // selects the branch in applyFoundationResult.
            if (bundle != null && data.hasExtra("extraOperation")) {
                applyFoundationResult(bundle, bundle.getString("extraOperation"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_site);
        setTitle(R.string.add_site_slash_region);
        regionView = findViewById(R.id.regionValueTextView);
        regionView.setOnClickListener((v) -> {
            // The region picker gets no customer company, unlike the other two pickers, because
            // the region pick is what sets customerCompany.
            Bundle b = UiHelpers.createSingleBundle("extraEditOperationType", "changeRegion");
            b.putSerializable("extraSite", site);
            b.putSerializable("currentview", FoundationSearchFragment.ViewType.REGION);
            // On tablets the picker is shown as a dialog fragment over this screen. Otherwise it
            // is started as an activity, so its result returns through onActivityResult with
            // 60301.
            if (getResources().getBoolean(Flags.is_tablet)) {
                DialogFragment companyUpdateFrag = TicketUpdateBaseActivity.createFragment(b);
                // createFragment may return null, in which case the tap does nothing.
                if (companyUpdateFrag != null) {
                    companyUpdateFrag.setArguments(b);
                    companyUpdateFrag.show(getFragmentManager(), CompanyUpdateFragment.TAG);
                }
            } else {
                UiHelpers.startActivityWithExtras(AddSiteActivity.this, TicketUpdateBaseActivity.class, b, 60301);
            }
        });
        siteGroupView = findViewById(R.id.siteGroupValueTextView);
        siteGroupView.setOnClickListener((v) -> {
            Bundle b = UiHelpers.createSingleBundle("extraEditOperationType", "changeSiteGroup");
            // customerCompany is null here until a region has been picked.
            b.putSerializable("extraCustomerCompany", customerCompany);
            b.putSerializable("extraSite", site);
            b.putSerializable("currentview", FoundationSearchFragment.ViewType.SITEGROUP);
            if (getResources().getBoolean(Flags.is_tablet)) {
                DialogFragment companyUpdateFrag = TicketUpdateBaseActivity.createFragment(b);
                if (companyUpdateFrag != null) {
                    companyUpdateFrag.setArguments(b);
                    companyUpdateFrag.show(getFragmentManager(), CompanyUpdateFragment.TAG);
                }
            } else {
                UiHelpers.startActivityWithExtras(AddSiteActivity.this, TicketUpdateBaseActivity.class, b, 60301);
            }
        });
        siteView = findViewById(R.id.siteValueTextView);
        siteView.setOnClickListener((v) -> {
            Bundle b = UiHelpers.createSingleBundle("extraEditOperationType", "changeSite");
            b.putSerializable("extraCustomerCompany", customerCompany);
            b.putSerializable("extraSite", site);
            b.putSerializable("currentview", FoundationSearchFragment.ViewType.SITE);
            if (getResources().getBoolean(Flags.is_tablet)) {
                DialogFragment companyUpdateFrag = TicketUpdateBaseActivity.createFragment(b);
                if (companyUpdateFrag != null) {
                    companyUpdateFrag.setArguments(b);
                    companyUpdateFrag.show(getFragmentManager(), CompanyUpdateFragment.TAG);
                }
            } else {
                UiHelpers.startActivityWithExtras(AddSiteActivity.this, TicketUpdateBaseActivity.class, b, 60301);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_add_site, menu);
        MenuItem addSiteMenuItem = menu.findItem(R.id.action_add);
        // Runs again after each invalidateOptionsMenu call in applyFoundationResult, so the add
        // item follows hasSelection.
        addSiteMenuItem.setVisible(hasSelection);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                Intent retIntent = new Intent();
                // The caller reads the assembled site from extraSite.
                retIntent.putExtra("extraSite", (Serializable) site);
                setResult(RESULT_OK, retIntent);
                finish();
                break;
            case R.id.action_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
        // Both handled branches still reach the base handling after finish().
        return super.onOptionsItemSelected(item);
    }

    public void applyFoundationResult(Bundle bundle, String operation) {
        // A missing or null extraParams ends here with no change to the views or to site.
        Foundation foundation = (Foundation) bundle.get("extraParams");
        if (foundation == null) {
            return;
        }

        // An operation string that matches no case leaves everything unchanged.
        switch (operation) {
            case "changeRegion":
                // A non-empty name sets the region and adopts the region's company as both
                // customerCompany and the site's company. An empty name restores the none-set
                // label and clears all three.
                if (!TextUtils.isEmpty(foundation.getName())) {
                    hasSelection = true;
                    regionView.setText(foundation.getName());
                    customerCompany = foundation.getAttributeMap().getCompanyName();
                    site.setCompanyName(customerCompany);
                    site.setRegion(foundation.getName());
                } else {
                    regionView.setText(getResources().getString(R.string.label_none_set));
                    site.setRegion(null);
                    site.setCompanyName(null);
                    customerCompany = null;
                }
                // The final hasSelection comes from the three view texts, not from the flag set
                // above; invalidateOptionsMenu then rebuilds the menu so the add item matches.
                updateSelectionState();
                invalidateOptionsMenu();
                break;
            case "changeSiteGroup":
                if (!TextUtils.isEmpty(foundation.getName())) {
                    hasSelection = true;
                    siteGroupView.setText(foundation.getName());
                    site.setSiteGroup(foundation.getName());
                } else {
                    siteGroupView.setText(getResources().getString(R.string.label_none_set));
                    site.setSiteGroup(null);
                }
                updateSelectionState();
                invalidateOptionsMenu();
                break;
            case "changeSite":
                // A picked site also overwrites the site's group, ID and company with the site's
                // own attributes, while only siteView's text changes on screen.
                if (!TextUtils.isEmpty(foundation.getName())) {
                    siteView.setText(foundation.getName());
                    site.setName(foundation.getName());
                    site.setSiteGroup(foundation.getAttributeMap().getSiteGroupName());
                    site.setSiteId(foundation.getAttributeMap().getSiteId());
                    site.setCompanyName(foundation.getAttributeMap().getCompanyName());
                } else {
                    // Clearing the site keeps any site group and falls back to the company from
                    // the region pick.
                    siteView.setText(getResources().getString(R.string.label_none_set));
                    site.setName(null);
                    site.setSiteId(null);
                    site.setCompanyName(customerCompany);
                }
                updateSelectionState();
                invalidateOptionsMenu();
                break;
        }

    }

    @Override
    public void onResult(String requestCode, Bundle bundle) {
        // The request code string is used as the operation name, so only the three change
        // operation strings have an effect; a null bundle is ignored.
        if (bundle != null)
            applyFoundationResult(bundle, requestCode);
    }
}
