/*
 * Matches scanned tags against the line items of one purchase order and sends the matched assets
 * to the data service as received. onCreate reads the order and the tag list from the launching
 * intent and binds the service; once bound, it asks for the order's line items. applyAutoMatch
 * pairs found tags with open line items, fills the list fragment and enables Save when anything
 * matched. Save strips some fields from the match and sends it through receiveAsset. The static
 * helpers let the listener classes call back into the activity, either to return to the QR code
 * screen with the remaining tags or to the console for the device type.
 */
package com.zaldetra.myitsm.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.Tag;
import com.zaldetra.myitsm.data.model.request.AssetMatch;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.LineItemObject;
import com.zaldetra.myitsm.data.model.response.PurchaseOrderObject;
import com.zaldetra.myitsm.fragments.LineItemListFragment;

import app.listeners.MatchToPONegativeClickListener;
import app.listeners.MatchToPOPositiveClickListener;
import app.listeners.MatchToPOSearchListener;
import app.listeners.MatchToPOUpdateListener;
import app.resources.Flags;
import app.util2.DataServiceConnection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchToPOActivity extends AppBaseActivity implements DataServiceConnection.BindingCallback {

    public LineItemListFragment lineItemsFragment;
    public PurchaseOrderObject purchaseOrder;
    /**
     * Tag list from the intent. applyAutoMatch removes each tag it matches, so what
     * openQrCodeActivity passes back is only the unmatched tags.
     */
    public List<Tag> tags;
    public DataServiceConnection presenter;
    /**
     * Set only by applyAutoMatch and read by the save action.
     */
    public AssetMatch assetMatch;

    /**
     * Read by onCreateOptionsMenu; applyAutoMatch sets it and then invalidates the menu so the
     * Save item is rebuilt with the new state.
     */
    public boolean saveEnabled;

    public static void onLineItemsReceived(MatchToPOActivity activity, LineItemObject[] lineItems) {
        activity.applyAutoMatch(lineItems);
    }

    // goes back to the console the device type uses
    public static void openConsole(MatchToPOActivity activity) {
        // Tablets return to the asset console and phones to the master console. CLEAR_TOP with
        // SINGLE_TOP reuses an instance already in the back stack and drops the activities above
        // it, and finish closes this screen.
        if (activity.getResources().getBoolean(Flags.is_tablet)) {
            activity.startActivity(new Intent(activity, AssetConsoleActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            activity.finish();
        } else {
            activity.startActivity(new Intent(activity, MasterConsoleActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            activity.finish();
        }
    }

    public static void returnToQrCodes(MatchToPOActivity activity) {
        activity.openQrCodeActivity();
    }

    public static void askReturnToQrCodes(MatchToPOActivity activity) {
        activity.showReturnDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_to_po);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_match_to_po);
        applyHomeIcon(R.drawable.ic_action_cancel);

        //retrieve UI elements
        lineItemsFragment = (LineItemListFragment) getFragmentManager().findFragmentById(R.id.lineItemsListFragment);

        //retrieve intent data
        purchaseOrder = (PurchaseOrderObject) getIntent().getExtras().getSerializable("extraParams");
        // extraData is the tag list forwarded by the previous screen; the generic cast cannot
        // check the element type.
        tags = (List<Tag>) getIntent().getExtras().getSerializable("extraData");

        //set up UI
        TextView poNumber = (TextView) findViewById(R.id.poNumber);
        TextView poOrderLines = (TextView) findViewById(R.id.poOrderLine);
        TextView poMatch = (TextView) findViewById(R.id.poMatch);

        poMatch.setText(R.string.matching);
        // Without a purchase order the number and line count fields keep their layout defaults.
        if (purchaseOrder != null) {
            poNumber.setText(purchaseOrder.getOrderId());
            poOrderLines.setText(getString(R.string.order_line_count, purchaseOrder.getOrderLines()));
        }

        // After bind, the line item search starts from onServiceBound; the else branch starts it
        // directly when a connection already exists.
        if (presenter == null) {
            presenter = new DataServiceConnection(this, this);
            presenter.bind();
        } else {
            this.onServiceBound();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_save, menu);

        MenuItem menuItem = menu.findItem(R.id.action_save);
        // Save stays disabled until auto-match has found at least one match.
        menuItem.setEnabled(saveEnabled);

        MenuItem cancelMenuItem = menu.findItem(R.id.action_cancel);
        // The cancel entry of the shared view_save menu is hidden because the home button already
        // cancels.
        cancelMenuItem.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        if (presenter.isBound()) {
            presenter.unbind();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home cancels without saving and reports RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.action_save:
                if(SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("MatchToPOActivity, saveMatching");
                }
                // Save is ignored while the service is not bound.
                if (presenter != null && presenter.isBound()) {
                    //update the assetMatch: set status, desc and poInstanceId to null
                    List<LineItemObject> matchItems = assetMatch.getMatchItems();
                    for(LineItemObject objects : matchItems) {
                        objects.setStatus(null);
                        objects.setDesc(null);
                        objects.setPoInstanceId(null);
                    }
                    assetMatch.setMatchItems(matchItems);
                    presenter.getProvider().receiveAsset(assetMatch, new MatchToPOUpdateListener(this));
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public final void openQrCodeActivity() {

        // CLEAR_TOP returns to an existing QR code screen if one is on the stack, handing it the
        // tags that are still unmatched.
        Intent non_cor_intent = new Intent(MatchToPOActivity.this, QRCodeActivity.class);
        non_cor_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        non_cor_intent.putExtra("extraData", (Serializable) tags);
        startActivity(non_cor_intent);
        finish();
    }

    public final void showReturnDialog(){

        AlertDialog.Builder returnAlertDialogBuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.title_return_to_code_list)
                .setView(SmartItUtils.createSectionLabelText(
                        MatchToPOActivity.this,
                        getString(R.string.detail_return_to_code_list)))
                .setPositiveButton(R.string.return_back, new MatchToPONegativeClickListener(this))
                .setNegativeButton(R.string.no, new MatchToPOPositiveClickListener(this));

        AlertDialog dialog = returnAlertDialogBuilder.create();
        dialog.show();
        // The title colour is applied after show, once the dialog's views exist.
        SmartItUtils.setAlertDialogTitleColor(dialog);
    }

    //UI updates
    public final void applyAutoMatch(LineItemObject[] lineItems) {

        assetMatch = new AssetMatch();
        assetMatch.setPoInstanceId(purchaseOrder.getInstanceId());

        List<LineItemObject> matchItems = new ArrayList<>();
        List<LineItemObject> displayItems = new ArrayList<>();
        LineItemObject newLineItem;

        for(LineItemObject item : lineItems) { // item : each order line item
            Status objectStatus = item.getStatus();
            if (objectStatus != null){
                // Line items whose status is "In preparation" or "Received" are skipped
                // completely: they are neither matched nor shown. Items with no status are
                // processed.
                if (TextUtils.equals(objectStatus.getValue(), "In preparation")
                        || TextUtils.equals(objectStatus.getValue(), "Received")){
                    continue; //to next line item
                }
            }

            boolean taged = false;
            List<AssetItemObject> assetList = new ArrayList<>();
            List<AssetItemObject> filterList = new ArrayList<>();

            // Iterates over a copy because matched tags are removed from tags inside the loop, and
            // removing from the list being iterated would throw ConcurrentModificationException.
            // Because removal happens before the next line item copies the list, each tag can
            // match at most one line item.
            List<Tag> tempList = new ArrayList<>(tags);

            for (Tag tag : tempList) { //only tags with status 1 take part in matching
                // Only tags with STATUS_FOUND take part in matching; any other status is skipped.
                if(tag.getStatus() != Tag.STATUS_FOUND)
                    continue;

                AssetItemObject assetObject = tag.getAssetItemObject();
                // The filter asset carries only the instance and reconciliation ids for the
                // request, while the full asset object is kept on the displayed item.
                AssetItemObject filterAsset = new AssetItemObject();
                filterAsset.setInstanceId(assetObject.getInstanceId());
                filterAsset.setReconciliationId(assetObject.getReconciliationId());

                // A match needs both the part number and the CI type against the asset's class id.
                // TextUtils.equals also treats two nulls as equal.
                if(TextUtils.equals(item.getPartNumber(),assetObject.getPartNumber())
                        && TextUtils.equals(item.getCiType(),assetObject.getClassId())) {
                    taged = true;
                    filterList.add(filterAsset);
                    assetList.add(assetObject); //taged asset

                    tags.remove(tag); //remove the asset from the tags
                }
            }

            // An empty filter list means nothing matched, so the item's asset list is reset for
            // display.
            if(filterList.isEmpty()){ //rollback, reset
                taged = false;
                item.setAssetList(null);
            }

            if(taged){
                // Example: a line item with received quantity 2 and three matching found tags
                // becomes 5. Its request copy carries the ids, both quantities and the three
                // id-only assets.
                int assetSize= filterList.size();
                item.addAssetList(assetList);
                item.setReceivedQty(item.getReceivedQty() + assetSize);

                newLineItem = new LineItemObject();
                newLineItem.setInstanceId(item.getInstanceId());
                newLineItem.setPartNumber(item.getPartNumber());
                newLineItem.setReceivedQty(item.getReceivedQty());
                newLineItem.setRequiredQty(item.getRequiredQty());

                newLineItem.addAssetList(filterList);
                matchItems.add(newLineItem);
            }
            // Every line item that was not skipped is displayed, whether it matched or not.
            displayItems.add(item);
        }

        assetMatch.setMatchItems(matchItems);

        TextView poMatch = (TextView) findViewById(R.id.poMatch);
        poMatch.setText(R.string.auto_match_complete);

        saveEnabled = !matchItems.isEmpty();

        invalidateOptionsMenu();

        // The fragment arguments are updated only if the fragment has an arguments bundle;
        // reloadLineItems runs in either case.
        if (lineItemsFragment.getArguments() != null) {

            lineItemsFragment.getArguments().putSerializable("extraParams", (Serializable) displayItems);
            lineItemsFragment.getArguments().putString("extraId", purchaseOrder.getInstanceId());
        }
        lineItemsFragment.reloadLineItems();
    }

    @Override
    public void onServiceBound() {
        if (presenter != null && presenter.isBound()) {
            // Needs purchaseOrder from the intent; the listener holds this activity to deliver the
            // line items.
            presenter.getProvider().searchLineItems(purchaseOrder.getInstanceId(), new MatchToPOSearchListener(this));
        }
    }

    /**
     * Static aliases that give the listener classes a second set of entry points to the same
     * instance methods.
     */
    public static void autoMatchItems(MatchToPOActivity activity, LineItemObject[] lineItems) { activity.applyAutoMatch(lineItems); }
    public static void confirmReturn(MatchToPOActivity activity) { askReturnToQrCodes(activity); }
    public static void returnToConsole(MatchToPOActivity activity) { openConsole(activity); }
    public static void returnToQrCode(MatchToPOActivity activity) { returnToQrCodes(activity); }
}
