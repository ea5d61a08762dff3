/*
 * Handler callback for the smart-record screen that starts a resources search when a delayed
 * message arrives.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;

public class SmartRecordSearchCallback implements Handler.Callback {

    public final SmartRecordActivity activity;

    public SmartRecordSearchCallback(SmartRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        // The message key only gates the search: an absent or empty key, or no resources fragment,
        // returns false. The query itself is the current input text with known names stripped and
        // trimmed, scoped to the customer.
        String start = message.getData().getString("keyInput");
        if (start == null || start.isEmpty()
            || activity.resourcesFragment == null) {
            return false;
        }
        ResourcesCommonFragment fragment = activity.resourcesFragment;
        Person customer = activity.detailsFragment.getCustomerPerson();
        fragment.startSearch(customer,
            activity.stripKnownNames(activity.inputEditText.getText().toString()).trim());
        return true;
    }
}
