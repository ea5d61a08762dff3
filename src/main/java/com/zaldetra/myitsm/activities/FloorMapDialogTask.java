/*
 * Runs after the floor chooser dialog is shown and scrolls its list to the current floor. It reads
 * the dialog's views and the activity's floorMaps and selectedFloorMap, which must already be set
 * when it runs.
 */
package com.zaldetra.myitsm.activities;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Once the chooser shows, its list is scrolled to the floor that is shown now.
 */
public class FloorMapDialogTask implements Runnable {
    private final FloorMapActivity activity;
    private final AlertDialog dialog;

    public FloorMapDialogTask(FloorMapActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // android.R.id.custom is the frame an AlertDialog puts a custom view into; its first child
        // is taken as the list.
        ViewGroup custom = (ViewGroup) dialog.findViewById(android.R.id.custom);
        View list = custom != null && custom.getChildCount() > 0 ? custom.getChildAt(0) : null;
        // indexOf compares with equals and gives -1 when no floor is selected or the selected one
        // is not in the list.
        int index = activity.floorMaps.indexOf(activity.selectedFloorMap);
        // With no ListView child or no index, the list is left unscrolled.
        if (list instanceof ListView && index >= 0) {
            ((ListView) list).setSelection(index);
        }
    }
}
