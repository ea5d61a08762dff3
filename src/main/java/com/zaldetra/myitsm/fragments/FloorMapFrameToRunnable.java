/*
 * Slides the tile view so that a point given as fractions of its base size sits in the centre, and
 * does nothing while no tile view exists.
 */
package com.zaldetra.myitsm.fragments;

/**
 * Centres the map on a point given as fractions of the map's width and height.
 */
public class FloorMapFrameToRunnable implements Runnable {
    private final FloorMapFragment fragment;
    private final double x;
    private final double y;

    public FloorMapFrameToRunnable(FloorMapFragment fragment, double x, double y) {
        this.fragment = fragment;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        if (fragment.tileView != null) {
            // Fractions become base-size pixels: x = 0.5 on a base 2000 wide gives 1000.
            fragment.tileView.slideToAndCenter(x * fragment.tileView.getBaseWidth(), y * fragment.tileView.getBaseHeight());
        }
    }
}
