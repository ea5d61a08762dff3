package app.icon;

import android.view.MotionEvent;
import android.view.View;

import com.zaldetra.myitsm.components.OrganizationAutoCompleteTextView;

/**
 * Resets on touches over the reset icon, otherwise opens the dropdown and searches. Returning
 * false leaves the touch unconsumed.
 */
public class OrganizationTouchListener implements View.OnTouchListener {

    public final OrganizationAutoCompleteTextView view;

    public OrganizationTouchListener( OrganizationAutoCompleteTextView view ) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {

        // Reset icon on the start side: listen for reset click event
        if (this.view.rightToLeft) {

            // In RTL the icon sits after the start padding; touches outside it open the dropdown.
            if (ev.getX() > this.view.getPaddingStart()
                    && ev.getX() < this.view.getPaddingStart()
                    + this.view.imgClearButton.getIntrinsicWidth()) {

                this.view.reset();
            } else if (this.view.getAdapter() != null) {
                this.view.showDropDown();
                this.view.search();
            }

            // Else reset on the end icon or open up the popup window
        } else {

            // In LTR the icon zone starts at width minus right padding minus icon width, e.g. 400
            // - 16 - 48 = 336.
            if (ev.getX() > this.view.getWidth() - this.view.getPaddingRight()
                    - this.view.imgClearButton.getIntrinsicWidth()) {

                this.view.reset();

            } else if (this.view.getAdapter() != null) {
                this.view.showDropDown();
                this.view.search();
            }
        }

        return false;
    }
}
