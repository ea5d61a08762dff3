/*
 * Opens a one-field ticket editor. On first creation with extras, onCreate passes them to
 * createFragment, which maps the extraEditOperationType string to a CommonTicketUpdateBaseFragment
 * subclass; that fragment then gets the same extras as its arguments and replaces the activity
 * content. Edits come back through onResult, which packs them into the activity result intent with
 * the operation name.
 */
package com.zaldetra.myitsm.activities;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.dialogs.DateTimePickerFragment;
import com.zaldetra.myitsm.fragments.AddApprovalGroupFragment;
import com.zaldetra.myitsm.fragments.CapabilityListUpdateFragment;
import com.zaldetra.myitsm.fragments.CategorizationUpdateFragment;
import com.zaldetra.myitsm.fragments.ChangeDateUpdateFragment;
import com.zaldetra.myitsm.fragments.ChangeLocationFragment;
import com.zaldetra.myitsm.fragments.CommonTicketUpdateBaseFragment;
import com.zaldetra.myitsm.fragments.CompanyUpdateFragment;
import com.zaldetra.myitsm.fragments.FoundationSearchFragment;
import com.zaldetra.myitsm.fragments.ImpactAnalysisFragment;
import com.zaldetra.myitsm.fragments.IncidentPriorityUpdateFragment;
import com.zaldetra.myitsm.fragments.ManageCollisionFragment;
import com.zaldetra.myitsm.fragments.PersonSearchFragment;
import com.zaldetra.myitsm.fragments.PersonUpdateFragment;
import com.zaldetra.myitsm.fragments.PriorityUpdateFragment;
import com.zaldetra.myitsm.fragments.ProviderActionFragment;
import com.zaldetra.myitsm.fragments.QueryMenuUpdateFragment;
import com.zaldetra.myitsm.fragments.RootCauseUpdateFragment;
import com.zaldetra.myitsm.fragments.ServiceTypeUpdateFragment;
import com.zaldetra.myitsm.fragments.StatusUpdateFragment;
import com.zaldetra.myitsm.fragments.SupportGroupUpdateFragment;
import com.zaldetra.myitsm.fragments.customiz.PersonNameUpdateFragment;
import com.zaldetra.myitsm.fragments.customiz.SiteUpdateFragment;
import com.zaldetra.myitsm.fragments.edit.PhaseUpdateFragment;

import app.callbacks.BundleCallback;

/**
 * Hosts the fragment that edits one field of a ticket, chosen by the edit operation type.
 */
public class TicketUpdateBaseActivity extends AppBaseActivity implements BundleCallback {

    /**
     * Copies every returned extra, then adds the operation name under extraOperation and a fixed
     * integer under the android.intent.action.SYNC key. Null extras leave the result untouched,
     * and a later call overwrites an earlier one, so only the last result reaches the caller.
     */
    @Override
    public void onResult(String extraOperationType, Bundle extras) {
        if (extras != null) {
            Intent intent = new Intent();
            intent.putExtras(extras);
            intent.putExtra("extraOperation", extraOperationType);
            intent.putExtra("android.intent.action.SYNC", 60301);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * extras must be non-null and hold extraEditOperationType, because switching on a null String
     * throws NullPointerException. Keys must match exactly, including case and the space in
     * "impact analysis". Several keys share one fragment: "assignee", "contact" and "customer" all
     * yield PersonUpdateFragment, and "addApprover" and "requestedFor" both yield
     * PersonSearchFragment. Any unlisted key returns null.
     */
    public static CommonTicketUpdateBaseFragment createFragment(Bundle extras) {
        CommonTicketUpdateBaseFragment fragment = null;
        String operation = extras.getString("extraEditOperationType");
        switch (operation) {
            case "status":
            case "reopen":
                fragment = new StatusUpdateFragment();
                break;
            case "supportGroup":
                fragment = new SupportGroupUpdateFragment();
                break;
            case "assignee":
            case "contact":
            case "customer":
                fragment = new PersonUpdateFragment();
                break;
            case "category":
                fragment = new CategorizationUpdateFragment();
                break;

            case "addApproverGroup":
                fragment = new AddApprovalGroupFragment();
                break;
            case "addApprover":
                fragment = new PersonSearchFragment();
                break;
            case "providerActionPrompt":
                fragment = new ProviderActionFragment();
                break;
            case "capabilityList":
                fragment = new CapabilityListUpdateFragment();
                break;
            case "group_field":
                fragment = new QueryMenuUpdateFragment();
                break;
            case "getTime":
                fragment = new DateTimePickerFragment();
                break;
            case "taskPhase":
                fragment = new PhaseUpdateFragment();
                break;
            case "manageCollision":
                fragment = new ManageCollisionFragment();
                break;
            case "impact analysis":
                fragment = new ImpactAnalysisFragment();
                break;
            case "changeDate":
                fragment = new ChangeDateUpdateFragment();
                break;
            case "requestedFor":
                fragment = new PersonSearchFragment();
                break;
            case "impactedLocation":
            case "changeLocation":
            case "problemLocation":
                fragment = new ChangeLocationFragment();
                break;
            case "categoryCompany":
            case "changeCompany":
            case "problemCompany":
            case "approvalCompany":
                fragment = new CompanyUpdateFragment();
                break;
            // extraType is compared case-sensitively: "change" gets
            // IncidentPriorityUpdateFragment, while "Change", any other type or a missing type
            // falls to PriorityUpdateFragment.
            case "priority": {
                // These ticket types use the incident style priority editor
                String type = extras.getString("extraType");
                if (type != null && (type.equals("incident") || type.equals("change")
                        || type.equals("problem") || type.equals("knownerror") || type.equals("asset"))) {
                    fragment = new IncidentPriorityUpdateFragment();
                } else {
                    fragment = new PriorityUpdateFragment();
                }
                break;
            }
            case "changeServiceType":
                fragment = new ServiceTypeUpdateFragment();
                break;
            case "rootCause":
                fragment = new RootCauseUpdateFragment();
                break;
            case "editAssigneeName":
            case "editContactName":
            case "editPersonName":
                fragment = new PersonNameUpdateFragment();
                break;
            case "action_edit_site":
                fragment = new SiteUpdateFragment();
                break;
            case "changeSite":
            case "changeSiteGroup":
            case "changeOrgnization":
            case "changeDepartment":
            case "changeRegion":
                fragment = new FoundationSearchFragment();
                break;

            // Unknown operations leave fragment null, so onCreate shows nothing.
            default:
                break;
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // On recreation the fragment manager restores the existing editor, so a new one is only
        // created the first time; without extras the screen stays empty.
        if (savedInstanceState == null && bundle != null) {
            getActionBarCompat().setDisplayShowTitleEnabled(true);
            // Up is turned off, so leaving goes only through back or the fragment's own controls.
            getActionBarCompat().setDisplayHomeAsUpEnabled(false);
            DialogFragment fragment = createFragment(bundle);
            if (fragment != null) {
                // The fragment gets the full intent extras, including the operation type and
                // extraType read by createFragment.
                fragment.setArguments(getIntent().getExtras());
                // No layout is set, so the editor goes straight into the content root.
                getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
                // Lets the editor fragment add its own items to the menu.
                fragment.setHasOptionsMenu(true);
            }
        }
    }
}
