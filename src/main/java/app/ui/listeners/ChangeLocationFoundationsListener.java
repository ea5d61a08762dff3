/*
 * Handles the answer to a foundations lookup on the change-location screen. The progress dialog is
 * closed first; then either the list is hidden under a grey no-results message, or the list gets a
 * new SingleChoiceAdapter with the current search target preselected, plus a red notice when the
 * server reports too many results. On error the dialog is closed, the view type falls back to
 * LOCATION and the error message is shown as a long toast. All state lives on the fragment and is
 * reached through its static accessors.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.fragments.ChangeLocationFragment;

import app.adapters.SingleChoiceAdapter;
import app.util.SmartItUtils;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeLocationFoundationsListener extends DataListener<GetFoundationsResponse[]> {

    public final ChangeLocationFragment fragment;

    public ChangeLocationFoundationsListener(ChangeLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] response) {

        ChangeLocationFragment.callShowLocationPaneOnly(fragment, false);

        if (ChangeLocationFragment.getProgressDialog(fragment) != null && ChangeLocationFragment.getProgressDialog(fragment).isShowing()) {
            ChangeLocationFragment.getProgressDialog(fragment).dismiss();
        }
        // The dialog reference is cleared even when it was not showing, so a later callback's null
        // check skips it.
        ChangeLocationFragment.setProgressDialog(fragment, null);

        // response[0] is read only after isInvalidResponse has returned false; a null or empty
        // objects array is handled the same way as an invalid response.
        if (MetadataRepository.isInvalidResponse(response)
                || (response[0].getObjects() == null)
                || (response[0].getObjects().length == 0)) {
            ChangeLocationFragment.getListView(fragment).setVisibility(View.GONE);
            // Styling needs the fragment's resources, so it runs only while attached; background
            // and padding are reset because the same view may still carry the too-many-results
            // style.
            if (fragment.getActivity() != null && fragment.isAdded()) {
                ChangeLocationFragment.getResultInfo(fragment).setVisibility(View.VISIBLE);
                ChangeLocationFragment.getResultInfo(fragment).setText(R.string.no_results_found);
                ChangeLocationFragment.getResultInfo(fragment).setTextColor(fragment.getResources().getColor(R.color.dusty_gray));
                ChangeLocationFragment.getResultInfo(fragment).setBackgroundResource(0);
                ChangeLocationFragment.getResultInfo(fragment).setPadding(0, 0, 0, 0);
            }
        } else {
            // The results are copied into an ArrayList because the list from Arrays.asList is
            // fixed-size and the insert below would throw UnsupportedOperationException.
            List<Foundation> responsesList = new ArrayList<>(Arrays.asList(response[0].getObjects()));
            if (ChangeLocationFragment.getViewType(fragment) != ChangeLocationFragment.ViewType.COMPANY) {
                // Outside the COMPANY view a Foundation built from null is inserted at index 0, so
                // three results become four rows and each result moves down one position.
                responsesList.add(0, new Foundation(null));
            }
            ChangeLocationFragment.setAdapter(fragment, new SingleChoiceAdapter(responsesList));

            // A negative index, meaning the search target was not found, leaves the adapter's
            // selection as constructed.
            int selectedPosition = ChangeLocationFragment.getAdapter(fragment).indexOfItem(ChangeLocationFragment.getSearchTarget(fragment));
            if (selectedPosition >= 0) {
                ChangeLocationFragment.getAdapter(fragment).selectedPosition = selectedPosition;
            }
            ChangeLocationFragment.getListView(fragment).setAdapter(ChangeLocationFragment.getAdapter(fragment));
            ChangeLocationFragment.getListView(fragment).setVisibility(View.VISIBLE);

            if (fragment.getActivity() != null && fragment.isAdded()) {
                if (response[0].isExceedsChunkSize()) {
                    ChangeLocationFragment.getResultInfo(fragment).setVisibility(View.VISIBLE);
                    ChangeLocationFragment.getResultInfo(fragment).setText(R.string.info_message_too_many_results);
                    ChangeLocationFragment.getResultInfo(fragment).setTextColor(fragment.getResources().getColor(R.color.red_regular));
                    ChangeLocationFragment.getResultInfo(fragment).setBackgroundResource(R.drawable.bottom_border);
                    ChangeLocationFragment.getResultInfo(fragment).setPadding(0, 0, 0, (int) SmartItUtils.dpToPx(16));
                } else {
                    ChangeLocationFragment.getResultInfo(fragment).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onError(Throwable error) {
        if (ChangeLocationFragment.getProgressDialog(fragment) != null && ChangeLocationFragment.getProgressDialog(fragment).isShowing()) {
            ChangeLocationFragment.getProgressDialog(fragment).dismiss();
        }
        ChangeLocationFragment.setProgressDialog(fragment, null);
        ChangeLocationFragment.setViewType(fragment, ChangeLocationFragment.ViewType.LOCATION);
        MessageToaster.showLongToast(error.getMessage());
        return true;
    }
}
