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
        if (event.getX() > CapabilityListUpdateFragment.getSearchField(fragment).getWidth() - CapabilityListUpdateFragment.getSearchField(fragment).getPaddingRight() - CapabilityListUpdateFragment.getRemoveIcon(fragment).getIntrinsicWidth()) {
            CapabilityListUpdateFragment.getSearchField(fragment).setText("");
            CapabilityListUpdateFragment.refreshList(fragment);

        }
        // Returning false does not consume the touch, so the field still handles it normally.
        return false;
    }
}
