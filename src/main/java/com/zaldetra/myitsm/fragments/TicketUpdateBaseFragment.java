/*
 * Picks the title of the ticket update screen from the inherited editOperationType string. Each
 * known operation key maps to one string resource, and several keys share a title, such as
 * "contact" and "editContactName". A null key, and any key not listed, falls back to a generic
 * update title. Only "getTime", in any letter case, instead gets the date and time title.
 */
package com.zaldetra.myitsm.fragments;

import com.zaldetra.myitsm.R;

import app.resources.StringResources;

/**
 * Supplies the update screen title from editOperationType, which is inherited.
 */
public abstract class TicketUpdateBaseFragment extends CommonTicketUpdateBaseFragment {

    /**
     * Each call reads the resources again, so the fragment must be attached whenever this is
     * called.
     */
    @Override
    public String getUpdateTitle() {

        String title;
        // The guard is needed because a switch on a null String throws NullPointerException in
        // Java.
        if (editOperationType == null) return getResources().getString(R.string.label_update);

        // String cases match exactly and are case-sensitive, so "Priority" does not match
        // "priority" and falls through to the default branch.
        switch (editOperationType) {
            case "group_field":
                title = getResources().getString(R.string.label_update);
                break;
            case "impact analysis":
                title = getResources().getString(R.string.impact_analysis);
                break;
            case "addApprover":
                title = getResources().getString(R.string.add_approver);
                break;
            case "addApproverGroup":
                title = getResources().getString(R.string.add_approval_group);
                break;
            case "editContactName":
            case "contact":
                title = getResources().getString(R.string.update_contact);
                break;
            case "editPersonName":
            case "customer":
                title = getResources().getString(R.string.update_customer);
                break;
            case "capabilityList":
                title = getResources().getString(R.string.update_capability_list);
                break;
            case "reopen":
            case "status":
                title = getResources().getString(R.string.status);
                break;
            case "taskPhase":
                title = getResources().getString(R.string.label_select_phase);
                break;
            case "changeServiceType":
                title = getResources().getString(R.string.update_type);
                break;
            case "categoryCompany":
            case "problemCompany":
            case "changeCompany":
            case "approvalCompany":
                title = getResources().getString(R.string.update_company);
                break;
            case "approvalOrganization":
                title = getResources().getString(R.string.update_organization);
                break;
            case "changeSiteGroup":
                title = getResources().getString(R.string.update_sitegroup);
                break;
            case "changeRegion":
                title = getResources().getString(R.string.update_region);
                break;
            case "changeSite":
            case "action_edit_site":
                title = getResources().getString(R.string.update_site);
                break;
            case "changeLocation":
            case "problemLocation":
            case "impactedLocation":
                title = getResources().getString(R.string.update_location);
                break;
            case "providerActionPrompt":
                title = getResources().getString(R.string.provider_action_prompt);
                break;
            case "requestedFor":
                title = getResources().getString(R.string.changeRequestedFor);
                break;
            case "rootCause":
                title = getResources().getString(R.string.update_root_cause);
                break;
            case "category":
                title = getResources().getString(R.string.update_category);
                break;
            case "supportGroup":
                title = getResources().getString(R.string.update_support_group);
                break;
            case "assignee":
                title = getResources().getString(R.string.update_assignee);
                break;
            case "manager":
                title = getResources().getString(R.string.update_manager);
                break;
            case "priority":
                title = getResources().getString(R.string.update_priority);
                break;
            default:
                // The default branch takes its ids from StringResources rather than R.string.
                // Example: "GETTIME" matches no case, then passes the case-insensitive check and
                // yields update_date_time, while "foo" keeps label_update.
                int id = StringResources.label_update;
                if ("getTime".equalsIgnoreCase(editOperationType)) {
                    id = StringResources.update_date_time;
                }
                title = getResources().getString(id);
        }

        return title;
    }

}
