/*
 * Marks the priority-update fragment dirty whenever the spinner reports a selection, whatever the
 * position. Clearing the selection does nothing.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.IncidentPriorityUpdateFragment;

public class PrioritySpinnerListener implements AdapterView.OnItemSelectedListener {
    public final IncidentPriorityUpdateFragment fragment;

    public PrioritySpinnerListener(IncidentPriorityUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.markDirty();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
