/*
 * Shows the results of a foundation search in the fragment's list. Each response first dismisses
 * and clears the progress dialog. A valid, non-empty response becomes a single-choice list with
 * the current search scope preselected, plus a too-many-results notice when the server truncated
 * it. Any other response hides the list and shows a no-results notice. On error, the view type is
 * set to LOCATION and the error message is toasted.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.fragments.FoundationSearchFragment;

import app.adapters.SingleChoiceAdapter;
import app.util.SmartItUtils;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FoundationSearchListener extends DataListener<GetFoundationsResponse[]> {
    public final FoundationSearchFragment fragment;

    public FoundationSearchListener(FoundationSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] response) {
        //noinspection ConstantConditions
        // The progress dialog is dismissed if still showing and always cleared, so no response
        // path keeps the old dialog.
        if (FoundationSearchFragment.getProgressDialog(fragment) != null && FoundationSearchFragment.getProgressDialog(fragment).isShowing()) {
            FoundationSearchFragment.getProgressDialog(fragment).dismiss();
        }
        FoundationSearchFragment.setProgressDialog(fragment, null);
        // Both the validity check and the non-empty check must pass; a response whose objects are
        // null or of length zero takes the no-results branch.
        if (!MetadataRepository.isInvalidResponse(response) && response[0].getObjects() != null
                && response[0].getObjects().length != 0) {
            // Copied into an ArrayList because the fixed-size list from Arrays.asList cannot take
            // the insert below.
            List objects = new ArrayList<>(Arrays.asList(response[0].items[0].objects));
            // Every view type except COMPANY gets a Foundation built from null at position 0, so
            // [A, B] becomes [that entry, A, B]; company results are shown as returned.
            if (FoundationSearchFragment.getViewType(fragment) != FoundationSearchFragment.ViewType.COMPANY)
                objects.add(0, new Foundation(null));
            fragment.listAdapter = new SingleChoiceAdapter(objects);
            // A negative index, meaning the scope is not in the list, leaves the adapter's
            // selection as it was.
            int selectedPosition = fragment.listAdapter.indexOfItem(FoundationSearchFragment.getSearchScope(fragment));
            if (selectedPosition >= 0)
                fragment.listAdapter.selectedPosition = selectedPosition;
            FoundationSearchFragment.getResultsList(fragment).setAdapter(fragment.listAdapter);
            FoundationSearchFragment.getResultsList(fragment).setVisibility(View.VISIBLE);
            // Resources and the result notice are only touched while the fragment is attached to
            // an activity; the list itself is updated either way.
            if (fragment.getActivity() != null && fragment.isAdded()) {
                if (response[0].isExceedsChunkSize()) {
                    FoundationSearchFragment.getResultInfo(fragment).setVisibility(View.VISIBLE);
                    FoundationSearchFragment.getResultInfo(fragment).setText(R.string.info_message_too_many_results);
                    FoundationSearchFragment.getResultInfo(fragment).setTextColor(fragment.getResources().getColor(R.color.red_regular));
                    FoundationSearchFragment.getResultInfo(fragment).setBackgroundResource(R.drawable.bottom_border);
                    // 16 dp is converted to pixels for the bottom padding under the border.
                    FoundationSearchFragment.getResultInfo(fragment).setPadding(0, 0, 0, (int) SmartItUtils.dpToPx(16.0F));
                } else
                    FoundationSearchFragment.getResultInfo(fragment).setVisibility(View.GONE);
            }
        } else {
            FoundationSearchFragment.getResultsList(fragment).setVisibility(View.GONE);
            if (fragment.getActivity() != null && fragment.isAdded()) {
                FoundationSearchFragment.getResultInfo(fragment).setVisibility(View.VISIBLE);
                FoundationSearchFragment.getResultInfo(fragment).setText(R.string.no_results_found);
                FoundationSearchFragment.getResultInfo(fragment).setTextColor(fragment.getResources().getColor(R.color.dusty_gray));
                // Background and padding are reset so that a previous too-many-results style does
                // not carry over.
                FoundationSearchFragment.getResultInfo(fragment).setBackgroundResource(0);
                FoundationSearchFragment.getResultInfo(fragment).setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public boolean onError(Throwable error) {
        if (FoundationSearchFragment.getProgressDialog(fragment) != null && FoundationSearchFragment.getProgressDialog(fragment).isShowing()) {
            FoundationSearchFragment.getProgressDialog(fragment).dismiss();
        }
        FoundationSearchFragment.setProgressDialog(fragment, null);
        FoundationSearchFragment.setViewType(fragment, FoundationSearchFragment.ViewType.LOCATION);
        MessageToaster.showLongToast(error.getMessage());
        // Dismisses the dialog as the success path does, resets the view type to LOCATION, toasts
        // the raw error message, and returns true.
        return true;
    }
}
