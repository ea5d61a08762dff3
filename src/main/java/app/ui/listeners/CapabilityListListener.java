/*
 * Ties SelectionHelper selection events to the capability list update fragment, which it keeps as
 * a public field.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.fragments.CapabilityListUpdateFragment;

import app.adapters.SelectionHelper;

public class CapabilityListListener implements SelectionHelper.SelectionListener {
    public final CapabilityListUpdateFragment fragment;

    public CapabilityListListener(final CapabilityListUpdateFragment mfragment) {
        this.fragment = mfragment;
    }
}
