/*
 * Reacts to a row tap in the floor chooser: it shows the chosen floor map on the owning
 * FloorMapActivity and then closes the chooser dialog.
 */
package com.zaldetra.myitsm.activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * A floor picked in the chooser is shown, and the chooser closes.
 */
public class FloorMapChoiceListener implements AdapterView.OnItemClickListener {
    private final FloorMapActivity activity;

    public FloorMapChoiceListener(FloorMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used directly as an index into floorMaps, so the chooser's rows
        // must be in the same order as that list.
        FloorMapActivity.applyFloorMap(activity, activity.floorMaps.get(position));
        // The dialog field can be null, and dismissing is then skipped.
        if (activity.floorMapDialog != null) {
            activity.floorMapDialog.dismiss();
        }
    }
}
