/*
 * Loads people from a person query response into a person auto-complete's drop-down, replacing the
 * earlier values, then refreshes the view. When the request finishes, it hides the view's loading
 * indicator if there is one.
 */
package app.icon;

import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.PersonAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.util2.MessageToaster;

public class PersonDataListener extends DataListener<PersonResponse[]> {

    public final PersonAutoCompleteTextView view;

    public PersonDataListener(PersonAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public void onDataReceived(PersonResponse[] data) {
        // A null or empty response, or null items, throws before the clear, so the earlier values
        // stay; the exception is only logged when logging is enabled.
        try {
            Person[] personArray = data[0].items;
            int len = personArray.length;
            // The clear comes after the items are read, so a response that fails that read cannot
            // empty the list.
            this.view.dropDownValues.clear();

            for (int i = 0; i < len; i++) {
                this.view.dropDownValues.add(personArray[i]);
            }

            // Display a toast if more results are contained in the content source
            if (data[0].isExceedsChunkSize()) {
                // The truncation toast does not stop the refresh below; the partial list is still
                // shown.
                MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
            }

            PersonAutoCompleteTextView.refreshResults(this.view);

        } catch (Exception ex ) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(PersonAutoCompleteTextView.TAG, ex);
            }
        }
    }

    @Override
    public void onFinished() {
        // The loading indicator is optional on this view, hence the null check.
        if (this.view.loadingIndicator != null) {
            this.view.loadingIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        // Returns false for every error without changing the drop-down.
        return false;
    }
}
