/*
 * Hosts an EditAssetStatusFragment as the whole screen content and passes the caller's intent
 * extras to it unchanged, so the bundle built by createArguments is exactly what the fragment
 * receives. When editing ends, returnResult puts the edited asset and a refresh flag into the
 * result intent and closes the activity with RESULT_OK.
 */
package com.zaldetra.myitsm.activities.edit;

import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.data.model.request.AssetType;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.edit.EditAssetStatusFragment;

import java.io.Serializable;

public class AssetProfileEditStatusActivity extends AppBaseActivity {
    /**
     * The two booleans go in through putSerializable, so they are stored as boxed Boolean values,
     * not with putBoolean.
     */
    public static Bundle createArguments(AssetItemObject assetItem,
                                         AssetType assetType,
                                         boolean saveStatus, boolean inventoryOperation) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("asset", assetItem);
        arguments.putSerializable("extraAssetType", assetType);
        arguments.putSerializable("saveStatus", saveStatus);
        arguments.putSerializable("inventoryOperation", inventoryOperation);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setTitle(R.string.change_status);
        setHomeUpIndicator();
        EditAssetStatusFragment managerEdit = new EditAssetStatusFragment();
        // The extras become the fragment's arguments as they are, with no keys added or removed.
        managerEdit.setArguments(getIntent().getExtras());
        managerEdit.setHasOptionsMenu(true);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, managerEdit).commit();
    }

    public void returnResult(AssetItemObject assetItemObject, boolean refreshList) {
        Intent viewIntent = new Intent();
        // The caller reads the asset under "extraParams" and whether its list needs refreshing
        // under "extraMessage".
        viewIntent.putExtra("extraParams", (Serializable) assetItemObject);
        viewIntent.putExtra("extraMessage", refreshList);
        setResult(RESULT_OK, viewIntent);
        finish();
    }
}
