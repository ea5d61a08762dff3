/*
 * Checks the outage form again on each text change, using the scheduled or the actual checks
 * depending on the fragment's current mode. It then rebuilds the options menu so the menu items
 * can reflect the new result.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.OutageCreateFragment;

public class OutageTextWatcher implements TextWatcher {

    public final OutageCreateFragment fragment;

    public OutageTextWatcher(OutageCreateFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (OutageCreateFragment.getScheduledMode(fragment))
            fragment.validateSchedule();
        else
            fragment.validateActual();
        // The activity rebuilds its menu after this call, so validation has to run first for the
        // menu to see the new state.
        fragment.getActivity().invalidateOptionsMenu();
    }
}
