/*
 * Opens the company picker from the add-visibility-group screen when clicked. It passes the
 * current customer company and asks for all companies to be shown.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.AddVisibilityGroupActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;

import app.text.UiHelpers;

public class CompanySelectClickListener implements View.OnClickListener {

    public final AddVisibilityGroupActivity activity;

    public CompanySelectClickListener(AddVisibilityGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The type and operation extras mark this as a company change in the knowledge context.
        Bundle bundle = UiHelpers.createTwoEntryBundle("extraType", "knowledge",
                "extraEditOperationType", "changeCompany");
        bundle.putSerializable("extraCustomerCompany", AddVisibilityGroupActivity.getCustomerCompany(activity));
        bundle.putBoolean("extraShowAll", true);
        Intent intent = new Intent(activity, TicketUpdateBaseActivity.class);
        intent.putExtras(bundle);
        // Started for a result under request code 60301, which the activity must match when the
        // result comes back.
        activity.startActivityForResult(intent, 60301);
    }
}
