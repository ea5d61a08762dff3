/*
 * Fills the outage profile once the outage loads. A non-null first item is bound, and the relate
 * and open buttons are shown when the profile was opened from a ticket. Any held relation is then
 * applied, and editability is set from the item's DETAILS access mapping before the menu is
 * rebuilt. A null item leaves the fragment untouched.
 */
package app.details;

import android.view.View;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.OutageItem;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.OutageResponse;
import com.zaldetra.myitsm.fragments.details.OutageProfileFragment;

public class OutageLoadListener extends DataListener<OutageResponse[]> {
		public final OutageProfileFragment fragment;

		public OutageLoadListener(OutageProfileFragment outageProfileFragment) {
			this.fragment = outageProfileFragment;
		}

		@Override
		public void onDataReceived(final OutageResponse[] data) {
			final OutageItem item = data[0].items[0];
			if (item != null) {
				fragment.bindOutage(item);
				// The relate button needs both a ticket origin and a relation to toggle. The open
				// button below needs only the ticket origin.
				if (OutageProfileFragment.isOpenedFromTicket(fragment) && OutageProfileFragment.getRelation(fragment) != null) {
					OutageProfileFragment.getRelateButton(fragment).setVisibility(View.VISIBLE);
					OutageProfileFragment.getRelateButton(fragment).setOnClickListener(fragment.clickListener);
				}
				if(OutageProfileFragment.isOpenedFromTicket(fragment)) {
					OutageProfileFragment.getOpenButton(fragment).setVisibility(View.VISIBLE);
					OutageProfileFragment.getOpenButton(fragment).setOnClickListener(new OutageOpenClickListener(this));
				}
				if (OutageProfileFragment.getRelation(fragment) != null) {
					fragment.onRelationSelected(OutageProfileFragment.getRelation(fragment));
				}
				OutageProfileFragment.setEditable(fragment, AccessMapping.hasWritePermissionDefaultYes(item.getAccessMappings(), AccessMappingId.DETAILS));

				fragment.getActivity().invalidateOptionsMenu();
			}
		}

	}
