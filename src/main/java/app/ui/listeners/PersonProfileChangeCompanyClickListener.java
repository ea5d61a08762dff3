/*
 * Opens the company editor for the person being edited, passing the change-company operation type
 * and the person's current company in a bundle. On tablets the editor appears as a dialog
 * fragment. On other devices it starts the update activity for a result.
 */
package app.ui.listeners;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.fragments.CompanyUpdateFragment;
import com.zaldetra.myitsm.fragments.PersonProfileEditFragment;

import app.text.UiHelpers;
import app.util.SmartItUtils;

public class PersonProfileChangeCompanyClickListener implements View.OnClickListener {

    /**
     * PersonProfileEditFragment to invoke upon.
     */
    public final PersonProfileEditFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f PersonProfileEditFragment to invoke upon.
     */
    public PersonProfileChangeCompanyClickListener(PersonProfileEditFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        Bundle b = UiHelpers.createSingleBundle("extraEditOperationType", "changeCompany");
        // The whole company object is passed here; the site flow sends only the company name under
        // this same key.
        b.putSerializable("extraCustomerCompany",
                PersonProfileEditFragment.getPerson(fragment).getCompany());
        if (SmartItUtils.isTablet(fragment.getActivity())) {
            DialogFragment changeCompanyFragment = TicketUpdateBaseActivity.createFragment(b);
            changeCompanyFragment.setArguments(b);
            changeCompanyFragment.show(fragment.getFragmentManager(),
                    CompanyUpdateFragment.TAG);
        } else {
            Intent intent = new Intent(fragment.getActivity(),
                    TicketUpdateBaseActivity.class);
            intent.putExtras(b);
            // The result comes back to this fragment's onActivityResult with request code 60301.
            fragment.startActivityForResult(intent, 60301);
        }
    }
}
