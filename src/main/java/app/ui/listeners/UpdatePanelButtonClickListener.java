/*
 * Passes a click on the update panel's button to the fragment, which opens its filter; the clicked
 * view itself is not used.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

public class UpdatePanelButtonClickListener implements View.OnClickListener {
    public final UpdatePanelFragment fragment;

    public UpdatePanelButtonClickListener(final UpdatePanelFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openFilter();
    }
}
