/*
 * Opens the site picker for the person being edited. It builds a bundle with the change-site
 * operation, the person's company name, a person type marker, the current site when one is set,
 * and the SITE view type. Tablets show the editor as a dialog fragment; other devices start the
 * update activity for a result.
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

public class PersonProfileChangeSiteClickListener implements View.OnClickListener {

    /**
     * PersonProfileEditFragment to invoke upon.
     */
    public final PersonProfileEditFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f PersonProfileEditFragment to invoke upon.
     */
    public PersonProfileChangeSiteClickListener(PersonProfileEditFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        Bundle b = UiHelpers.createSingleBundle("extraEditOperationType", "changeSite");
        // Although the key names a company, it holds only the name string, and getCompany() must
        // be non-null or this throws.
        b.putSerializable("extraCustomerCompany",
                PersonProfileEditFragment.getPerson(fragment).getCompany().getName());
        b.putString("extraType", "person");
        // The site is optional: when none is set, the extraSite key is left out of the bundle
        // entirely rather than stored as null.
        if (PersonProfileEditFragment.getPerson(fragment).getSite() != null) {
            b.putSerializable("extraSite",
                    PersonProfileEditFragment.getPerson(fragment).getSite());
        }
        // Stores the SITE view type under the currentview key for the editor that opens.
        b.putSerializable("currentview",
                FoundationSearchFragment.ViewType.SITE);
        if (SmartItUtils.isTablet(fragment.getActivity())) {
            DialogFragment changeCompanyFragment = TicketUpdateBaseActivity.createFragment(b);
            changeCompanyFragment.setArguments(b);
            changeCompanyFragment.show(fragment.getFragmentManager(),
                    CompanyUpdateFragment.TAG);
        } else {
            Intent intent = new Intent(fragment.getActivity(),
                    TicketUpdateBaseActivity.class);
            intent.putExtras(b);
            // This uses the same request code, 60301, as the company listener, so the request code
            // alone does not tell the two results apart.
            fragment.startActivityForResult(intent, 60301);
        }
    }
}
