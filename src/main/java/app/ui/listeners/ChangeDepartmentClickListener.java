/*
 * Opens the department search for the person being edited. The person's company name, site,
 * organization and department go into the arguments, with a department view type. On tablets the
 * search opens as a dialog fragment; on other devices it opens as an activity whose result comes
 * back to the profile fragment.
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

/**
 * Listener of organization department change action.
 */
public class ChangeDepartmentClickListener implements View.OnClickListener {
    public final PersonProfileEditFragment personProfileFragment;

    public ChangeDepartmentClickListener(PersonProfileEditFragment fragment) {
        personProfileFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle args = UiHelpers.createSingleBundle("extraEditOperationType", "changeDepartment");
        // The company is read without a null check, so the edited person must have a company; the
        // site is added only when it is present.
        args.putSerializable("extraCustomerCompany", PersonProfileEditFragment.getPerson(personProfileFragment).getCompany().getName());
        if (PersonProfileEditFragment.getPerson(personProfileFragment).getSite() != null) {
            args.putSerializable("extraSite", PersonProfileEditFragment.getPerson(personProfileFragment).getSite());
        }
        args.putString("extraOrganization", PersonProfileEditFragment.getPerson(personProfileFragment).getOrganization());
        args.putString("extraDepartment", PersonProfileEditFragment.getPerson(personProfileFragment).getDepartment());
        args.putSerializable("currentview", FoundationSearchFragment.ViewType.DEPARTMENT);
        if (SmartItUtils.isTablet(personProfileFragment.getActivity())) {
            // The bundle is set as the dialog's arguments, matching the extras that the phone path
            // puts into the intent.
            DialogFragment dialogFragment = TicketUpdateBaseActivity.createFragment(args);
            dialogFragment.setArguments(args);
            dialogFragment.show(personProfileFragment.getFragmentManager(), CompanyUpdateFragment.TAG);
        } else {
            Intent intent = new Intent(personProfileFragment.getActivity(), TicketUpdateBaseActivity.class);
            intent.putExtras(args);
            // Request code 60301 identifies this result when the profile fragment receives it.
            personProfileFragment.startActivityForResult(intent, 60301);
        }
    }
}
