package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.IncidentPriorityUpdateFragment;

/**
 * Asks for a new priority and redraws whenever a spinner selection changes.
 */
public class IncidentPriorityRefreshListener implements AdapterView.OnItemSelectedListener {

    /**
     * IncidentPriorityUpdateFragment to invoke methods on.
     */
    public final IncidentPriorityUpdateFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f IncidentPriorityUpdateFragment to invoke methods on.
     */
    public IncidentPriorityRefreshListener(IncidentPriorityUpdateFragment f) {
        fragment = f;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The priority is requested before the views are refreshed.
        IncidentPriorityUpdateFragment.requestPriority(fragment);
        fragment.markDirty();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }
}
