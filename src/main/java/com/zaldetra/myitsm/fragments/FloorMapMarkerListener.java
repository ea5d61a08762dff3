/*
 * Turns a tap on an asset marker into the callout for that asset, and finds the asset through the
 * tapped view's tag.
 */
package com.zaldetra.myitsm.fragments;

import android.view.View;

import com.jalralio.tileview.markers.MarkerEventListener;
import com.zaldetra.myitsm.data.model.FloorMapAsset;

/**
 * A tap on an asset's pin opens the asset's callout.
 */
public class FloorMapMarkerListener implements MarkerEventListener {
    private final FloorMapFragment fragment;

    public FloorMapMarkerListener(FloorMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMarkerTap(View view, int x, int y) {
        // Taps on the callout view itself, and on views whose tag is not an asset, are ignored, so
        // tapping an open callout never opens a second one.
        if (view != fragment.assetCallout && view.getTag() instanceof FloorMapAsset) {
            fragment.addCalloutForAsset(((FloorMapAsset) view.getTag()).getId());
        }
    }
}
