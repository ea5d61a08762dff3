/*
 * Shows typeahead suggestions from the server in the dropdown of the global search field.
 */
package app.listeners;

import android.widget.ArrayAdapter;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.GlobalSearchActivity;
import com.zaldetra.myitsm.data.DataListener;

import java.util.Arrays;

public class GlobalSearchSuggestionsListener extends DataListener<String[]> {

    public final GlobalSearchActivity activity;

    public GlobalSearchSuggestionsListener(GlobalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataReceived(String[] data) {
        // Null or empty results leave the current dropdown as it is.
        if (data != null && data.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                activity,
                R.layout.simple_large_roboto_item,
                data);
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("{} mSuggestionsListener {}", GlobalSearchActivity.CLASS_NAME, Arrays.toString(data));
            }
            GlobalSearchActivity.searchTextViewOf(activity).setAdapter(adapter);
            // The new adapter is filtered by the current search text before the dropdown opens,
            // narrowing the list to suggestions that match what is typed.
            adapter.getFilter().filter(GlobalSearchActivity.searchTextOf(activity));
            GlobalSearchActivity.searchTextViewOf(activity).showDropDown();
        }
    }

}
