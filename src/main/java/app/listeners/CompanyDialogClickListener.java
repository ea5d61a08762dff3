/*
 * Handles the positive answer of a company dialog. It copies the requested-for person's company
 * onto the change request and shows that company's name.
 */
package app.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.activities.ChangeRequestActivity;

public class CompanyDialogClickListener implements DialogInterface.OnClickListener {
    public final ChangeRequestActivity activity;

    public CompanyDialogClickListener(ChangeRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the person has no company, the current company and its label stay unchanged.
        if (ChangeRequestActivity.getRequestedFor(activity).getCompany() != null) {
            ChangeRequestActivity.setCompany(activity, ChangeRequestActivity.getRequestedFor(activity).getCompany());
            ChangeRequestActivity.getCompanyText(activity).setText(ChangeRequestActivity.getCompany(activity).getName());
        }
    }
}
