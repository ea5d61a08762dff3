/*
 * Copies the chosen reason's name into the fragment's current status and marks the form dirty. The
 * spinner's items must be TicketMetadataStatusReason objects, and every selection callback counts
 * as an edit.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.TicketMetadataStatusReason;
import com.zaldetra.myitsm.fragments.StatusUpdateFragment;

public class ReasonSpinnerListener implements AdapterView.OnItemSelectedListener {

    private final StatusUpdateFragment fragment;

    public ReasonSpinnerListener(StatusUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.currentStatus.setReason(((TicketMetadataStatusReason) parent.getItemAtPosition(position)).getName());
        fragment.markDirty();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
