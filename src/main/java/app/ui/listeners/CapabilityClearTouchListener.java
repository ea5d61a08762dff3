/*
 * Watches touches on the capability search field so that a tap on its clear icon empties the query
 * and reruns the capability filter.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.zaldetra.myitsm.fragments.CapabilityListUpdateFragment;

public class CapabilityClearTouchListener implements View.OnTouchListener {
    public final CapabilityListUpdateFragment fragment;

    public CapabilityClearTouchListener(final CapabilityListUpdateFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch on the clear icon at the right edge empties the search field
        if (event.getX() > fragment.searchField.getWidth() - fragment.searchField.getPaddingRight() - fragment.removeIcon.getIntrinsicWidth()) {
            fragment.searchField.setText("");
            fragment.filterCapabilities();

        }
        // Returning false never consumes the event, so the field's own touch handling still runs.
        return false;
    }
}
