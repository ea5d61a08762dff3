/*
 * Scrolls the update panel's list back to its first row when the bound view is clicked, by
 * selecting position 0.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

public class UpdatePanelTopClickListener implements View.OnClickListener {
    public final UpdatePanelFragment fragment;

    public UpdatePanelTopClickListener(final UpdatePanelFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listView.setSelection(0);
    }
}
