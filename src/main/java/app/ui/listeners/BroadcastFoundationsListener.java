/*
 * Turns a foundations response into the suggestion list of the broadcast audience field. It stores
 * the returned sites on the fragment, or null when the response is empty. It then builds one title
 * array: the fragment's foundations come first, then its sites. That array goes to a two-line
 * BroadcastSuggestionAdapter, and the dropdown is opened.
 */
package app.ui.listeners;

import android.widget.ArrayAdapter;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.fragments.BroadcastFragment;

import app.util2.MessageToaster;
import app.util2.MetadataRepository;

public class BroadcastFoundationsListener extends DataListener<GetFoundationsResponse[]> {
    public final BroadcastFragment fragment;

    public BroadcastFoundationsListener(BroadcastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(final GetFoundationsResponse[] data) {
        // Stays false on an invalid or empty response, so the too-many-results toast then depends
        // only on the fragment's loading flag.
        boolean isExceeds = false;
        // A response counts as empty when it is invalid, when its first element has no objects, or
        // when that array has length zero. Each case clears the sites to null.
        if (MetadataRepository.isInvalidResponse(data) || data[0].getObjects() == null ||
                data[0].getObjects().length <= 0) {
            BroadcastFragment.setSites(this.fragment, null);
        } else {
            isExceeds = data[0].isExceedsChunkSize();
            BroadcastFragment.setSites(this.fragment, data[0].getObjects());
        }
        // The toast appears when the server reports that the chunk size was exceeded, or when the
        // fragment still flags foundations as loading.
        if (isExceeds || BroadcastFragment.isFoundationsLoading(this.fragment)) {
            MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
        }
        int foundationsSize;
        int sitesSize;
        if (BroadcastFragment.getFoundations(this.fragment) == null) {
            foundationsSize = 0;
        } else {
            foundationsSize = BroadcastFragment.getFoundations(this.fragment).length;
        }
        if (BroadcastFragment.getSites(this.fragment) == null) {
            sitesSize = 0;
        } else {
            sitesSize = BroadcastFragment.getSites(this.fragment).length;
        }
        // A null array counts as size 0. For example, 3 foundations and 2 sites give 5 titles:
        // indices 0 to 2 hold foundation names and indices 3 to 4 hold the names of sites[0] and
        // sites[1].
        int totalSize = foundationsSize + sitesSize;
        String[] titles = new String[totalSize];
        if (BroadcastFragment.getFoundations(this.fragment) != null) {
            for (int i = 0; i < foundationsSize; i++) {
                titles[i] = BroadcastFragment.getFoundations(this.fragment)[i].getName();
            }
        }
        if (BroadcastFragment.getSites(this.fragment) != null) {
            for (int i = foundationsSize; i < totalSize; i++) {
                titles[i] = BroadcastFragment.getSites(this.fragment)[i - foundationsSize].getName();
            }
        }
        // The counts are passed to the adapter so that it can tell a row from a foundation apart
        // from a row from a site. The adapter reads the fragment's arrays again when it draws each
        // row.
        ArrayAdapter<String> adapter = new BroadcastSuggestionAdapter(
                this, this.fragment.getActivity(),
                android.R.layout.simple_list_item_2, android.R.id.text1, titles,
                foundationsSize, sitesSize);
        BroadcastFragment.getAudienceField(this.fragment).setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The new adapter replaces any earlier one, and the dropdown is opened right away so the
        // suggestions show without further typing.
        BroadcastFragment.getAudienceField(this.fragment).showDropDown();
    }
}
