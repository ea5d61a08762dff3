package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.ChangeRequestActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;

import app.text.UiHelpers;

public class ChangeCompanyClickListener implements View.OnClickListener {

    public final ChangeRequestActivity activity;

    public ChangeCompanyClickListener(ChangeRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle b2 = UiHelpers.createTwoEntryBundle(
                "extraType",
                "change",
                "extraEditOperationType",
                "changeCompany");
        b2.putSerializable("extraCustomerCompany", ChangeRequestActivity.getCompany(activity));
        Intent i2 = new Intent(activity, TicketUpdateBaseActivity.class);
        i2.putExtras(b2);
        // Opens the shared ticket update screen in change-company mode with the current company.
        // The result returns under request code 60301.
        activity.startActivityForResult(i2, 60301);
    }
}
