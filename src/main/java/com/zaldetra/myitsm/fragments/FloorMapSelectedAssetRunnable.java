/*
 * Opens the callout for the fragment's selectedAssetId, read when the runnable runs rather than
 * when it is made, unless the fragment is destroyed.
 */
package com.zaldetra.myitsm.fragments;

/**
 * Opens the callout of the asset the floor map was started with.
 */
public class FloorMapSelectedAssetRunnable implements Runnable {
    private final FloorMapFragment fragment;

    public FloorMapSelectedAssetRunnable(FloorMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.destroyed) {
            fragment.addCalloutForAsset(fragment.selectedAssetId);
        }
    }
}
