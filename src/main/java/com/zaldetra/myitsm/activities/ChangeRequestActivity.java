/*
 * Entry screen for requesting a change. It shows whom the change is requested for and the company,
 * offers a template or from-scratch start, and lets the user pick another company or person, with
 * each action wired to a listener class. onCreate builds the screen only when the change feature
 * and change access are both present; otherwise it finishes at once. The requested-for person
 * defaults to the current person, and the company defaults to that person's company. Picker
 * results arrive through onActivityResult and onResult, which update the fields and labels.
 * getSite derives a site from these fields.
 */
package com.zaldetra.myitsm.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Site;

import app.listeners.ChangeRequestWithTemplateClickListener;
import app.listeners.ChangeRequestFromScratchClickListener;
import app.listeners.ChangeCompanyClickListener;
import app.listeners.RequestedForClickListener;
import app.listeners.CompanyDialogClickListener;
import app.SessionState;
import app.callbacks.BundleCallback;

public class ChangeRequestActivity extends DrawerActivity implements BundleCallback {

    public ViewGroup requestedForSection;
    public TextView requestedForText;
    public TextView companyText;
    public LinearLayout companySection;
    public Person requestedFor;
    public Company company;

    /**
     * Static accessors and a setter that give code holding an activity reference access to the
     * selected person and company. setCompany returns the value it stores.
     */
    public static Person getRequestedFor(ChangeRequestActivity activity) {
        return activity.requestedFor;
    }

    public static Company getCompany(ChangeRequestActivity activity) {
        return activity.company;
    }

    public static TextView getCompanyText(ChangeRequestActivity activity) {
        return activity.companyText;
    }

    public static Company setCompany(ChangeRequestActivity activity, Company company) {
        activity.company = company;
        return company;
    }

    /**
     * Picks the site of whichever person's company matches the selected company by name, ignoring
     * case. The requested-for person is checked first, then the current person, and null is
     * returned when neither matches. For example, with company "Acme", a requested-for person at
     * "ACME" gives that person's site.
     */
    public Site getSite() {
        Site site = null;
        if (company != null && requestedFor != null && company.getName().equalsIgnoreCase(requestedFor.getCompany().getName())) {
            site = requestedFor.getSite();
        } else if (getCurrentPerson() != null && company != null && company.getName().equalsIgnoreCase(getCurrentPerson().getCompany().getName())) {
            site = getCurrentPerson().getSite();
        }
        return site;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        // Only successful results for the two handled request codes that carry an "extraOperation"
        // are passed on to onResult.
        if (resultCode == RESULT_OK && (requestCode == 60101 ||
                requestCode == 60301)) {
            if (result.hasExtra("extraOperation")) {
                final String operation = result.getExtras().getString("extraOperation");
                onResult(operation, result.getExtras());
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the change feature and the change access mapping are required. Without them the
        // activity finishes, and none of its views or fields are set.
        if (MyITSMApplication.instance.hasFeature(Feature.CHANGE)
                && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS)) {
            setContentView(R.layout.change_request_activity);
            getActionBarCompat().setDisplayShowTitleEnabled(true);
            getActionBarCompat().setTitle(R.string.request_change);

            initDrawerViews(R.id.drawer_layout_change_request);
            selectDrawerItem(6);

            companyText = (TextView) findViewById(R.id.company);
            companySection = (LinearLayout) findViewById(R.id.company_section);
            requestedForText = (TextView) findViewById(R.id.requested_for);
            requestedForSection = (ViewGroup) findViewById(R.id.requested_for_section);

            // Falls back to the session's person when none is set yet.
            if (getCurrentPerson() == null) {
                setCurrentPerson(SessionState.getInstance().person);
            }

            findViewById(R.id.change_request_template).setOnClickListener(new ChangeRequestWithTemplateClickListener(this));
            findViewById(R.id.change_request_from_scratch).setOnClickListener(new ChangeRequestFromScratchClickListener(this));
            companySection.setOnClickListener(new ChangeCompanyClickListener(this));
            requestedForSection.setOnClickListener(new RequestedForClickListener(this));
            // requestedFor defaults to the current person, which may still be null.
            if (requestedFor == null) {
                requestedFor = getCurrentPerson();
            }
            if (requestedFor != null) {
                // The company is set only when the person has one. Otherwise it stays null and its
                // label keeps the layout text.
                if (requestedFor.getCompany() != null) {
                    company = requestedFor.getCompany();
                }
                requestedForText.setText(requestedFor.getFullName());
            }
            if (company != null) {
                companyText.setText(company.getName());
            }

        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResult(final String operation, Bundle resultData) {
        // This null check guards the whole if/else chain below.
        if (resultData != null)
            if ("changeCompany".equals(operation)) {
                // Any value that is not a Company is ignored, leaving the current company and
                // label unchanged.
                final Object userDataObj = resultData.get("extraCompany");
                if (userDataObj != null && userDataObj instanceof Company) {
                    company = (Company) userDataObj;
                    companyText.setText(company.getName());
                }
            } else if ("requestedFor".equals(operation)) {
                final Object userDataObj = IntentDataHelper.get(resultData, "extraPerson");
                // instanceof also rejects null, so a missing person leaves the selection as it
                // was.
                if (userDataObj instanceof Person) {
                    requestedFor = (Person) userDataObj;
                    if (requestedFor.getFullName() != null) {
                        requestedForText.setText(requestedFor.getFullName());
                    }
                    // After a new person is chosen, the user is asked whether to update the
                    // company as well. Yes is handled by CompanyDialogClickListener, while No
                    // leaves the company unchanged.
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.changeRequestedFor)
                            .setView(SmartItUtils.createSectionLabelText(this, getString(R.string.requested_for_update_message)))
                            .setPositiveButton(R.string.yes, new CompanyDialogClickListener(this))
                            .setNegativeButton(R.string.no, null)
                            .create();
                    dialog.show();
                    SmartItUtils.setAlertDialogTitleColor(dialog);
                }
            }
    }
}
