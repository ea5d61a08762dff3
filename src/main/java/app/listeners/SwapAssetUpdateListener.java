/*
 * Processes the result of an asset swap. After the progress dialog closes, a response whose status
 * is not success shows its message as an error. A successful response sends the asset back to the
 * caller with a summary built from three sub-results (location, status and relationships), then
 * finishes the activity. A sub-result counts as a success only when its text equals "success",
 * ignoring case.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SwapAssetOptionsActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AdditionalStatusInfo;
import com.zaldetra.myitsm.data.model.response.AssetUpdateResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

import java.io.Serializable;

import app.util2.MessageToaster;

public class SwapAssetUpdateListener extends DataListener<AssetUpdateResponse[]> {
    public final SwapAssetOptionsActivity swapAssetActivity;
    public SwapAssetUpdateListener(SwapAssetOptionsActivity activity) {
        this.swapAssetActivity = activity;
    }

    @Override
    public void onDataReceived(AssetUpdateResponse[] itemHolders) {
        if (SwapAssetOptionsActivity.getProgressDialog(swapAssetActivity) != null) {
            SwapAssetOptionsActivity.getProgressDialog(swapAssetActivity).dismiss();
        }
        // Both the first holder and its response object must be present; otherwise the else branch
        // shows an error.
        if (itemHolders[0] != null && itemHolders[0].getResponseObject() != null) {
            if (itemHolders[0].items[0].statusInfo.getType() != StatusInfoResponse.Type.SUCCESS) {
                MessageToaster.showError(swapAssetActivity,
                        itemHolders[0].items[0].statusInfo.getMessage());
            } else {
                // The result intent carries the asset's reconciliation id, its class id, the whole
                // response object and a true flag for the calling screen.
                Intent intent = new Intent();
                intent.putExtra("extraId", itemHolders[0].getResponseObject().getReconciliationId());
                intent.putExtra("classId", itemHolders[0].getResponseObject().getClassId());
                intent.putExtra("extraParams", (Serializable)itemHolders[0].getResponseObject());
                intent.putExtra("extraMessage", true);

                AdditionalStatusInfo response = itemHolders[0].items[0].statusInfo.getAdditionalInfo();
                StringBuilder successes = new StringBuilder();
                StringBuilder failures = new StringBuilder();

                String message = null;
                String successVerb = null;
                String successList = null;
                String failureVerb = null;
                // i counts successful parts and j failed ones. Each of the three checks adds to
                // exactly one of them, so i + j always ends at 3.
                int i = 0;
                int j = 0;

                // A null or empty location counts as a failure, as does any text other than
                // "success".
                if (!TextUtils.isEmpty(response.getLocation()) && response.getLocation()
                        .equalsIgnoreCase("success")) {
                    successes.append(swapAssetActivity.getString(R.string.location));
                    i++;
                } else {
                    failures.append(swapAssetActivity.getString(R.string.location));
                    j++;
                }

                if (!TextUtils.isEmpty(response.getStatus()) && response.getStatus()
                        .equalsIgnoreCase("success")) {
                    // The localized "and" text is inserted only between parts, so two successes
                    // read as the location text, "and", then the status text.
                    if (i > 0) {
                        successes.append(" ");
                        successes.append(swapAssetActivity.getString(R.string.and));
                        successes.append(" ");
                    }
                    successes.append(swapAssetActivity.getString(R.string.status));
                    i++;
                } else {
                    // The failure list is joined the same way, with "and" only when an earlier
                    // failure is already in it.
                    if (j > 0) {
                        failures.append(" ");
                        failures.append(swapAssetActivity.getString(R.string.and));
                        failures.append(" ");
                    }
                    failures.append(swapAssetActivity.getString(R.string.status));
                    j++;
                }

                // Relationships follow the same rule as location and status.
                if (!TextUtils.isEmpty(response.getRelation()) && response.getRelation()
                        .equalsIgnoreCase("success")) {
                    if (i > 0) {
                        successes.append(" ");
                        successes.append(swapAssetActivity.getString(R.string.and));
                        successes.append(" ");
                    }
                    successes.append(swapAssetActivity.getString(R.string.relationships));
                    i++;
                } else {
                    if (j > 0) {
                        failures.append(" ");
                        failures.append(swapAssetActivity.getString(R.string.and));
                        failures.append(" ");
                    }
                    failures.append(swapAssetActivity.getString(R.string.relationships));
                    j++;
                }

                // All three succeeding gives the full success text, and all three failing gives
                // the generic error text; any mix builds a partial message.
                if (i == 3) {
                    message = swapAssetActivity.getString(R.string.asset_swap_success);
                } else if (j == 3) {
                    message = swapAssetActivity.getString(R.string.error_occurred);
                } else {
                    // The verbs come from plural resources keyed on the counts. For example,
                    // location succeeding while status and relationships fail gives i = 1 and j =
                    // 2, so the success verb uses the one form and the failure verb the plural
                    // form.
                    successVerb = swapAssetActivity.getResources()
                            .getQuantityString(R.plurals.was_were, i);
                    successList = successes.toString();
                    failureVerb = swapAssetActivity.getResources()
                            .getQuantityString(R.plurals.was_were_not, j);
                    // asset_swap_partial is filled in order with the success list, the success
                    // verb, an empty string, the failure list and the failure verb.
                    message = swapAssetActivity.getString(R.string.asset_swap_partial,
                            successList, successVerb, "", failures.toString(),
                            failureVerb);
                }

                intent.putExtra("extraCustomMessage", message);
                intent.putExtra("extraType", "asset");
                // RESULT_OK and the intent are set before finish in every summary case, including
                // when all three parts failed.
                swapAssetActivity.setResult(Activity.RESULT_OK, intent);
                swapAssetActivity.finish();
            }
        } else {
            Throwable t = new Throwable();
            if (SwapAssetOptionsActivity.getProgressDialog(swapAssetActivity) != null) {
                SwapAssetOptionsActivity.getProgressDialog(swapAssetActivity).dismiss();
            }
            MessageToaster.showError(swapAssetActivity, t.getMessage());
        }
    }

    @Override
    public boolean onError(Throwable t) {
        // The dialog is dismissed only if it exists, and then the throwable's message is shown.
        if (SwapAssetOptionsActivity.getProgressDialog(swapAssetActivity) != null) {
            SwapAssetOptionsActivity.getProgressDialog(swapAssetActivity).dismiss();
        }
        MessageToaster.showError(swapAssetActivity, t.getMessage());
        return true;
    }
}
