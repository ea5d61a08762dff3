/*
 * Dialog button handler that applies a service type change on the drawer activity and then
 * rebuilds its categories.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zaldetra.myitsm.activities.DrawerActivity;

public class DrawerDialogClickListener implements DialogInterface.OnClickListener {

    public final DrawerActivity activity;
    public final Bundle bundle;
    public final String message;

    public DrawerDialogClickListener(DrawerActivity activity, Bundle bundle, String message) {
        this.activity = activity;
        this.bundle = bundle;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DrawerActivity.applyServiceTypeOf(activity, bundle, message);
        // Categorizations present on the ticket are copied to the updated ticket, and a null list
        // leaves the updated ticket's value as it was.
        if (activity.ticket.getCategorizations() != null) {
            activity.updatedTicket.setCategorizations(
                activity.ticket.getCategorizations());
        }
        if (activity.ticket.getResCategorizations() != null) {
            activity.updatedTicket.setResCategorizations(
                activity.ticket.getResCategorizations());
        }
        // The steps run in this order: the service type is applied, the categorizations are
        // copied, the fields are reset, and then the categories are refreshed.
        DrawerActivity.resetCategoryFieldsOf(activity);
        activity.refreshCategories();
    }

}
