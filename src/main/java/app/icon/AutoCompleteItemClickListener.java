/*
 * Handles a tap in an auto-complete drop-down. It records the tapped item and its position on the
 * view, logs the position when logging is enabled, then passes the item to the view's
 * onItemChosen.
 */
package app.icon;

import android.view.View;
import android.widget.AdapterView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.components.BaseCustomAutoCompleteTextView;

public class AutoCompleteItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Data
     */
    public final BaseCustomAutoCompleteTextView autoCompleteView;

    /**
     * Constructor
     *
     * @param autoCompleteTextView {@link BaseCustomAutoCompleteTextView}
     */
    public AutoCompleteItemClickListener(BaseCustomAutoCompleteTextView autoCompleteTextView) {
        this.autoCompleteView = autoCompleteTextView;
    }

    /**
     * onItemClick Method. <br/>
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both fields are set before onItemChosen runs, so code in that callback can read
        // selectedItem and selectedPosition for the current tap.
        autoCompleteView.selectedItem = adapterView.getItemAtPosition(position);
        autoCompleteView.selectedPosition = position;

        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.debug(BaseCustomAutoCompleteTextView.TAG + "onItemClick() position=" + position);

        // Callback to inform the host which item has been selected
        autoCompleteView.onItemChosen(autoCompleteView.selectedItem);
    }
}
