/*
 * Forwards a dialog button click to ImpactedCIListFragment.onLinkClicked, whichever button was
 * pressed.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.fragments.ImpactedCIListFragment;

public class ImpactedCIDialogListener implements DialogInterface.OnClickListener {
    public final ImpactedCIListFragment fragment;

    public ImpactedCIDialogListener(ImpactedCIListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onLinkClicked();
    }
}
