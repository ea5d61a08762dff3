/*
 * Answers yes to impact analysis by passing true to the host activity, which must implement the
 * fragment's Callback. Unlike the no answer, this listener does not dismiss the fragment itself.
 */
package app.dialog.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.dialogs.ImpactAnalysisDialogFragment;

public class ImpactAnalysisYesListener implements DialogInterface.OnClickListener {

    public final ImpactAnalysisDialogFragment fragment;

    public ImpactAnalysisYesListener(final ImpactAnalysisDialogFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("NewApi")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((ImpactAnalysisDialogFragment.Callback) fragment.getActivity()).onImpactAnalysisSelected(true);
    }
}
