/*
 * Opens AssetProfileEditStatusActivity for a result, with request code 154, when the user may edit
 * the status. That is always the case for a new asset. Otherwise the asset must be present and its
 * access mappings must grant write permission on STATUS.
 */
package app.asset.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.edit.AssetProfileEditStatusActivity;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;

public class StatusEditClickListener implements View.OnClickListener {
    public final EditAssetProfileFragment fragment;

    public StatusEditClickListener(EditAssetProfileFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        // && binds tighter than ||, so this reads: new asset, OR (asset present AND status
        // writable). A click that fails the check does nothing.
        if (EditAssetProfileFragment.isNewTicket(fragment) || EditAssetProfileFragment.getAsset(fragment) != null && AccessMapping.hasWritePermissionDefaultYes(EditAssetProfileFragment.getAsset(fragment).getAccessMappings(), AccessMappingId.STATUS)) {
            // The arguments carry the asset and its type, with both boolean flags false.
            final Bundle extras = AssetProfileEditStatusActivity.createArguments(EditAssetProfileFragment.getAsset(fragment), EditAssetProfileFragment.getAssetType(fragment), false, false);
            final Intent intent = new Intent(fragment.getActivity(), AssetProfileEditStatusActivity.class);
            intent.putExtras(extras);
            fragment.startActivityForResult(intent, 154);
        }
    }
}
