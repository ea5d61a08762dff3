/*
 * Text watcher for a custom auto-complete view. On each text change it refreshes the clear button
 * and schedules filtering with the change's arguments, but it skips changes made while the view is
 * inserting a chosen completion. The before and after callbacks do nothing.
 */
package app.icon;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.components.BaseCustomAutoCompleteTextView;

public class AutoCompleteTextWatcher implements TextWatcher {

    /**
     * Data
     */
    public final BaseCustomAutoCompleteTextView autoCompleteView;

    /**
     * Constructor
     *
     * @param autoCompleteTextView {@link BaseCustomAutoCompleteTextView}
     */
    public AutoCompleteTextWatcher(BaseCustomAutoCompleteTextView autoCompleteTextView) {
        this.autoCompleteView = autoCompleteTextView;
    }

    /**
     * onTextChanged Method. <br/>
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set by picking an item also fires this callback; returning early keeps that
        // insertion from starting a fresh filter pass.
        if (autoCompleteView.isPerformingCompletion()) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.debug(BaseCustomAutoCompleteTextView.TAG + " An item has been selected from the list. Ignore. onTextChanged");
            return;
        }
        // Update the clear button.
        autoCompleteView.updateClearButton();
        // Filter the items
        autoCompleteView.scheduleFilter(s, start, before, count);
    }

    /**
     * beforeTextChanged Method. <br/>
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * afterTextChanged Method. <br/>
     */
    @Override
    public void afterTextChanged(Editable s) {
    }
}
