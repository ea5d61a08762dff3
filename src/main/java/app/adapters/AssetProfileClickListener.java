/*
 * A clickable span that opens AssetProfileActivity for one asset. The hosting activity is looked
 * up through ActivityListAdapter.getActivity(host), both to build the intent and to start it.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.details.AssetProfileActivity;

import app.ui.mention.spans.BaseClickableSpan;

/**
 * Opens the asset profile of the given asset when clicked.
 */
public class AssetProfileClickListener extends BaseClickableSpan {

    public final ActivityListAdapter host;
    public final String assetId;

    public AssetProfileClickListener(final ActivityListAdapter host, final String assetId) {
        this.host = host;
        this.assetId = assetId;
    }

    @Override
    public void onClick(final View view) {
        Intent intent = new Intent(ActivityListAdapter.getActivity(host), AssetProfileActivity.class);
        // The asset id travels as "extraId", with fixed "classId" and "extraType" extras beside
        // it.
        intent.putExtra("extraId", assetId);
        intent.putExtra("classId", "POI");
        intent.putExtra("extraType", "asset");
        ActivityListAdapter.getActivity(host).startActivity(intent);
    }
}
