/*
 * Opens the ticket editor, TicketUpdateBaseActivity, so the user can change the company on a
 * change request. It passes the edit type pair and the activity's current company, then waits for
 * a result.
 */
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
        Bundle extras = UiHelpers.createTwoEntryBundle(
                "extraType",
                "change",
                "extraEditOperationType",
                "changeCompany");
        // The current company is sent so the editor starts from it. Here it goes in with
        // putSerializable, while the request screens below read it back with putParcelable.
        extras.putSerializable("extraCustomerCompany", ChangeRequestActivity.getCompany(activity));
        Intent intent = new Intent(activity, TicketUpdateBaseActivity.class);
        intent.putExtras(extras);
        // The edited value comes back to the activity's onActivityResult tagged with request code
        // 60301.
        activity.startActivityForResult(intent, 60301);
    }
}
