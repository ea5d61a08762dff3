/*
 * Opens the organization editor for the person being edited in PersonProfileEditFragment. A click
 * packs the person's company name, the site when set, the organization and an ORGANIZATION view
 * type into one bundle. Tablets show that bundle as a dialog; phones start
 * TicketUpdateBaseActivity for a result with it.
 */
package app.ui.listeners;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.fragments.CompanyUpdateFragment;
import com.zaldetra.myitsm.fragments.FoundationSearchFragment;
import com.zaldetra.myitsm.fragments.PersonProfileEditFragment;

import app.text.UiHelpers;
import app.util.SmartItUtils;

public class ChangeOrganizationClickListener implements View.OnClickListener {
    public final PersonProfileEditFragment fragment;

    public ChangeOrganizationClickListener(PersonProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle b = UiHelpers.createSingleBundle("extraEditOperationType", "changeOrgnization");
        // Only the company's name is passed, not the company object.
        b.putSerializable("extraCustomerCompany", PersonProfileEditFragment.getPerson(fragment).getCompany().getName());
        // The site is optional; with no site, the "extraSite" key is absent from the bundle.
        if (PersonProfileEditFragment.getPerson(fragment).getSite() != null) {
            b.putSerializable("extraSite", PersonProfileEditFragment.getPerson(fragment).getSite());
        }
        b.putString("extraOrganization", PersonProfileEditFragment.getPerson(fragment).getOrganization());
        b.putSerializable("currentview", FoundationSearchFragment.ViewType.ORGANIZATION);
        if (SmartItUtils.isTablet(fragment.getActivity())) {
            // The same bundle becomes the dialog's arguments, so the dialog and the activity
            // receive identical extras.
            DialogFragment dialogFragment = TicketUpdateBaseActivity.createFragment(b);
            dialogFragment.setArguments(b);
            dialogFragment.show(fragment.getFragmentManager(), CompanyUpdateFragment.TAG);
        } else {
            Intent intent = new Intent(fragment.getActivity(), TicketUpdateBaseActivity.class);
            intent.putExtras(b);
            // The outcome comes back to the fragment's onActivityResult under this request code.
            fragment.startActivityForResult(intent, 60301);
        }
    }
}
