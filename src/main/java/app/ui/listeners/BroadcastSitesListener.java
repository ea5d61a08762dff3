/*
 * Handles the foundations response for a BroadcastFragment and then starts the follow-up sites
 * request. Valid, non-empty results go to the fragment together with the flag for exceeding the
 * chunk size; any other result sets the fragment's foundations to null. In both cases a
 * FoundationRequest of type site is built from the current company query and sent with the
 * fragment's foundations listener as its callback. The returned request is stored on the fragment.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.fragments.BroadcastFragment;

import app.util2.MetadataRepository;

public class BroadcastSitesListener extends DataListener<GetFoundationsResponse[]> {

    public final BroadcastFragment fragment;

    public BroadcastSitesListener(BroadcastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] foundationsResponses) {
        if (!MetadataRepository.isInvalidResponse(foundationsResponses) &&
                foundationsResponses[0].getObjects() != null
                && foundationsResponses[0].getObjects().length > 0) {
            // Passes the flag for whether the server's result exceeded the chunk size, before the
            // objects themselves are set.
            fragment.setFoundationsLoading(foundationsResponses[0].isExceedsChunkSize());
            fragment.setFoundations(foundationsResponses[0].getObjects());
        } else {
            // Invalid, null or empty results clear the list instead of keeping the previous one.
            fragment.setFoundations(null);
        }

        // Sites are requested once the foundations have been handled
        FoundationRequest foundationRequest = new FoundationRequest(fragment.getCompanyQuery());
        foundationRequest.setType("site");
        fragment.setSitesRequest(
                fragment.getManager().getProvider().getSites(foundationRequest, fragment.getFoundationsListener()));
    }
};
