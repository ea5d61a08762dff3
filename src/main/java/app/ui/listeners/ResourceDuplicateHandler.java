/*
 * Handles checks and clicks on tickets in the resources screen. When the check callback reports
 * unchecked, a dialog offers to save the ticket as a resource, which adds it to the checked
 * tickets. For incidents, or tickets with duplicate write permission, the dialog also offers to
 * mark the ticket as a duplicate. When the callback reports checked, the ticket is removed from
 * the checked tickets. A click opens the ticket's details with editing disabled: as an activity in
 * portrait and as a preview fragment otherwise.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

import app.filter.options.SelectionListener;
import app.util.SmartItUtils;
import app.util2.ViewStyler;

public class ResourceDuplicateHandler implements SelectionListener {
    public final ResourcesCommonFragment resourcesFragment;

    public ResourceDuplicateHandler(ResourcesCommonFragment fragment) {
        resourcesFragment = fragment;
    }

    @Override
    public void onItemCheck(final Object item, boolean checked) {
        final Ticket ticket = (Ticket) item;
        if (!checked) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(resourcesFragment.getActivity());
            // Write permission counts only when the ticket, its additional information and its
            // access mappings are all non-null; otherwise it is false, and the duplicate option
            // then depends on the incident check alone.
            boolean isTicketDuplicateWritePermissions = ticket != null && ticket.getAdditionalInformation() != null && ticket.getAdditionalInformation().getAccessMappings() != null ?
                AccessMapping.hasWritePermissionDefaultYes(ticket.getAdditionalInformation().getAccessMappings(), AccessMappingId.DUPLICATE) : false;
            String duplicateText = resourcesFragment.getResources().getString(R.string.mark_as_duplicated);
            String saveAsResourceText = resourcesFragment.getResources().getString(R.string.save_as_resource);

            // The duplicate option is added for incidents (the type is matched without regard to
            // case) or when the duplicate write permission is present, so an incident that lacks
            // the permission still gets it.
            String[] words = (ticket != null && TicketType.INCIDENT.getRaw().equalsIgnoreCase(ticket.getType())
                || isTicketDuplicateWritePermissions) ? new String[]{saveAsResourceText, duplicateText} : new String[]{saveAsResourceText};

            View adapterList = ViewStyler.createSimpleListView(resourcesFragment.getActivity(),
                words, (parent, view, position, id) -> {
                    // Position 0 is always the save-as-resource entry; any other position can only
                    // be the duplicate entry, which exists when words has two items.
                    if (position == 0) {
                        resourcesFragment.getCheckedTickets().add(ticket);
                    } else {
                        // Inside a smart record activity the duplicate is submitted in place;
                        // anywhere else the ticket goes back to the caller as a result extra and
                        // the activity finishes.
                        if (resourcesFragment.getActivity() instanceof SmartRecordActivity) {
                            ((SmartRecordActivity) resourcesFragment.getActivity()).submitDuplicate(ticket);
                        } else {
                            Intent intent = resourcesFragment.buildResultIntent().putExtra("EXTRA_DUPLICATE_OF_TICKET", ticket);
                            resourcesFragment.getActivity().setResult(Activity.RESULT_OK, intent);
                            resourcesFragment.getActivity().finish();
                        }
                    }
                    resourcesFragment.adapter.notifyDataSetChanged();
                    if (resourcesFragment.dialog != null) {
                        resourcesFragment.dialog.dismiss();
                    }
                });

            alertDialog.setView(adapterList);
            AlertDialog dialog = alertDialog.create();
            // The dialog is kept on the fragment so that the list's click handler can dismiss it
            // after a choice.
            resourcesFragment.dialog = dialog;
            dialog.show();
            SmartItUtils.setAlertDialogTitleColor(dialog);
        } else {
            resourcesFragment.getCheckedTickets().remove(ticket);
        }
        resourcesFragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final Object item) {
        Ticket ticket = (Ticket) item;
        final Bundle extras = new Bundle();
        extras.putString("extraId", ticket.getId());
        extras.putString("extraType", ticket.getType());
        extras.putBoolean("EXTRA_FROM_RESOURCES_COMMON", true);
        extras.putBoolean("EXTRA_DISABLE_EDIT", true);
        if (resourcesFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Intent intent = new Intent(MyITSMApplication.instance, TicketDetailActivity.class);
            intent.putExtras(extras);
            resourcesFragment.startActivityForResult(intent, 1);
        } else {
            Fragment fragment = new TicketDetailFragment();
            extras.putBoolean("is preview extra", true);
            fragment.setArguments(extras);
            ResourcesCommonFragment.showFragment(resourcesFragment, fragment);
        }
    }
}
