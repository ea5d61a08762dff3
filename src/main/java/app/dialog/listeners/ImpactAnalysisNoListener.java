/*
 * Answers no to impact analysis by passing false to the host activity and then dismissing the
 * fragment.
 */
package app.dialog.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.dialogs.ImpactAnalysisDialogFragment;

public class ImpactAnalysisNoListener implements DialogInterface.OnClickListener {

    public final ImpactAnalysisDialogFragment fragment;

    public ImpactAnalysisNoListener(ImpactAnalysisDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((ImpactAnalysisDialogFragment.Callback) fragment.getActivity()).onImpactAnalysisSelected(false);
        // The callback runs before the dismissal. The activity must implement
        // ImpactAnalysisDialogFragment.Callback, or the cast on the line above throws.
        fragment.dismiss();
    }
}
