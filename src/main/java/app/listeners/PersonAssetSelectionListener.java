/*
 * Keeps the two asset lists of the person details screen in step with the user's checkbox choices,
 * and opens an asset's profile on a plain click. Checking an asset moves it from the unchecked
 * list to the checked list, and unchecking moves it back. After each change both lists are placed
 * in the activity's result, so the caller receives the current split.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.filter.options.SelectionListener;

import com.zaldetra.myitsm.activities.PersonDetailsActivity;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

public class PersonAssetSelectionListener implements SelectionListener {

    public final PersonDetailsActivity activity;

    public PersonAssetSelectionListener(PersonDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemCheck(Object assetItemObject, boolean isChecked) {
        AssetItemObject asset = (AssetItemObject) assetItemObject;
        if (isChecked) {
            PersonDetailsActivity.getCheckedAssets(activity).add(asset);
            PersonDetailsActivity.getAssetList(activity).remove(asset);
        } else {
            PersonDetailsActivity.getCheckedAssets(activity).remove(asset);
            PersonDetailsActivity.getAssetList(activity).add(asset);
        }

        Intent intent = new Intent();
        intent.putExtra("EXTRA_CHECKED_ASSETS", PersonDetailsActivity.getCheckedAssets(activity));
        intent.putExtra("EXTRA_UNCHECKED_ASSETS", PersonDetailsActivity.getAssetList(activity));
        // The result is replaced on every toggle, so the caller receives the intent set by the
        // last toggle before the activity finishes.
        activity.setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onItemClick(Object assetItemObject) {
        AssetItemObject asset = (AssetItemObject) assetItemObject;
        Bundle bundle = new Bundle();
        bundle.putString("extraId", asset.getReconciliationId());
        bundle.putString("extraType", TicketType.ASSET.getRaw());
        bundle.putString("classId", asset.getClassId());
        // The asset ticket type builds the target intent, and the reconciliation id and class id
        // identify the asset there.
        Intent intent = TicketType.ASSET.generateActivityIntent().putExtras(bundle);
        activity.startActivity(intent);
    }
}
