/*
 * Clears a search field when a touch lands on its remove icon.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.zaldetra.myitsm.fragments.FoundationSearchFragment;

public class ClearTextOnTouchListener implements View.OnTouchListener {

    public final FoundationSearchFragment searchFragment;

    public ClearTextOnTouchListener(FoundationSearchFragment host){
        this.searchFragment = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For example, a field 400 px wide with 16 px right padding and a 48 px icon clears its
        // text for touches with x above 336.
        final float x = event.getX();
        // a touch on the icon at the right edge of the input clears it
        if (x > FoundationSearchFragment.getSearchInput(searchFragment).getWidth()
                - FoundationSearchFragment.getSearchInput(searchFragment).getPaddingRight()
                - FoundationSearchFragment.getRemoveIcon(searchFragment).getIntrinsicWidth()) {
            FoundationSearchFragment.getSearchInput(searchFragment).setText("");
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after the text is cleared.
        return false;
    }

}
