/*
 * Handles a foundations lookup for AddApprovalGroupFragment. It replaces the fragment's foundation
 * list with the first result's objects, wraps them in a single-choice adapter and shows that
 * adapter in the location list, highlighting the previously selected name when it appears. On
 * failure the fragment switches to its location view and the error message is shown as a long
 * toast.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.fragments.AddApprovalGroupFragment;

import app.adapters.SingleChoiceAdapter;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Arrays;

public class ApprovalGroupFoundationsListener extends DataListener<GetFoundationsResponse[]> {

    public final AddApprovalGroupFragment fragment;

    public ApprovalGroupFoundationsListener(AddApprovalGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] response) {

        // A response that MetadataRepository rejects returns early, leaving the fragment's list,
        // adapter and view mode unchanged.
        if (MetadataRepository.isInvalidResponse(response)) return;

        // Only response[0].items[0] is read. The objects are copied into an ArrayList, which
        // unlike Arrays.asList can grow or shrink.
        fragment.foundations = new ArrayList<>(Arrays.asList(response[0].items[0].objects));
        AddApprovalGroupFragment.setAdapter(fragment, new SingleChoiceAdapter(fragment.foundations));

        // indexOfItem gives a negative value when the saved name is absent, and then
        // selectedPosition is left as the new adapter set it.
        int foundationIndex = AddApprovalGroupFragment.getAdapter(fragment).indexOfItem(AddApprovalGroupFragment.getSelectedName(fragment));
        if (foundationIndex >= 0)
            AddApprovalGroupFragment.getAdapter(fragment).selectedPosition = foundationIndex;

		AddApprovalGroupFragment.getLocationListView(fragment).setAdapter(AddApprovalGroupFragment.getAdapter(fragment));
		// The location mode is turned off only after the list has its new adapter.
		AddApprovalGroupFragment.setLocationMode(fragment, false);
	}

	@Override
	public boolean onError(Throwable e) {
		AddApprovalGroupFragment.setViewType(fragment, AddApprovalGroupFragment.ViewType.LOCATION);
		MessageToaster.showLongToast(e.getMessage());
		return true;
	}
}
