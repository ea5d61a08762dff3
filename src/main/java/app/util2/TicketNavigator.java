package app.util2;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.TicketItem;

/**
 * Helper class that can navigate to the appropriate place when given the right information.
 */
public class TicketNavigator {
    public static final String TAG = "W";

    /**
     * Opens the detail display for the given view.
     * If the right drawer is enabled, load a detail fragment in the right-side drawer,
     * otherwise start the detail activity.
     * @param drawerActivity the base from which this action is being taken
     * @param ticketItem the ticket item displayed by the detail view
     * @param extras the extras bundle to pass down to the detail view
     */
    public static void openDetail(DrawerActivity drawerActivity, SectionItem ticketItem, Bundle extras) {
        // A resource flag chooses between a fragment in the right drawer and a separate activity.
        if (MyITSMApplication.instance.getResources().getBoolean(R.bool.show_extra_right_drawer)) {
            Fragment replaceFragment = ticketItem.getType().generateFragment();

            if (replaceFragment != null) {
                extras.putBoolean("is preview extra", true);
                replaceFragment.setArguments(extras);

                FragmentTransaction transaction = drawerActivity.getFragmentManager().beginTransaction();

                // replace is used when the drawer already holds a fragment, add when it is empty.
                // Both use the TAG fragment tag.
                if (drawerActivity.getFragmentManager().findFragmentById(R.id.drawer_extra) != null) {
                    transaction.replace(R.id.drawer_extra, replaceFragment, TAG);
                } else {
                    transaction.add(R.id.drawer_extra, replaceFragment, TAG);
                }

                transaction.commit();
                drawerActivity.refreshRightPanel();
            }
        } else {
            Intent screenToShow = ticketItem.getType().generateActivityIntent();
            if (screenToShow != null) {
                screenToShow.putExtras(extras);

                final TicketType type = ticketItem.getType();

                if (TicketType.KNOWLEDGE_ARTICLE.equals(type)) {
                    // call ticket detail for result for a knowledge article
                    drawerActivity.startActivityForResult(screenToShow, 1001);
                } else {
                    drawerActivity.startActivity(screenToShow);
                }
            }
        }
    }

    /**
     * Resolves the company for the given ticket type and item.
     * @param companyId the company id used for knowledge articles
     * @param rawDataType the ticket type that we're trying to find a company for
     * @param item the ticket item containing company objects
     * @return the resolved company, or null if none is found
     */
    public static Company resolveCompany(String companyId, TicketType rawDataType, TicketItem item) {
        // knowledge articles take the company from the given id
        if (rawDataType != null && "knowledge".equalsIgnoreCase(rawDataType.getRaw())) {
            return new Company(companyId);
        }

        // if item is already null, nothing can be done
        if (item == null) {
            return null;
        }

        Company targetCompany = null;

        // Change, problem and known error tickets carry the company directly on the item.
        if (rawDataType != null && ("change".equals(rawDataType.getRaw()) || "problem".equals(rawDataType.getRaw()) || "knownerror".equals(rawDataType.getRaw()))) {
            // For every other type, including a null type, the company comes from the customer; a
            // missing customer returns null.
            targetCompany = item.getCompany();
        } else {
            // Standard types
            if (item.getCustomer() != null) {
                targetCompany = item.getCustomer().getCompany();
            }
        }

        return targetCompany;
    }

    /**
     * Determine if the given item can be edited.
     * @param dataType the value.
     * @param ticketType the type of the ticket.
     * @param item the ticket presumed to be editable.
     * @return true if this item can be edited.
     */
    public static boolean isEditableKnowledge(TicketType dataType, TicketType ticketType, TicketItem item) {
        // if data type isn't knowledge, it can't be edited as knowledge
        if (TicketType.KNOWLEDGE_ARTICLE != dataType) {
            return false;
        }
        // if not an incident or incident template, not editable
        if (!(ticketType == TicketType.INCIDENT || ticketType == TicketType.INCIDENT_TEMPLATE)) {
            return false;
        }
        // if edit not allowed in access mappings, is not editable
        if (!AccessMapping.hasWritePermissionDefaultYes(item.getAccessMappings(), AccessMappingId.STATUS)) {
            return false;
        }
        // if ticket is in terminal state like closed, resolved, or cancelled, it cannot be marked as editable
        String statusValue = item.getStatus().getValue();
        // The status raw names are compared ignoring case against the item's status value.
        return !TicketStatus.CLOSED.getRaw().equalsIgnoreCase(statusValue)
                && !TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(statusValue)
                && !TicketStatus.RESOLVED.getRaw().equalsIgnoreCase(statusValue);
    }

    /**
     * Helper to create the appropriate extras bundle for the given item.
     * @param theItem a ticket item or similar
     * @return a built bundle
     */
    public static Bundle buildExtras(SectionItem theItem) {
        // determine the data type of the ticket
        TicketType dataType = theItem.getType();

        // build the extras bundle for the target detail view
        Bundle extras = new Bundle();
        extras.putString("extraId", theItem.getId());
        extras.putString("extraType", dataType.getRaw());
        // special handling in the case of an asset: include the class id
        if (TicketType.ASSET == dataType) {
            // classId is added only for assets; other types get just the id and type.
            extras.putString("classId", theItem.getClassId());
        }
        return extras;
    }
}
