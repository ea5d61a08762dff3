/*
 * After an outage is removed, shows a confirmation toast and reapplies the fragment's default
 * filter. On error it shows a message only when MessageToaster treats the failure as a validation
 * error.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.OutagesListFragment;

import app.util2.MessageToaster;

public class OutagesRemovedListener extends DataListener<StatusInfoResponse> {
  public final OutagesListFragment outagesListFragment;

  public OutagesRemovedListener(OutagesListFragment outagesListFragment) {
    this.outagesListFragment = outagesListFragment;
  }

  @Override
  public void onDataReceived(StatusInfoResponse data) {
    MessageToaster.showShortToastRes(R.string.outage_removed);
    OutagesListFragment.applyFilter(outagesListFragment, OutagesListFragment.getDefaultFilter(outagesListFragment));
  }

  @Override
  public boolean onError(Throwable throwable) {
    MessageToaster.showIfValidationError(outagesListFragment.getActivity(), throwable);
    return false;
  }
}
