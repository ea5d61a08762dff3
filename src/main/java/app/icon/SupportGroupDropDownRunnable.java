/*
 * Opens the support group view's drop-down when run, so the call can be deferred to wherever the
 * Runnable is executed.
 */
package app.icon;

import com.zaldetra.myitsm.components.SupportGroupAutoCompleteTextView;

public class SupportGroupDropDownRunnable implements Runnable {

    public final SupportGroupAutoCompleteTextView view;

    public SupportGroupDropDownRunnable(SupportGroupAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.showDropDown();
    }
}
