/*
 * Dialog button handler that calls ImpactAnalysisFragment.dismissImpactJob for its fragment,
 * whichever button index is passed.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.fragments.ImpactAnalysisFragment;

public class ImpactAnalysisDialogClickListener implements DialogInterface.OnClickListener {
  public final ImpactAnalysisFragment impactAnalysisFragment;

  public ImpactAnalysisDialogClickListener(ImpactAnalysisFragment impactAnalysisFragment) {
    this.impactAnalysisFragment = impactAnalysisFragment;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    ImpactAnalysisFragment.dismissImpactJob(impactAnalysisFragment);
  }
}
