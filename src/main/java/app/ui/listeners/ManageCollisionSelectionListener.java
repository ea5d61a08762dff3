/*
 * Marks the collision fragment dirty whenever an item is selected in the attached adapter view.
 * Clearing the selection does nothing.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.ManageCollisionFragment;

public class ManageCollisionSelectionListener implements AdapterView.OnItemSelectedListener {
    public final ManageCollisionFragment fragment;

    public ManageCollisionSelectionListener(ManageCollisionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        this.fragment.markDirty();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
