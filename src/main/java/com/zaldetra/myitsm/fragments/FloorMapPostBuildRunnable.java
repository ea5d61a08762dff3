/*
 * Registers the fragment as the tile view's hot-spot listener, unless the fragment is destroyed or
 * no tile view exists when this runs.
 */
package com.zaldetra.myitsm.fragments;

/**
 * Once the new tile view is laid out, taps on the map reach the fragment.
 */
public class FloorMapPostBuildRunnable implements Runnable {
    private final FloorMapFragment fragment;

    public FloorMapPostBuildRunnable(FloorMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.destroyed && fragment.tileView != null) {
            fragment.tileView.addHotSpotEventListener(fragment);
        }
    }
}
