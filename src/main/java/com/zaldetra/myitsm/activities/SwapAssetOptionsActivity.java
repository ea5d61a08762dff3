/*
 * Lets the user pick which properties carry over when one asset is swapped for another, then sends
 * the swap through a bound data service. onCreate binds a DataServiceConnection, reads the source
 * and target assets from intent extras, and disables each option the target lacks write permission
 * for, and location also when the two companies differ. The three checkboxes share one change
 * listener, and the save item is enabled only while at least one is checked. Saving shows a
 * progress dialog, drops any earlier pending request, builds an AssetSwapRequest and keeps the
 * returned handle so onDestroy can unsubscribe it before unbinding.
 */
package com.zaldetra.myitsm.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.AssetStatus;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.request.AssetSwapRequest;
import com.zaldetra.myitsm.data.model.request.SwapAssetItem;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetUpdateResponse;

import app.listeners.SwapAssetCheckedListener;
import app.listeners.SwapAssetUpdateListener;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.ViewStyler;

public class SwapAssetOptionsActivity extends AppBaseActivity {

    /**
     * Bound in onCreate; onDestroy unsubscribes and unbinds it only if it is still bound. All
     * provider calls go through it.
     */
    public DataServiceConnection presenter;
    /**
     * Passed to swapAsset on every save; built with this activity so it can reach the activity's
     * state.
     */
    public final DataListener<AssetUpdateResponse[]> swapListener = new SwapAssetUpdateListener(this);
    public CheckBox statusCheckBox;
    public CheckBox locationCheckBox;
    public CheckBox relationCheckBox;
    public AssetItemObject fromAsset;
    public AssetItemObject toAsset;
    /**
     * Pending swap call, null until the first save; each save unsubscribes the previous one before
     * storing the new handle.
     */
    public InProgress<AssetUpdateResponse[]> swapRequest;
    /**
     * Created when a save starts and exposed through getProgressDialog; null before the first
     * save.
     */
    public ProgressDialog progressDialog;

    /**
     * One instance serves all three checkboxes; it is attached to each of them in onCreate.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new SwapAssetCheckedListener(this);

    /**
     * Static accessor so code holding only the activity can reach the current dialog; returns null
     * before any save.
     */
    public static ProgressDialog getProgressDialog(SwapAssetOptionsActivity instance) {
        return instance.progressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DataServiceConnection(this);
        presenter.bind();
        setContentView(R.layout.swap_asset_options);
        getActionBarCompat().setTitle(R.string.swap_asset);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);

        statusCheckBox = (CheckBox) findViewById(R.id.update_status_chk);
        relationCheckBox = (CheckBox) findViewById(R.id.update_rel_chk);
        locationCheckBox = (CheckBox) findViewById(R.id.update_loc_chk);
        statusCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        relationCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        locationCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        // Without extras both assets stay null, no option is disabled and the status and relation
        // labels keep their layout text.
        if (getIntent().getExtras() != null) {
            fromAsset = (AssetItemObject) getIntent().getSerializableExtra("extra_from_asset");
            toAsset = (AssetItemObject) getIntent().getSerializableExtra("extra_to_asset");

            // Permissions are checked on the target asset because it is the one that receives the
            // copied values.
            if (!ViewStyler.hasDetailsWritePermission(toAsset)) {
                disableLocationFields();
            }

            if (!ViewStyler.hasStatusWritePermission(toAsset)) {
                statusCheckBox.setEnabled(false);
                findViewById(R.id.update_status).setEnabled(false);
                findViewById(R.id.update_status_txt).setEnabled(false);
            }

            if (!ViewStyler.hasRelationsWritePermission(toAsset)) {
                relationCheckBox.setEnabled(false);
                findViewById(R.id.update_rel).setEnabled(false);
                findViewById(R.id.update_rel_txt).setEnabled(false);
            }

            String fromStringAsset;
            String toStringAsset;

            // A missing company and a blank company name both count as an empty string, so two
            // assets with no company name compare equal and keep location enabled.
            if (fromAsset.getCompany() != null && !TextUtils.isEmpty(fromAsset.getCompany().getName())) {
                fromStringAsset = fromAsset.getCompany().getName();
            } else {
                fromStringAsset = "";
            }
            if (toAsset.getCompany() != null && !TextUtils.isEmpty(toAsset.getCompany().getName())) {
                toStringAsset = toAsset.getCompany().getName();
            } else {
                toStringAsset = "";
            }

            // Compared ignoring case, so "abc" and "ABC" count as the same company; any other
            // mismatch blocks copying the site.
            if (!fromStringAsset.equalsIgnoreCase(toStringAsset)) {
                disableLocationFields();
            }

            // The label shows the source status because that is the value copied to the target
            // when the status box is checked; getStatus must be non-null here.
            String status = fromAsset.getStatus().getValue();
            // getInt yields 0 when the count extra is absent, so the label then shows zero
            // relations.
            int relNumber = getIntent().getExtras().getInt("extra_rel_count");
            ((TextView)findViewById(R.id.update_status_txt)).setText(getString(R.string.update_status_txt, status));
            ((TextView)findViewById(R.id.update_rel_txt)).setText(getString(R.string.update_rel_txt, relNumber));
        }
    }

    @Override
    public void onDestroy() {
        // Drops a save still waiting for its answer, then releases the service bound in onCreate.
        if (presenter.isBound()) {
            presenter.getProvider().unsubscribe(swapRequest);
            presenter.unbind();
        }
        super.onDestroy();
    }

    /**
     * Disables the checkbox and both of its labels; reached for a missing details permission and
     * for differing companies, and running it twice has no further effect.
     */
    public final void disableLocationFields() {
        locationCheckBox.setEnabled(false);
        findViewById(R.id.update_loc).setEnabled(false);
        findViewById(R.id.update_loc_txt).setEnabled(false);
    }

    /**
     * Save is allowed only while this is true, both in the menu state and when the save item is
     * handled.
     */
    public boolean isAnyChecked() {
        return statusCheckBox.isChecked() || relationCheckBox.isChecked() || locationCheckBox.isChecked();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_save, menu);
        // The shared save menu also has a cancel item, which is hidden here so only save shows.
        menu.findItem(R.id.action_cancel).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recomputed each time the menu is prepared, so save stays greyed out while no box is
        // checked.
        menu.findItem(R.id.action_save).setEnabled(isAnyChecked());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_save:
                if (isAnyChecked()) {
                    progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
                    // Drops the listener of any earlier save so only the newest request is
                    // followed.
                    presenter.getProvider().unsubscribe(swapRequest);

                    AssetSwapRequest assetSwapRequest = new AssetSwapRequest();
                    // The source asset is always marked DOWN with an empty reason, whichever
                    // options are checked.
                    SwapAssetItem fromAssetItem = new SwapAssetItem();
                    fromAssetItem.setClassId(fromAsset.getClassId());
                    fromAssetItem.setInstanceId(fromAsset.getInstanceId());
                    fromAssetItem.setReconciliationId(fromAsset.getReconciliationId());
                    fromAssetItem.setStatus(AssetStatus.DOWN.getRaw());
                    fromAssetItem.setStatusReason("");

                    SwapAssetItem toAssetItem = new SwapAssetItem();
                    toAssetItem.setClassId(toAsset.getClassId());
                    toAssetItem.setInstanceId(toAsset.getInstanceId());
                    toAssetItem.setReconciliationId(toAsset.getReconciliationId());
                    // With status unchecked the target's status fields are left unset in the
                    // request.
                    if (statusCheckBox.isChecked()) {
                        toAssetItem.setStatus(fromAsset.getStatus().getValue());
                        toAssetItem.setStatusReason(fromAsset.getStatus().getReason());
                    }
                    // Sent as a flag in both cases, true only when the relation box is checked.
                    toAssetItem.setPeopleRelationSwap(relationCheckBox.isChecked());
                    // Site name, region and group are copied only when location is checked and the
                    // source has a site; otherwise they stay unset.
                    if (locationCheckBox.isChecked() && fromAsset.getSite() != null) {
                        Site site = fromAsset.getSite();
                        toAssetItem.setSiteName(site.getName());
                        toAssetItem.setSiteRegion(site.getRegion());
                        toAssetItem.setSiteGroup(site.getSiteGroup());
                    }
                    assetSwapRequest.setFromAsset(fromAssetItem);
                    assetSwapRequest.setToAsset(toAssetItem);
                    // The returned handle is kept so a later save or onDestroy can unsubscribe it.
                    swapRequest = presenter.getProvider().swapAsset(swapListener, assetSwapRequest);
                } else {
                    MessageToaster.showError(this, getString(R.string.error_no_checked));
                }
                return true;
            default:
                return false;
        }
    }
}
