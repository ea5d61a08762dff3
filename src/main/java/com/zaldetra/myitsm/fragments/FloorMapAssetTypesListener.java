/*
 * Receives a floor map's asset types, stores them in the FloorMapFragment, and only then asks it
 * to load the assets, so the types are in place before any asset needs them.
 */
package com.zaldetra.myitsm.fragments;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.FloorMapAssetType;

import java.util.Arrays;

/**
 * Keeps the asset types, then loads the floor map's assets.
 */
public class FloorMapAssetTypesListener extends DataListener<FloorMapAssetType[]> {
    private final FloorMapFragment fragment;

    public FloorMapAssetTypesListener(FloorMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(FloorMapAssetType[] types) {
        // Cleared in every case, so a null, empty or late result leaves no stale types behind.
        // With no types, or once the fragment is destroyed, loadAssets is not called and no assets
        // load.
        fragment.assetTypes.clear();
        if (types != null && types.length > 0 && !fragment.destroyed) {
            fragment.assetTypes.addAll(Arrays.asList(types));
            fragment.loadAssets();
        }
    }
}
