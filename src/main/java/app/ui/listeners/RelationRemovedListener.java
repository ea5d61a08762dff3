/*
 * Handles the server's answer to a relation removal. Success shows a short confirmation toast and
 * reloads the people list's relations. Failure hands the error to the toaster's validation-error
 * helper, and the fragment keeps its current list.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.PeopleListFragment;

import app.util2.MessageToaster;

/**
 * React to removal of relation from the server.
 */
public class RelationRemovedListener extends DataListener<StatusInfoResponse> {
    public final PeopleListFragment peopleFragment;

    public RelationRemovedListener(PeopleListFragment fragment) {
        peopleFragment = fragment;
    }

    @Override
    public void onDataReceived(StatusInfoResponse data) {
        MessageToaster.showShortToastRes(R.string.relation_removed);
        PeopleListFragment.reloadRelations(peopleFragment);
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showIfValidationError(peopleFragment.getActivity(), error);
        return false;
    }
}
