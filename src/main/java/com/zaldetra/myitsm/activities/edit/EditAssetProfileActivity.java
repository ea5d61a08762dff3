/*
 * Runs both creation and editing of an asset in one container, R.id.edit_asset_fragment. A new
 * asset starts on EditAssetTypeFragment; editing goes straight to EditAssetProfileFragment with
 * the intent extras as its arguments, and the static bundle builders produce those extras. Back
 * and cancel show a ConfirmationDialog: a positive answer during creation returns from the profile
 * to the type picker, and in any other case cancels the activity. Date-picker and group-field
 * results reach the profile fragment through onResult, and returnResult ends the flow with
 * RESULT_OK.
 */
package com.zaldetra.myitsm.activities.edit;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.request.AssetType;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;
import com.zaldetra.myitsm.fragments.edit.EditAssetTypeFragment;
import com.zaldetra.myitsm.util.DateUtil;

import app.callbacks.BundleCallback;

import java.io.Serializable;
import java.util.Calendar;

public class EditAssetProfileActivity extends AppBaseActivity implements ConfirmationDialog.ConfirmationListener,
        BundleCallback {
    public boolean isNewTicket;
    public EditAssetTypeFragment typeFragment;
    public EditAssetProfileFragment profileFragment;

    public static Bundle createNewAssetBundle() {
        Bundle b = new Bundle();
        b.putBoolean("extraIsNewTicket", true);
        return b;
    }

    /**
     * The category is stored under "classId", and the sub-action may be null.
     */
    public static Bundle createEditBundle(AssetItemObject asset, AssetType type, String category,
                                          boolean isNewAsset,
                                          boolean assetInWizard, Action subAction) {
        Bundle b = new Bundle();
        b.putParcelable("asset", asset);
        b.putSerializable("extraAssetType", type);
        b.putSerializable("classId", category);
        b.putBoolean("extraIsNewTicket", isNewAsset);
        b.putBoolean("assetInWizard", assetInWizard);
        b.putSerializable("subaction", subAction);
        return b;
    }

    public static Bundle createEditBundle(AssetItemObject asset, AssetType type, String category,
                                          boolean isNewAsset) {
        // The short form is for plain editing: not inside the wizard and with no sub-action.
        return createEditBundle(asset, type, category, isNewAsset, false, null);
    }

    /**
     * A wizard bundle carries no asset or type, only the wizard flag and the sub-action, and it is
     * marked as not new.
     */
    public static Bundle createWizardBundle(Action subAction) {
        Bundle b = new Bundle();
        b.putBoolean("extraIsNewTicket", false);
        b.putBoolean("assetInWizard", true);
        b.putSerializable("subaction", subAction);
        return b;
    }


    public void showCancelConfirmation() {
        ConfirmationDialog dialog = ConfirmationDialog.create(R.string.confirm_cancel_changes, 0,
                android.R.string.ok, android.R.string.cancel, null);
        // The fragment manager must be set before showDialog is called.
        dialog.fragmentManager = getFragmentManager();
        dialog.showDialog();
    }

    @Override
    public void onBackPressed() {
        showCancelConfirmation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_asset);
        // Without extras isNewTicket stays false, so the activity opens in edit mode.
        if (getIntent().getExtras() != null) {
            isNewTicket = getIntent().getBooleanExtra("extraIsNewTicket", false);
        }
        // Fragments are added only on first creation. After recreation the fragment manager
        // restores them, and onAttachFragment links profileFragment again.
        if (savedInstanceState == null) {
            if (isNewTicket) {
                getSupportActionBar().setTitle(R.string.create_asset);
                showTypeFragment();
            } else {
                getSupportActionBar().setTitle(R.string.edit_asset);
                showProfileFragment(getIntent().getExtras());
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();
    }

    public void showTypeFragment() {
        typeFragment = new EditAssetTypeFragment();
        typeFragment.setHasOptionsMenu(true);
        getFragmentManager().beginTransaction()
                .replace(R.id.edit_asset_fragment, typeFragment)
                .commit();

    }

    public void showProfileFragment(Bundle args) {
        profileFragment = new EditAssetProfileFragment();
        profileFragment.setHasOptionsMenu(true);
        profileFragment.setArguments(args);
        getFragmentManager().beginTransaction()
                .replace(R.id.edit_asset_fragment, profileFragment)
                .commit();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof EditAssetProfileFragment) {
            profileFragment = (EditAssetProfileFragment) fragment;
        }
    }

    public void returnResult(final Object instance, final boolean shouldRefresh) {
        Intent viewIntent = new Intent();
        viewIntent.putExtra("extraParams", (Serializable) instance);
        viewIntent.putExtra("extraMessage", shouldRefresh);
        setResult(RESULT_OK, viewIntent);
        finish();
    }

    // ConfirmationListener:

    @Override
    public void onConfirmed(DialogInterface dialog, int which, Parcelable tag) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // while creating, go back from the profile to the asset type selection
            if (isNewTicket && profileFragment != null && profileFragment.isVisible()) {
                showTypeFragment();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onResult(String resultOperation, Bundle data) {
        // resultOperation must not be null, because a switch on a null String throws
        // NullPointerException. Operations other than the two listed are ignored.
        switch (resultOperation) {
            case "getTime":
                if (data != null) {
                    boolean shouldClear = data.getBoolean("extra_date_time_cleared");
                    Calendar selectedDate = (Calendar) data.getSerializable("extraParams");
                    DateUtil.DateType dateType = (DateUtil.DateType) data.getSerializable("extra_date_picker_id");
                    // The fragment is updated when a date was picked or when the cleared flag is
                    // set; with no date and no clear, nothing happens.
                    if (selectedDate != null || (shouldClear && selectedDate == null)) {
                        if (profileFragment != null) {
                            profileFragment.updateCustomDate(selectedDate, shouldClear);
                        }
                    }
                }
                break;
            case "group_field":
                if (profileFragment != null && data != null) {
                    profileFragment.handleQueryResult(data);
                }
                break;

        }
    }
}
