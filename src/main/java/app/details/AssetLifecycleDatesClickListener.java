/*
 * Shows an asset's lifecycle dates as label and value rows when the lifecycle section is tapped.
 * Each date passes through AssetProfileFragment.formatDate, and only dates with a non-empty
 * formatted result become rows, listed in the fixed order purchase, received, installation,
 * available, return, last scan and disposal.
 */
package app.details;

import android.text.TextUtils;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.local.LabelValue;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;

import java.util.ArrayList;

public class AssetLifecycleDatesClickListener implements View.OnClickListener {
    public final AssetProfileFragment assetFragment;

    public AssetLifecycleDatesClickListener(AssetProfileFragment assetFragment) {
        this.assetFragment = assetFragment;
    }

    @Override public void onClick(View v) {
        // A tap is ignored without any message until the fragment holds an asset that has a
        // lifecycle-dates block.
        if (AssetProfileFragment.getAsset(assetFragment) != null && AssetProfileFragment.getAsset(assetFragment).getLifecycleDates() != null)
        {
            ArrayList<LabelValue> items = new ArrayList<LabelValue>();

            // One variable, date, is reused for every field. Each formatDate call overwrites it
            // before its own emptiness check, so a value from one field never carries over to the
            // next.
            String date = AssetProfileFragment.formatDate(assetFragment, AssetProfileFragment.getAsset(assetFragment).getLifecycleDates().purchaseDate);
            if (!TextUtils.isEmpty(date))
                items.add(new LabelValue(R.string.purchase_date, date));

            date = AssetProfileFragment.formatDate(assetFragment, AssetProfileFragment.getAsset(assetFragment).getLifecycleDates().receivedDate);
            if (!TextUtils.isEmpty(date))
                items.add(new LabelValue(R.string.received_date, date));

            date = AssetProfileFragment.formatDate(assetFragment, AssetProfileFragment.getAsset(assetFragment).getLifecycleDates().installationDate);
            if (!TextUtils.isEmpty(date))
                items.add(new LabelValue(R.string.installation_date, date));

            date = AssetProfileFragment.formatDate(assetFragment, AssetProfileFragment.getAsset(assetFragment).getLifecycleDates().availableDate);
            if (!TextUtils.isEmpty(date))
                items.add(new LabelValue(R.string.available_date, date));

            date = AssetProfileFragment.formatDate(assetFragment, AssetProfileFragment.getAsset(assetFragment).getLifecycleDates().returnDate);
            if (!TextUtils.isEmpty(date))
                items.add(new LabelValue(R.string.return_date, date));

            date = AssetProfileFragment.formatDate(assetFragment, AssetProfileFragment.getAsset(assetFragment).getLifecycleDates().lastScanDate);

            if (!TextUtils.isEmpty(date))
                items.add(new LabelValue(R.string.last_scan_date, date));

            date = AssetProfileFragment.formatDate(assetFragment, AssetProfileFragment.getAsset(assetFragment).getLifecycleDates().disposalDate);
            if (!TextUtils.isEmpty(date))
                items.add(new LabelValue(R.string.disposal_date, date));

            // When every date formats to empty, nothing is shown. Otherwise the rows go to the
            // fragment's list display under the tag "type_lifecycle".
            if (!items.isEmpty())
                AssetProfileFragment.showLabelValueListFor(assetFragment, items, "type_lifecycle", null);
        }

    }
}
