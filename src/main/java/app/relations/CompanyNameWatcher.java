/*
 * Text watcher for the person name fragment. On each change it sets the name view's company to the
 * customer company when company use is enabled, and to null otherwise. It then schedules filtering
 * of the new text and refreshes the save button.
 */
package app.relations;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.customiz.PersonNameUpdateFragment;

public class CompanyNameWatcher implements TextWatcher {

    public final PersonNameUpdateFragment fragment;

    public CompanyNameWatcher(PersonNameUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) { }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The company is set before scheduleFilter is called, so each scheduled filter follows the
        // latest enabled state.
        if (PersonNameUpdateFragment.isCompanyEnabled(fragment)) {
            fragment.nameView.setCompanyName(PersonNameUpdateFragment.getCustomerCompany(fragment));
        } else {
            fragment.nameView.setCompanyName(null);
        }
        fragment.nameView.scheduleFilter(s, start, before, count);
        fragment.updateSaveButton();
    }

}
