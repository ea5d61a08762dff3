/*
 * Completes the add-related-items flow when the save reply arrives. It closes the progress dialog
 * if it is showing, returns RESULT_OK with the response under "extra_status", and finishes the
 * activity. On error it closes the dialog the same way, shows the error's message or a generic
 * backend error, and returns true.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.AddRelatedItemsFragment;

import app.util2.MessageToaster;

/**
 * Declared with a raw DataListener, so the reply arrives as Object and is cast below.
 */
public class RelatedItemsSaveListener extends DataListener{
    public final AddRelatedItemsFragment fragment;

    public RelatedItemsSaveListener(AddRelatedItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(Object data) {
        // The reply must be a single StatusInfoResponse, or the cast throws ClassCastException.
        StatusInfoResponse response = (StatusInfoResponse) data;
        if (AddRelatedItemsFragment.getProgressDialog(fragment) != null && AddRelatedItemsFragment.getProgressDialog(fragment)
                .isShowing()) {
            AddRelatedItemsFragment.getProgressDialog(fragment).dismiss();
            // The fragment's dialog reference is cleared after dismissing, so later checks skip
            // it.
            AddRelatedItemsFragment.setProgressDialog(fragment, null);
        }
        fragment.getActivity().setResult(Activity.RESULT_OK,
                new Intent().putExtra("extra_status", response));
        fragment.getActivity().finish();
    }

    @Override
    public boolean onError(Throwable e) {
        if (AddRelatedItemsFragment.getProgressDialog(fragment) != null && AddRelatedItemsFragment.getProgressDialog(fragment)
                .isShowing()) {
            AddRelatedItemsFragment.getProgressDialog(fragment).dismiss();
            AddRelatedItemsFragment.setProgressDialog(fragment, null);
        }
        // A null error, or one with an empty message, falls back to the obo_backend_error string.
        if ((e != null) && !TextUtils.isEmpty(e.getMessage())) {
            MessageToaster.showError(fragment.getActivity(), e.getMessage());
        } else {
            MessageToaster.showError(fragment.getActivity(), fragment.getResources().getString(R.string
                    .obo_backend_error));
        }
        return true;
    }
}
