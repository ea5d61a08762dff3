/*
 * Loads the impacted CIs from the first response into the fragment reached through the
 * ImpactedCIRefreshAction holder, then refreshes its display. The progress dialog is dismissed
 * whenever the request finishes.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ImpactedCIResponse;
import com.zaldetra.myitsm.fragments.ImpactedCIListFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class ImpactedCIListener extends DataListener<ImpactedCIResponse[]> {
  public final ImpactedCIRefreshAction holder;

  public ImpactedCIListener(ImpactedCIRefreshAction holder) {
    this.holder = holder;
  }

  @Override
  public void onDataReceived(ImpactedCIResponse[] response) {
    if (response != null && response.length > 0 && response[0].getImpactedCIs() != null) {
      // The array is copied into a new ArrayList, and that same stored list is then assigned as
      // the assets. Sections are refreshed before selection views.
      ImpactedCIListFragment.setSearchedAssets(holder.impactedCIFragment, new ArrayList<>(Arrays.asList(response[0].getImpactedCIs())));

      ImpactedCIListFragment.assignAssets(holder.impactedCIFragment, ImpactedCIListFragment.getSearchedAssets(holder.impactedCIFragment));
      ImpactedCIListFragment.refreshSections(holder.impactedCIFragment);
      ImpactedCIListFragment.refreshSelectionViews(holder.impactedCIFragment);
    }
  }

  @Override
  public void onFinished() {
    ImpactedCIListFragment.getProgressDialog(holder.impactedCIFragment).dismiss();
  }
}
