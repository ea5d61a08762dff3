/*
 * Shows a received floor map again through the fragment and passes along the fragment's current
 * selected asset id.
 */
package com.zaldetra.myitsm.fragments;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.FloorMap;

/**
 * Shows a floor map again once its tiles are stored.
 */
public class FloorMapListener extends DataListener<FloorMap> {
    private final FloorMapFragment fragment;

    public FloorMapListener(FloorMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(FloorMap floorMap) {
        // A destroyed fragment or a null map is ignored.
        if (!fragment.destroyed && floorMap != null) {
            fragment.setFloormap(floorMap, fragment.selectedAssetId);
        }
    }
}
