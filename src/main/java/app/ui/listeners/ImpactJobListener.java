/*
 * Completes the impact analysis screen once the impact job request returns. The hosting activity
 * is given RESULT_OK with an empty result Intent and is then finished; the response contents are
 * not read. Errors leave the activity open.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.fragments.ImpactAnalysisFragment;

public class ImpactJobListener extends DataListener<ImpactJobResponse[]> {
  public final ImpactAnalysisFragment impactAnalysisFragment;

  public ImpactJobListener(ImpactAnalysisFragment impactAnalysisFragment) {
    this.impactAnalysisFragment = impactAnalysisFragment;
  }

  @Override
  public void onDataReceived(ImpactJobResponse[] jobResponses) {
    final Intent data = new Intent();

    impactAnalysisFragment.getActivity().setResult(Activity.RESULT_OK, data);
    impactAnalysisFragment.getActivity().finish();
  }

  @Override
  public boolean onError(Throwable error) {
    return false;
  }
}
