/*
 * Receives a floor map's assets, swaps them into the fragment's asset list and id set, and then
 * rebuilds the tile view from them.
 */
package com.zaldetra.myitsm.fragments;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.FloorMapAsset;

/**
 * Replaces the floor map's assets and builds the tile view with their markers.
 */
public class FloorMapAssetsListener extends DataListener<FloorMapAsset[]> {
    private final FloorMapFragment fragment;

    public FloorMapAssetsListener(FloorMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(FloorMapAsset[] assets) {
        if (fragment.destroyed || fragment.getActivity() == null) {
            return;
        }
        // The old markers, list and id set are all emptied before anything is added, so a null
        // array leaves the map with no assets rather than the previous ones.
        fragment.removeAssetMarkers();
        fragment.assets.clear();
        fragment.assetIdSet.clear();
        if (assets != null) {
            for (FloorMapAsset asset : assets) {
                fragment.assets.add(asset);
                fragment.assetIdSet.add(asset.getId());
            }
        }
        fragment.buildTileView();
    }
}
