/*
 * Opens the floor chooser of its FloorMapActivity when the floor name view is tapped.
 */
package com.zaldetra.myitsm.activities;

import android.view.View;

/**
 * A tap on the floor name opens the floor chooser.
 */
public class FloorNameClickListener implements View.OnClickListener {
    private final FloorMapActivity activity;

    public FloorNameClickListener(FloorMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FloorMapActivity.showFloorMapChooser(activity);
    }
}
