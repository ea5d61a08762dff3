/*
 * Handles the reply to saving an asset from EditAssetProfileFragment, first closing the fragment's
 * progress dialog if there is one. For a new asset that needs reconciliation it shows a
 * created-in-sandbox message and finishes the activity on OK. For a new asset that does not, it
 * opens AssetProfileActivity and closes the editor. For an existing asset it returns a result
 * through EditAssetProfileActivity and closes. A missing response object and request errors show
 * an error toast.
 */
package app.asset.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.activities.edit.EditAssetProfileActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetUpdateResponse;
import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;

import app.util.SmartItUtils;
import app.util2.MessageToaster;

public class AssetUpdateDataListener extends DataListener<AssetUpdateResponse[]> {
    public final EditAssetProfileFragment fragment;

    public AssetUpdateDataListener(EditAssetProfileFragment fragment) {
        this.fragment = fragment;
    }

    public void onDataReceived(AssetUpdateResponse[] response) {
        // Only the first response is examined, so an empty array throws here.
        // The progress dialog is dismissed before branching so it closes whatever the outcome.
        if (EditAssetProfileFragment.getProgressDialog(fragment) != null)
            EditAssetProfileFragment.getProgressDialog(fragment).dismiss();
        if (response[0] != null && response[0].getResponseObject() != null) {
            // For an existing asset, the held activity reference is cast to
            // EditAssetProfileActivity, so the fragment must be hosted there; returnResult(null,
            // true) is called before finishing.
            if (EditAssetProfileFragment.isNewTicket(fragment)) {
                // The sandbox message is built from the title field's current text, not from the
                // response.
                if (response[0].getResponseObject().getNeedsReconciliation()) {
                    String createdText = fragment.getResources().getString(R.string.msg_asset_created_in_sandbox, EditAssetProfileFragment.getTitleField(fragment).getText().toString());
                    new AlertDialog.Builder(fragment.getActivity())
                            .setView(SmartItUtils.createSectionLabelText(fragment.getActivity(), createdText))
                            .setPositiveButton(fragment.getString(R.string.ok), (dialog, which) -> {
                                // Finishing happens only inside the OK handler, so the editor
                                // stays behind the dialog until the user confirms.
                                fragment.getActivity().finish();
                            })
                            .show();
                } else {
                    Bundle extras = new Bundle();
                    // The new profile is addressed by the reconciliation id and class id from the
                    // response, not by the edited asset's own id.
                    extras.putString("extraId", response[0].getResponseObject().getReconciliationId());
                    extras.putString("classId", response[0].getResponseObject().getClassId());
                    extras.putString("extraType", "asset");
                    Intent intent = new Intent(fragment.getActivity(), AssetProfileActivity.class).putExtras(extras);
                    fragment.startActivity(intent);
                    // The editor is finished right after the profile is started, so going back
                    // does not return to it.
                    fragment.getActivity().finish();
                }
            } else {
                ((EditAssetProfileActivity) EditAssetProfileFragment.getActivityRef(fragment).get()).returnResult(null, true);
                fragment.getActivity().finish();
            }

        } else {
            Throwable throwable = new Throwable();
            if (EditAssetProfileFragment.getProgressDialog(fragment) != null)
                EditAssetProfileFragment.getProgressDialog(fragment).dismiss();
            MessageToaster.showError(fragment.getActivity(), throwable.getMessage());
        }
    }

    public boolean onError(Throwable t) {
        // A failed request closes the same progress dialog before the toast, so the dialog does
        // not stay open after the failure.
        if (EditAssetProfileFragment.getProgressDialog(fragment) != null)
            EditAssetProfileFragment.getProgressDialog(fragment).dismiss();
        MessageToaster.showError(fragment.getActivity(), t.getMessage());
        return true;
    }
}
