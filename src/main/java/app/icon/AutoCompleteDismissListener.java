/*
 * Clear listener for a custom auto-complete view that resets the view each time its onClear
 * callback fires; the view is fixed at construction.
 */
package app.icon;

import com.zaldetra.myitsm.components.BaseCustomAutoCompleteTextView;

public class AutoCompleteDismissListener implements BaseCustomAutoCompleteTextView.OnClearListener {
    /**
     * Data
     */
    public final BaseCustomAutoCompleteTextView autoCompleteView;

    /**
     * Constructor
     *
     * @param autoCompleteTextView {@link BaseCustomAutoCompleteTextView}
     */
    public AutoCompleteDismissListener(BaseCustomAutoCompleteTextView autoCompleteTextView) {
        this.autoCompleteView = autoCompleteTextView;
    }

    /**
     * onClear Method. <br/>
     */
    @Override
    public void onClear() {
        autoCompleteView.reset();
    }

}
